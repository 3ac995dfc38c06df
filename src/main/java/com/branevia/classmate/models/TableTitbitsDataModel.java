/*
 * Maps a JSON payload whose "Tidbits" array becomes a list of TidbitHolder entries through Gson's
 * @SerializedName keys. Each entry has a title, description, media type, thumbnail, image and
 * video URLs, and a display order, all as strings. TidbitHolder implements Comparable, so sorting
 * the list orders entries by DisplayOrder.
 */
package com.branevia.classmate.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TableTitbitsDataModel extends IModel implements Serializable {

    public ArrayList<TidbitHolder> getTidbits() {
        return Tidbits;
    }

    public void setTidbits(ArrayList<TidbitHolder> tidbits) {
        Tidbits = tidbits;
    }

    /**
     * Gson fills this list from the "Tidbits" array. It starts as an empty list, so a newly
     * constructed model holds no entries rather than null.
     */
    @SerializedName("Tidbits")
    private ArrayList<TidbitHolder> Tidbits = new ArrayList<TidbitHolder>();

    /**
     * One tidbit entry, with every field a string under its JSON name. DisplayOrder is among them,
     * and only compareTo interprets its value.
     */
    public static class TidbitHolder extends IModel implements Comparable<TidbitHolder> {

        @SerializedName("ID")
        private String ID;

        @SerializedName("Title")
        private String Title;

        @SerializedName("Description")
        private String Description;

        @SerializedName("MediaType")
        private String MediaType;

        @SerializedName("ThumbnailUrl")
        private String ThumbnailUrl;

        @SerializedName("ImageUrl")
        private String ImageUrl;


        @SerializedName("VideoLink")
        private String VideoLink;

        @SerializedName("VideoThumbnailUrl")
        private String VideoThumbnailUrl;

        @SerializedName("DisplayOrder")
        private String DisplayOrder;


        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }


        public String getMediaType() {
            return MediaType;
        }

        public void setMediaType(String mediaType) {
            MediaType = mediaType;
        }

        public String getThumbnailUrl() {
            return ThumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            ThumbnailUrl = thumbnailUrl;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }

        public String getVideoLink() {
            return VideoLink;
        }

        public void setVideoLink(String videoLink) {
            VideoLink = videoLink;
        }

        public String getVideoThumbnailUrl() {
            return VideoThumbnailUrl;
        }

        public void setVideoThumbnailUrl(String videoThumbnailUrl) {
            VideoThumbnailUrl = videoThumbnailUrl;
        }


        public String getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(String displayOrder) {
            DisplayOrder = displayOrder;
        }

        /**
         * DisplayOrder is a String; values that parse as numbers compare numerically, so "2" sorts
         * before "10". Other values compare lexically.
         */
        @Override
        public int compareTo(@NonNull TidbitHolder tidbitHolder) {
            // A null DisplayOrder on either side makes the pair compare as equal (0).
            if (getDisplayOrder() != null&&tidbitHolder.getDisplayOrder()!= null) {
                try {
                    // Both values are trimmed and parsed as doubles, so " 3" and "2.5" compare as
                    // 3.0 and 2.5 and give a positive result. Fractional orders therefore work as
                    // well as whole numbers.
                    return Double.compare(Double.parseDouble(getDisplayOrder().trim()),
                            Double.parseDouble(tidbitHolder.getDisplayOrder().trim()));
                } catch (NumberFormatException e) {
                    // Reached when either value fails to parse. For example, "2" against "A"
                    // compares the raw, untrimmed strings lexically, so "2" sorts before "A". A
                    // mixed pair such as "10" and "9x" also falls here and orders "10" first.
                    return getDisplayOrder().compareTo(tidbitHolder.getDisplayOrder());
                }
            }
            else
                return 0;
        }
    }


}
