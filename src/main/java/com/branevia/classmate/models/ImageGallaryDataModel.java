/*
 * Serializable bean describing one stored image of a profile, so it can travel in a Bundle or
 * Intent extra. It holds the owning profile's id, the file path, the file name and the size.
 */
package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * One saved UnCover selfie image of a profile: file path, file name and size in bytes.
 */
public class ImageGallaryDataModel extends IModel implements Serializable {

    private String profileID;
    private String imageFilePath;
    private String imageName;
    /**
     * Kept as a long, so byte counts above the int range still fit.
     */
    private long size;

    public String getProfileID() {
        return profileID;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
