/*
 * Carries a profile's image data as parsed by Gson. The outer object mirrors one image's fields
 * (ID, title, description, URL, profile, mobile number, display order, status) and also wraps a
 * "ProfileImages" array of ProfileImagesHolder items. The outer class doubles as a Comparator for
 * those items, so a caller can pass the model itself to a sort call to order its own list by
 * DisplayOrder. Both levels are Serializable, so the whole object can be passed between components
 * by Java serialization.
 */
package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Model class to hold profile images list.
 */
public class ProfileImagesDataModel extends IModel implements Serializable, Comparator<ProfileImagesDataModel.ProfileImagesHolder> {
    @SerializedName("ID")
    private String ID;

    @SerializedName("Title")
    private String Title;

    @SerializedName("Description")
    private String Description;

    @SerializedName("ImageUrl")
    private String ImageUrl;

    @SerializedName("ProfileId")
    private String ProfileId;

    /**
     * Parsed as a long at this level, while ProfileImagesHolder reads the same JSON key into a
     * String, so the two levels do not share a setter type.
     */
    @SerializedName("MobileNumber")
    private long MobileNumber;

    @SerializedName("DisplayOrder")
    private int DisplayOrder;

    @SerializedName("Status")
    private int Status;

    /**
     * Has no initializer and no setter, so it stays null when the JSON lacks the "ProfileImages"
     * key, and getProfileDetails then returns null.
     */
    @SerializedName("ProfileImages")
    private ArrayList<ProfileImagesHolder> profileImages;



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

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getProfileId() {
        return ProfileId;
    }

    public void setProfileId(String profileId) {
        ProfileId = profileId;
    }

    public long getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(long mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
    /**
     * Returns the field itself, so sorting or editing the returned list changes this model.
     */
    public ArrayList<ProfileImagesHolder> getProfileDetails() {
        return profileImages;
    }

    /**
     * Orders by DisplayOrder ascending through subtraction: orders 3 and 5 give 3 - 5 = -2, so the
     * item with 3 comes first. Equal orders give 0 and keep their relative order under a stable
     * sort such as Collections.sort. Uses no state of this model, so any instance works as the
     * comparator.
     */
    @Override
    public int compare(ProfileImagesHolder holder, ProfileImagesHolder holder1) {
        return holder.getDisplayOrder() - holder1.getDisplayOrder();
    }

    /**
     * Inner model to hold profile images details
     */
    public static class ProfileImagesHolder implements Serializable {
        @SerializedName("ID")
        private String ID;

        @SerializedName("Title")
        private String Title;

        @SerializedName("Description")
        private String Description;

        @SerializedName("ImageUrl")
        private String ImageUrl;

        @SerializedName("ProfileId")
        private String ProfileId;


        @SerializedName("MobileNumber")
        private String MobileNumber;

        @SerializedName("DisplayOrder")
        private int DisplayOrder;

        @SerializedName("Status")
        private int Status;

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

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }

        public String getProfileId() {
            return ProfileId;
        }

        public void setProfileId(String profileId) {
            ProfileId = profileId;
        }

        public String getMobileNumber() {
            return MobileNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            MobileNumber = mobileNumber;
        }

        public int getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            DisplayOrder = displayOrder;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }
    }


}
