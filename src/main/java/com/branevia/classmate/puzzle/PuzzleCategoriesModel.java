/*
 * Holds the parsed category list of the puzzle categories reply. Gson fills the outer model's list
 * from the "Categories" array and each element into a PuzzleCategoriesListHolder, whose fields all
 * stay the strings the reply carries.
 */
package com.branevia.classmate.puzzle;

import com.google.gson.annotations.SerializedName;
import com.branevia.classmate.models.IModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson target for the Puzzle/Categories response, whose "Categories" key holds the categories.
 */
public class PuzzleCategoriesModel extends IModel implements Serializable {

    /**
     * Starts as an empty list, so when the reply lacks the "Categories" key the getter returns an
     * empty list rather than null.
     */
    @SerializedName("Categories")
    private ArrayList<PuzzleCategoriesListHolder> Categories = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so changes made by callers show in this model.
     */
    public ArrayList<PuzzleCategoriesListHolder> getPuzzleCategoryList() {
        return Categories;
    }

    /**
     * One puzzle category (row of table_puzzle_categories).
     */
    public static class PuzzleCategoriesListHolder extends IModel implements Serializable {

        @SerializedName("CategoryID")
        private String CategoryID;

        @SerializedName("CategoryName")
        private String CategoryName;

        @SerializedName("Description")
        private String Description;

        @SerializedName("ThumbnailPath")
        private String ThumbnailPath;

        /**
         * Kept as text like the other fields; ordering categories by it numerically needs a parse
         * first, since "10" sorts before "2" as a string.
         */
        @SerializedName("DisplayOrder")
        private String DisplayOrder;

        /**
         * An explicit no-argument constructor, which Gson can call when building each element.
         */
        public PuzzleCategoriesListHolder() {
        }

        public String getCategoryID() {
            return CategoryID;
        }

        public void setCategoryID(String categoryID) {
            CategoryID = categoryID;
        }

        public String getCategoryName() {
            return CategoryName;
        }

        public void setCategoryName(String categoryName) {
            CategoryName = categoryName;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getThumbnailPath() {
            return ThumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            ThumbnailPath = thumbnailPath;
        }

        public String getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(String displayOrder) {
            DisplayOrder = displayOrder;
        }
    }
}
