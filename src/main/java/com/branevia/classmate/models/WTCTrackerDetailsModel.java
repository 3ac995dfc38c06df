/*
 * Describes one tracked target from a JSON payload: its TargetID, title, description and notebook
 * image URL, an optional AugmentedNoteBook placement, and three lists of attached content
 * (selfies, videos and information entries). Gson fills the fields named by @SerializedName keys.
 * The nested holders add fields without such keys, such as targetID, trackerName and local file
 * and frame paths, which sit beside the mapped data. Nothing in this class copies the top-level
 * TargetID into the per-item targetID fields, so each item's link to its target depends on those
 * fields being set separately.
 */
package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, and most nested holders also declare Serializable so they can travel
 * with it. Any field added to a holder must itself be serializable or marked transient, or Java
 * serialization of the whole model fails.
 */
public class WTCTrackerDetailsModel extends IModel implements Serializable {
    public ArrayList<SelfieDetailsHolder> getSelfie() {
        return Selfie;
    }

    public void setSelfie(ArrayList<SelfieDetailsHolder> selfie) {
        Selfie = selfie;
    }

    public ArrayList<VideoDetailsHolder> getVideo() {
        return Video;
    }

    public void setVideo(ArrayList<VideoDetailsHolder> video) {
        Video = video;
    }

    public ArrayList<InformationDetailsHolder> getInformation() {
        return Information;
    }

    public void setInformation(ArrayList<InformationDetailsHolder> information) {
        Information = information;
    }

    /**
     * The Selfie, Video and Information lists each start empty, so a new model returns an empty
     * list rather than null until they are set or filled.
     */
    @SerializedName("Selfie")
    private ArrayList<SelfieDetailsHolder> Selfie = new ArrayList<SelfieDetailsHolder>();
    @SerializedName("Video")
    private ArrayList<VideoDetailsHolder> Video = new ArrayList<VideoDetailsHolder>();


    public String getTargetID() {
        return TargetID;
    }

    public void setTargetID(String targetID) {
        TargetID = targetID;
    }

    /**
     * Identifies the target this whole payload describes. The nested holders keep their own
     * targetID fields, and this class never fills those from this value.
     */
    @SerializedName("TargetID")
    private String TargetID;

    @SerializedName("Information")
    private ArrayList<InformationDetailsHolder> Information = new ArrayList<InformationDetailsHolder>();

    @SerializedName("Title")
    private String Title;

    @SerializedName("Description")
    private String Description;

    @SerializedName("NoteBookImageUrl")
    private String NoteBookImageUrl;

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

    public String getNoteBookImageUrl() {
        return NoteBookImageUrl;
    }

    public void setNoteBookImageUrl(String noteBookImageUrl) {
        NoteBookImageUrl = noteBookImageUrl;
    }

    public WTCTrackerDetailsModel.AugmentedNoteBook getAugmentedNoteBook() {
        return AugmentedNoteBook;
    }

    public void setAugmentedNoteBook(WTCTrackerDetailsModel.AugmentedNoteBook augmentedNoteBook) {
        AugmentedNoteBook = augmentedNoteBook;
    }

    /**
     * Unlike the lists, this field has no initial value, so it is null in a new model until it is
     * set or filled from the "AugmentedNoteBook" key.
     */
    @SerializedName("AugmentedNoteBook")
    private WTCTrackerDetailsModel.AugmentedNoteBook AugmentedNoteBook;


    /**
     * Positions one notebook overlay: an image URL and type, X, Y and Z coordinates, a scale
     * factor and a modified date, all held as strings with no numeric conversion here. It
     * implements Serializable but, unlike the other holders, does not extend IModel.
     */
    public static class AugmentedNoteBook implements Serializable {

        @SerializedName("ImageUrl")
        private String ImageUrl;

        @SerializedName("Type")
        private String Type;

        @SerializedName("XCordinate")
        private String XCordinate;

        @SerializedName("YCordinate")
        private String YCordinate;

        @SerializedName("ZCordinate")
        private String ZCordinate;

        @SerializedName("ScaleFactor")
        private String ScaleFactor;

        @SerializedName("ModifiedDate")
        private String ModifiedDate;
        private String targetID;


        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getXCordinate() {
            return XCordinate;
        }

        public void setXCordinate(String XCordinate) {
            this.XCordinate = XCordinate;
        }

        public String getYCordinate() {
            return YCordinate;
        }

        public void setYCordinate(String YCordinate) {
            this.YCordinate = YCordinate;
        }

        public String getZCordinate() {
            return ZCordinate;
        }

        public void setZCordinate(String ZCordinate) {
            this.ZCordinate = ZCordinate;
        }

        public String getScaleFactor() {
            return ScaleFactor;
        }

        public void setScaleFactor(String scaleFactor) {
            ScaleFactor = scaleFactor;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String modifiedDate) {
            ModifiedDate = modifiedDate;
        }

        public String getTargetID() {
            return targetID;
        }

        public void setTargetID(String TargetID) {
            this.targetID = TargetID;
        }

        public String getTrackerName() {
            return trackerName;
        }

        public void setTrackerName(String trackerName) {
            this.trackerName = trackerName;
        }

        private String trackerName;

        // Local File URL Variable and its getter and setter
        private String LocalFileURL;

        public String getLocalFileURL(){
            return  LocalFileURL;
        }

        public void setLocalFileURL(String localFileURL){
            this.LocalFileURL =localFileURL;
        }
        // Number of frames & Local Frame URL along with getter and setter
        private  String LocalFrameURL;
        /**
         * The frame count paired with LocalFrameURL. As an int it is 0 until set.
         */
        private int noOfFrames;

        public String getLocalFrameURL() {
            return LocalFrameURL;
        }

        public void setLocalFrameURL(String localFrameURL) {
            LocalFrameURL = localFrameURL;
        }

        public int getNoOfFrames() {
            return noOfFrames;
        }

        public void setNoOfFrames(int noOfFrames) {
            this.noOfFrames = noOfFrames;
        }
    }

    /**
     * One selfie overlay for the target. It has the same coordinate, scale factor and type layout
     * as AugmentedNoteBook, but with its own ID and a "FileURL" key where AugmentedNoteBook uses
     * "ImageUrl".
     */
    public static class SelfieDetailsHolder extends IModel implements Serializable {

        @SerializedName("ID")
        private String ID;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getFileURL() {
            return FileURL;
        }

        public void setFileURL(String fileURL) {
            FileURL = fileURL;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getXCordinate() {
            return XCordinate;
        }

        public void setXCordinate(String XCordinate) {
            this.XCordinate = XCordinate;
        }

        public String getYCordinate() {
            return YCordinate;
        }

        public void setYCordinate(String YCordinate) {
            this.YCordinate = YCordinate;
        }

        public String getZCordinate() {
            return ZCordinate;
        }

        public void setZCordinate(String ZCordinate) {
            this.ZCordinate = ZCordinate;
        }

        public String getScaleFactor() {
            return ScaleFactor;
        }

        public void setScaleFactor(String scaleFactor) {
            ScaleFactor = scaleFactor;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String modifiedDate) {
            ModifiedDate = modifiedDate;
        }

        public String getTargetID() {
            return TargetID;
        }

        public void setTargetID(String targetID) {
            TargetID = targetID;
        }

        @SerializedName("FileURL")
        private String FileURL;

        @SerializedName("Type")
        private String Type;

        @SerializedName("XCordinate")
        private String XCordinate;

        @SerializedName("YCordinate")
        private String YCordinate;

        @SerializedName("ZCordinate")
        private String ZCordinate;

        @SerializedName("ScaleFactor")
        private String ScaleFactor;

        @SerializedName("ModifiedDate")
        private String ModifiedDate;
        private String TargetID;
        // Local File URL Variable and its getter and setter
        private String LocalFileURL;

        public String getLocalFileURL(){
            return  LocalFileURL;
        }

        public void setLocalFileURL(String localFileURL){
            this.LocalFileURL =localFileURL;
        }
        public String getTrackerName() {
            return trackerName;
        }

        public void setTrackerName(String trackerName) {
            this.trackerName = trackerName;
        }

        private String trackerName;


    }

    /**
     * One video entry. Its ID, Video string and modified date come from JSON keys, while title,
     * description, targetID and trackerName have no keys.
     */
    public static class VideoDetailsHolder extends IModel implements Serializable {

        @SerializedName("ID")
        private String ID;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getVideo() {
            return Video;
        }

        public void setVideo(String video) {
            Video = video;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String modifiedDate) {
            ModifiedDate = modifiedDate;
        }

        public String getTargetID() {
            return targetID;
        }

        public void setTargetID(String targetID) {
            this.targetID = targetID;
        }

        public String getTrackerName() {
            return trackerName;
        }

        public void setTrackerName(String trackerName) {
            this.trackerName = trackerName;
        }

        /**
         * Holds the string under the JSON "Video" key. This class does not interpret its contents.
         */
        @SerializedName("Video")
        private String Video;

        /**
         * Returns an empty string instead of null when no title is set, so callers can display or
         * concatenate it without a null check. The setter still accepts and stores null.
         */
        public String getTitle() {
            if (title != null) {
                return title;
            } else {
                return "";
            }
        }

        /**
         * Follows the same null-to-empty rule as getTitle, so an unset description reads back as
         * an empty string.
         */
        public String getDescription() {
            if (description != null) {
                return description;
            } else {
                return "";
            }
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        private String title;
        private String description;

        @SerializedName("ModifiedDate")
        private String ModifiedDate;
        private String targetID;
        private String trackerName;
    }

    /**
     * One information entry. Its ID, title, image, description and modified date map to JSON keys,
     * while targetID and trackerName have none. Unlike VideoDetailsHolder, its getters return null
     * as-is when a value is unset.
     */
    public static class InformationDetailsHolder extends IModel implements Serializable {

        @SerializedName("ID")
        private String ID;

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

        public String getImage() {
            return Image;
        }

        public void setImage(String image) {
            Image = image;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        @SerializedName("Title")
        private String Title;


        /**
         * Read from the JSON key "Image", not "ImageUrl" as on AugmentedNoteBook, so the image key
         * name differs between holders.
         */
        @SerializedName("Image")
        private String Image;

        @SerializedName("Description")
        private String Description;

        /**
         * As in every holder here, ModifiedDate is the raw JSON string, and no date parsing or
         * comparison happens in this class.
         */
        @SerializedName("ModifiedDate")
        private String ModifiedDate;
        private String targetID;
        private String trackerName;

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String modifiedDate) {
            ModifiedDate = modifiedDate;
        }

        public String getTargetID() {
            return targetID;
        }

        public void setTargetID(String targetID) {
            this.targetID = targetID;
        }

        public String getTrackerName() {
            return trackerName;
        }

        public void setTrackerName(String trackerName) {
            this.trackerName = trackerName;
        }
    }
}
