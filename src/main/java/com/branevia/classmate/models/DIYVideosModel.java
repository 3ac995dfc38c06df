/*
 * Serializable record for one video entry. It holds a category ID and name, the video's ID, title,
 * description, link and thumbnail URL, and a display order held as text. Instances order
 * themselves by that display order read as an integer, so lists of them can be sorted for display.
 */
package com.branevia.classmate.models;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class DIYVideosModel implements Serializable,Comparable<DIYVideosModel> {
    private String CategoryID;
    private String CategoryName;
    private String ID;
    private String Title;
    private String Description;
    private String Link;
    private String VideoThumbnailUrl;
    private String DisplayOrder;

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String value) {
        this.CategoryID = value;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String value) {
        this.CategoryName = value;
    }

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        this.Description = value;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String value) {
        this.Link = value;
    }

    public String getVideoThumbnailUrl() {
        return VideoThumbnailUrl;
    }

    public void setVideoThumbnailUrl(String value) {
        this.VideoThumbnailUrl = value;
    }

    public String getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(String value) {
        this.DisplayOrder = value;
    }

    @Override
    public int compareTo(@NonNull DIYVideosModel diyVideosModel) {
        // Equal strings short-circuit to 0 without parsing. Otherwise both orders must be non-null
        // integer strings, because a null or non-numeric value makes this call throw. For example,
        // "7" against "12" parses to 7 and 12, so this returns -1 and "7" sorts first.
        if(DisplayOrder.equals(diyVideosModel.DisplayOrder)){
            return 0;
        }else if(Integer.parseInt(DisplayOrder) > Integer.parseInt(diyVideosModel.DisplayOrder)){
            return 1;
        }else{
            return -1;
        }
    }
}
