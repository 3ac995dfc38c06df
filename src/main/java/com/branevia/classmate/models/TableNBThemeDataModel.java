/*
 * Gson fills the outer object from the response, and each element of the list becomes a DataModel
 * that holds one theme's ID, Name and ImageURL.
 */
package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson target for the NotebookThemes response, whose "NotebookThemes" key holds the themes.
 */
public class TableNBThemeDataModel extends IModel implements Serializable {

    /**
     * The list starts empty, so getAllNotebookThemes returns an empty list rather than null when
     * the response lacks the key. The getter hands out this same list, so changes made by callers
     * alter it.
     */
    @SerializedName("NotebookThemes")
    private ArrayList<DataModel> NotebookThemes = new ArrayList<>();

    public ArrayList<DataModel> getAllNotebookThemes() {
        return NotebookThemes;
    }

    /**
     * One notebook theme (row of table_notebooktheme).
     */
    public static class DataModel extends IModel implements Serializable {

        @SerializedName("ID")
        private String ID;

        @SerializedName("Name")
        private String Name;

        @SerializedName("ImageURL")
        private String ImageURL;

        public DataModel() {
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        /**
         * ImageURL has no setter and no constructor argument, so only Gson's reflection fills it.
         */
        public String getImageURL() {
            return ImageURL;
        }
    }
}
