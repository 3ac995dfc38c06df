/*
 * Maps one tracker's detail response from JSON through Gson into a top-level record. That record
 * holds lists of selfie, video and information entries plus single notebook image and notebook
 * video entries. Each nested class pairs its annotated JSON fields with unannotated fields, such
 * as a target ID, tracker name or local file path, that only its setters fill. Position and scale
 * values stay strings, so any numeric use must parse them first. The list getters and setters pass
 * the list objects themselves, so a caller and the model share one list.
 */
package com.branevia.classmate.vuforia.util;

import com.google.gson.annotations.SerializedName;
import com.branevia.classmate.models.IModel;

import java.io.Serializable;
import java.util.ArrayList;

public class VuTrackerDetailsModel extends IModel implements Serializable {
    /**
     * Starts empty, so a model made by the no-arg constructor, or parsed from JSON with no
     * "Selfie" key, gives an empty list rather than null; setSelfie(null) or an explicit JSON null
     * can still make it null.
     */
    @SerializedName("Selfie")
    private ArrayList<SelfieDetailsHolder> Selfie = new ArrayList<>();

    /**
     * Also starts empty, and getVideo hands out this same list object.
     */
    @SerializedName("Video")
    private ArrayList<VideoDetailsHolder> Video = new ArrayList<>();

    /**
     * Unlike the list fields, this has no initializer, so it stays null when the JSON has no
     * "AugmentedNoteBook" key; readers must check getAugmentedNoteBook for null before use.
     */
    @SerializedName("AugmentedNoteBook")
    private AugmentedNoteBook AugmentedNoteBook;

    /**
     * Same null default as AugmentedNoteBook when its key is absent.
     */
    @SerializedName("AugmentedNoteBookVideo")
    private AugmentedNoteBookVideo AugmentedNoteBookVideo;

    @SerializedName("Information")
    private ArrayList<InformationDetailsHolder> Information = new ArrayList<>();

    /**
     * The only target ID here that is bound to a JSON key; each nested record has its own
     * unannotated target ID field that is filled only through its setter.
     */
    @SerializedName("TargetID")
    private String TargetID;

    @SerializedName("Title")
    private String Title;

    @SerializedName("Description")
    private String Description;

    @SerializedName("NoteBookImageUrl")
    private String NoteBookImageUrl;

    /**
     * Returns the stored list itself, so appending to it changes this model; it is null after
     * setSelfie(null) or a JSON null.
     */
    public ArrayList<SelfieDetailsHolder> getSelfie() {
        return Selfie;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later edits to that list show
     * up here.
     */
    public void setSelfie(ArrayList<SelfieDetailsHolder> Selfie) {
        this.Selfie = Selfie;
    }

    public ArrayList<VideoDetailsHolder> getVideo() {
        return Video;
    }

    public void setVideo(ArrayList<VideoDetailsHolder> Video) {
        this.Video = Video;
    }

    public ArrayList<InformationDetailsHolder> getInformation() {
        return Information;
    }

    public void setInformation(ArrayList<InformationDetailsHolder> Information) {
        this.Information = Information;
    }

    public String getTargetID() {
        return TargetID;
    }

    public void setTargetID(String TargetID) {
        this.TargetID = TargetID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getNoteBookImageUrl() {
        return NoteBookImageUrl;
    }

    public void setNoteBookImageUrl(String NoteBookImageUrl) {
        this.NoteBookImageUrl = NoteBookImageUrl;
    }

    public VuTrackerDetailsModel.AugmentedNoteBook getAugmentedNoteBook() {
        return AugmentedNoteBook;
    }

    public void setAugmentedNoteBook(VuTrackerDetailsModel.AugmentedNoteBook AugmentedNoteBook) {
        this.AugmentedNoteBook = AugmentedNoteBook;
    }

    public AugmentedNoteBookVideo getAugmentedNoteBookVideo() {
        return AugmentedNoteBookVideo;
    }

    public void setAugmentedNoteBookVideo(AugmentedNoteBookVideo augmentedNoteBookVideo) {
        this.AugmentedNoteBookVideo = augmentedNoteBookVideo;
    }

    /**
     * One selfie entry: a remote file URL with a Type, X/Y/Z values and a scale factor, all kept
     * as the JSON strings; TargetID, trackerName and LocalFileURL carry no annotation and come
     * from setters.
     */
    public static class SelfieDetailsHolder extends IModel implements Serializable {
        @SerializedName("ID")
        private String ID;

        @SerializedName("FileURL")
        private String FileURL;

        @SerializedName("ModifiedDate")
        private String ModifiedDate;

        @SerializedName("Type")
        private String Type;

        /**
         * Stored as text exactly as received; a caller needing a number must parse it, and a null
         * or non-numeric value reaches that parse unchanged.
         */
        @SerializedName("XCordinate")
        private String XCordinate;

        @SerializedName("YCordinate")
        private String YCordinate;

        @SerializedName("ZCordinate")
        private String ZCordinate;

        /**
         * Also text; no default is applied here, so a missing key leaves it null.
         */
        @SerializedName("ScaleFactor")
        private String ScaleFactor;

        private String TargetID;
        private String trackerName;
        private String LocalFileURL;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getFileURL() {
            return FileURL;
        }

        public void setFileURL(String FileURL) {
            this.FileURL = FileURL;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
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

        public void setScaleFactor(String ScaleFactor) {
            this.ScaleFactor = ScaleFactor;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String ModifiedDate) {
            this.ModifiedDate = ModifiedDate;
        }

        public String getTargetID() {
            return TargetID;
        }

        public void setTargetID(String TargetID) {
            this.TargetID = TargetID;
        }

        public String getLocalFileURL() {
            return LocalFileURL;
        }

        public void setLocalFileURL(String LocalFileURL) {
            this.LocalFileURL = LocalFileURL;
        }

        public String getTrackerName() {
            return trackerName;
        }

        public void setTrackerName(String trackerName) {
            this.trackerName = trackerName;
        }
    }


    /**
     * One video entry whose only annotated fields are ID, ModifiedDate and the Video string; the
     * lower-case targetID, trackerName, title and description are set through setters.
     */
    public static class VideoDetailsHolder extends IModel implements Serializable {
        @SerializedName("ID")
        private String ID;

        @SerializedName("ModifiedDate")
        private String ModifiedDate;

        @SerializedName("Video")
        private String Video;

        private String targetID;
        private String trackerName;
        private String title;
        private String description;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getVideo() {
            return Video;
        }

        public void setVideo(String Video) {
            this.Video = Video;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String ModifiedDate) {
            this.ModifiedDate = ModifiedDate;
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
         * Falls back to an empty string when title was never set or was set to null, so the result
         * can go straight into text without a null check; a fresh holder returns "" here, while
         * InformationDetailsHolder.getTitle would return null.
         */
        public String getTitle() {

            if (title != null) {
                return title;
            }

            return "";
        }

        /**
         * Follows the same null-to-empty rule as getTitle: setDescription(null) followed by
         * getDescription() yields "".
         */
        public String getDescription() {

            if (description != null) {
                return description;
            }
            return "";
        }

        /**
         * Stores null as given; the getter, not the setter, turns it into an empty string.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * One information entry with an ID, title, image reference, description and modified date from
     * JSON, plus unannotated targetID and trackerName set through setters.
     */
    public static class InformationDetailsHolder extends IModel implements Serializable {
        @SerializedName("ID")
        private String ID;

        @SerializedName("Title")
        private String Title;

        @SerializedName("Image")
        private String Image;

        @SerializedName("Description")
        private String Description;

        @SerializedName("ModifiedDate")
        private String ModifiedDate;

        private String targetID;
        private String trackerName;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        /**
         * Returns Title unchanged, so unlike VideoDetailsHolder.getTitle it returns null when the
         * JSON had no "Title".
         */
        public String getTitle() {

            return Title;
        }

        public void setTitle(String String) {
            this.Title = String;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String String) {
            this.Image = String;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String ModifiedDate) {
            this.ModifiedDate = ModifiedDate;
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

    /**
     * The notebook image entry: an image URL with Type, X/Y/Z and scale strings from JSON. Unlike
     * the holder classes it implements Serializable without extending IModel. Its unannotated
     * fields hold a target ID, a tracker name, local file and frame URLs and a frame count, all
     * set through setters.
     */
    public static class AugmentedNoteBook implements Serializable {
        @SerializedName("ImageUrl")
        private String ImageUrl;

        @SerializedName("ModifiedDate")
        private String ModifiedDate;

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

        private String targetID;
        private String trackerName;

        private String LocalFileURL;

        private String LocalFrameURL;

        /**
         * A primitive int, so it reads 0 rather than null until setNoOfFrames stores another
         * value.
         */
        private int noOfFrames;

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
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

        public void setScaleFactor(String ScaleFactor) {
            this.ScaleFactor = ScaleFactor;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String ModifiedDate) {
            this.ModifiedDate = ModifiedDate;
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

        public String getLocalFileURL() {
            return LocalFileURL;
        }

        public void setLocalFileURL(String localFileURL) {
            LocalFileURL = localFileURL;
        }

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
     * The notebook video counterpart to AugmentedNoteBook: a video URL with Type, position and
     * scale strings from JSON, plus unannotated TargetID, LocalVideoUrl and Title. Like
     * AugmentedNoteBook, it implements Serializable without extending IModel.
     */
    public static class AugmentedNoteBookVideo implements Serializable {
        @SerializedName("VideoUrl")
        private String VideoUrl;
        @SerializedName("ModifiedDate")
        private String ModifiedDate;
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
        private String TargetID;
        private String LocalVideoUrl;
        private String Title;

        public String getTargetID() {
            return TargetID;
        }

        public void setTargetID(String TargetID) {
            this.TargetID = TargetID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getVideoUrl() {
            return VideoUrl;
        }

        public void setVideoUrl(String VideoUrl) {
            this.VideoUrl = VideoUrl;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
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

        public void setScaleFactor(String ScaleFactor) {
            this.ScaleFactor = ScaleFactor;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String ModifiedDate) {
            this.ModifiedDate = ModifiedDate;
        }

        /**
         * Returns whatever setLocalVideoUrl last stored, kept apart from the remote VideoUrl read
         * from JSON; null until set.
         */
        public String getLocalVideoUrl() {
            return LocalVideoUrl;
        }

        public void setLocalVideoUrl(String LocalVideoUrl) {
            this.LocalVideoUrl = LocalVideoUrl;
        }
    }
}
