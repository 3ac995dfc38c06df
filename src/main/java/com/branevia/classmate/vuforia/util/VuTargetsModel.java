/*
 * Holds a list of target records read from JSON through Gson, whose @SerializedName keys tie each
 * field to a response key such as "Targets" or "DATFileURL". Each VuTargetHolder pairs the remote
 * XML and DAT file URLs with local path fields that carry no annotation, so other code fills those
 * through the setters.
 */
package com.branevia.classmate.vuforia.util;

import com.google.gson.annotations.SerializedName;
import com.branevia.classmate.models.IModel;

import java.io.Serializable;
import java.util.ArrayList;

public class VuTargetsModel extends IModel implements Serializable {

    /**
     * Starts as an empty list, so a model made by the no-arg constructor, or parsed from JSON with
     * no "Targets" key, returns an empty list rather than null; setVuTargets(null) or an explicit
     * JSON null can still leave it null.
     */
    @SerializedName("Targets")
    private ArrayList<VuTargetHolder> Targets = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy, so adding or removing through it changes this
     * model.
     */
    public ArrayList<VuTargetHolder> getVuTargets() {
        return Targets;
    }

    public void setVuTargets(ArrayList<VuTargetHolder> VuTargets) {
        this.Targets = VuTargets;
    }

    public static class VuTargetHolder extends IModel {
        @SerializedName("ID")
        private String ID;
        @SerializedName("Title")
        private String Title;
        @SerializedName("DATFileURL")
        private String DATFileURL;
        @SerializedName("XMLFileURL")
        private String XMLFileURL;

        @SerializedName("ModifiedDate")
        private String ModifiedDate;

        private String LocalXMLFilePath;
        private String LocalDATFilePath;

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
            this.Title = title;
        }

        public String getDATFileURL() {
            return DATFileURL;
        }

        public void setDATFileURL(String DATFileURL) {
            this.DATFileURL = DATFileURL;
        }

        public String getXMLFileURL() {
            return XMLFileURL;
        }

        public void setXMLFileURL(String XMLFileURL) {
            this.XMLFileURL = XMLFileURL;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String ModifiedDate) {
            this.ModifiedDate = ModifiedDate;
        }

        public String getLocalXMLFilePath() {
            return LocalXMLFilePath;
        }

        public void setLocalXMLFilePath(String LocalXMLFilePath) {
            this.LocalXMLFilePath = LocalXMLFilePath;
        }

        public String getLocalDATFilePath() {
            return LocalDATFilePath;
        }

        public void setLocalDATFilePath(String LocalDATFilePath) {
            this.LocalDATFilePath = LocalDATFilePath;
        }
    }
}
