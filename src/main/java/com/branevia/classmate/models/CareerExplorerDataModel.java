/*
 * Gson-mapped response holding a list of career explorer entries read from the "CareerExplorers"
 * JSON key. Each entry carries an ID, a title, image, content and HTML URLs, and a display order
 * kept as text. Entries order themselves by that display order, so the list handed out by the
 * getter can be sorted in place with Collections.sort.
 */
package com.branevia.classmate.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CareerExplorerDataModel extends IModel implements Serializable {

    /**
     * Starts empty, so a new instance returns an empty list rather than null. There is no setter,
     * so callers change it only through the returned list.
     */
    @SerializedName("CareerExplorers")
    private ArrayList<CareerExplorerHolder> CareerExplorers = new ArrayList<>();

    public ArrayList<CareerExplorerHolder> getCareerExplorers() {
        return CareerExplorers;
    }

    /**
     * Sorted by DisplayOrder, numerically when both values are numbers; must stay Serializable because the outer model serializes this
     * list.
     */
    public static class CareerExplorerHolder extends IModel implements Comparable<CareerExplorerHolder>, Serializable {

        @SerializedName("ID")
        private String ID;
        @SerializedName("Title")
        private String Title;
        @SerializedName("ImageUrl")
        private String ImageUrl;
        @SerializedName("ContentUrl")
        private String ContentUrl;
        @SerializedName("HtmlUrl")
        private String HtmlUrl;
        /**
         * Kept as a String. compareTo parses it as a long when it can and otherwise compares the
         * raw text.
         */
        @SerializedName("DisplayOrder")
        private String DisplayOrder;


        public String getID() {
            return ID;
        }

        public void setID(String value) {
            this.ID = value;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String value) {
            this.Title = value;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String value) {
            this.ImageUrl = value;
        }

        public String getContentUrl() {
            return ContentUrl;
        }

        public void setContentUrl(String value) {
            this.ContentUrl = value;
        }

        public String getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(String value) {
            this.DisplayOrder = value;
        }

        public String getHtmlUrl() {
            return HtmlUrl;
        }

        public void setHtmlUrl(String value) {
            this.HtmlUrl = value;
        }

        @Override
        public int compareTo(@NonNull CareerExplorerHolder careerCornerModel) {
            // If either order is null, the two entries count as equal, so an entry without an
            // order ties with everything.
            if(getDisplayOrder()!=null && careerCornerModel.getDisplayOrder()!=null) {
                // Compares as numbers when both parse, so "9" sorts before "10"; otherwise as text.
                try {
                    return Long.valueOf(getDisplayOrder()).compareTo(Long.valueOf(careerCornerModel.getDisplayOrder()));
                } catch (NumberFormatException e) {
                    // Reached when either value fails to parse as a long. For example, "2" against
                    // "abc" compares by character, so "2" sorts first. Decimals such as "1.5" also
                    // land here.
                    return getDisplayOrder().compareTo(careerCornerModel.getDisplayOrder());
                }
            }else{
                return 0;
            }
        }
    }
}
