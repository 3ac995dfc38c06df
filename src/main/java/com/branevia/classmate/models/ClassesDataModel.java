/*
 * Gson-mapped list of classes read from the "Classes" JSON key. Each entry has an integer ID, a
 * name, a display order kept as text, and two URLs. Entries order themselves by display order, so
 * the list returned by getClasses can be sorted in place.
 */
package com.branevia.classmate.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ClassesDataModel extends IModel implements Serializable {
    /**
     * Initialised empty, so a new instance returns an empty list rather than null. There is no
     * setter.
     */
    @SerializedName("Classes")
    private ArrayList<TableClassesDataModel> Classes = new ArrayList<>();
    public ArrayList<TableClassesDataModel> getClasses() {
        return Classes;
    }

    public static class TableClassesDataModel extends IModel implements Comparable<TableClassesDataModel> {
        @SerializedName("ID")
        private int ID;
        @SerializedName("Name")
        private String Name;
        @SerializedName("DisplayOrder")
        private String DisplayOrder;
        @SerializedName("Url")
        private String Url;
        @SerializedName("HtmlUrl")
        private String HtmlUrl;

        public int getID() {
            return ID;
        }

        public void setID(int value) {
            this.ID = value;
        }

        public String getName() {
            return Name;
        }

        public void setName(String value) {
            this.Name = value;
        }

        public String getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(String value) {
            this.DisplayOrder = value;
        }



        @Override
        public int compareTo(@NonNull TableClassesDataModel exploreCategoryModel) {
            // Compares numerically when both values are numbers, otherwise as text, and treats nulls as equal.
            if (getDisplayOrder() != null && exploreCategoryModel.getDisplayOrder() != null) {
                try {
                    // BigDecimal accepts decimals and ignores scale when comparing. So "1.5" sorts
                    // before "10", and "2.0" ties with "2".
                    return new BigDecimal(getDisplayOrder()).compareTo(new BigDecimal(exploreCategoryModel.getDisplayOrder()));
                } catch (NumberFormatException e) {
                    // Reached when either value is not a plain number. For example, "A" against
                    // "10" compares by character, which puts "10" first.
                    return getDisplayOrder().compareTo(exploreCategoryModel.getDisplayOrder());
                }
            } else {
                return 0;
            }
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String value) {
            this.Url = value;
        }

        public String getHtmlUrl() {
            return HtmlUrl;
        }

        public void setHtmlUrl(String value) {
            this.HtmlUrl = value;
        }
    }
}
