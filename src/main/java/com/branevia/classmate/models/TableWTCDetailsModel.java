/*
 * Maps a JSON payload's "Targets" array into a list of TargetHolder entries through Gson's
 * @SerializedName keys. Each entry carries an ID, a title, a remote file URL and a modified date
 * as strings. TargetHolder also has a LocalFileURL with no serialized key, stored beside the
 * remote FileURL. The class only stores and returns these values.
 */
package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TableWTCDetailsModel extends IModel implements Serializable {
    public ArrayList<TargetHolder> getTargets() {
        return Targets;
    }

    public void setTargets(ArrayList<TargetHolder> targets) {
        Targets = targets;
    }

    /**
     * The list starts empty, so a new model holds no targets rather than null.
     */
    @SerializedName("Targets")
    private ArrayList<TargetHolder> Targets = new ArrayList<TargetHolder>();

    public static class TargetHolder extends IModel {


        @SerializedName("ID")
        private String ID;

        @SerializedName("Title")
        private String Title;

        @SerializedName("FileURL")
        private String FileURL;

        /**
         * Kept as the raw string from JSON, with no date parsing here.
         */
        @SerializedName("ModifiedDate")
        private String ModifiedDate;

        // Local File URL Variable
        private String LocalFileURL;

        public String getID() {
            return ID;
        }

        public String getTitle() {
            return Title;
        }

        public String getFileURL() {
            return FileURL;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public void setFileURL(String fileURL) {
            FileURL = fileURL;
        }

        public void setModifiedDate(String modifiedDate) {
            ModifiedDate = modifiedDate;
        }

        // Getters and Setters for Local File URL
        public String getLocalFileURL(){
            return  LocalFileURL;
        }

        public void setLocalFileURL(String localFileURL){
            this.LocalFileURL =localFileURL;
        }
    }
}
