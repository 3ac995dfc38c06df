/*
 * Holds one notification row: header, message, module and module ID, image URL, creation time and
 * an isRead value, keyed by a string Id. Instances sort highest Id first through compareTo, which
 * treats a digit-string Id as a number by comparing length before characters. No field carries a
 * Gson annotation, so any JSON mapping would use the field names as written.
 */
package com.branevia.classmate.models;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class TableNotificationDataModel implements Serializable, Comparable<TableNotificationDataModel> {
    private String Id, HeaderText, NotificationMessage, Module, ImageURL, CreatedAt;
    private String ModuleID;
    /**
     * Stored as an int rather than a boolean; this class assigns no meaning to particular values.
     */
    private int isRead;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getHeaderText() {
        return HeaderText;
    }

    public void setHeaderText(String headerText) {
        HeaderText = headerText;
    }

    public String getNotificationMessage() {
        return NotificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        NotificationMessage = notificationMessage;
    }

    public String getModule() {
        return Module;
    }

    public void setModule(String module) {
        Module = module;
    }

    public String getModuleID() {
        return ModuleID;
    }

    public void setModuleID(String moduleID) {
        ModuleID = moduleID;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        CreatedAt = createdAt;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * The arguments are reversed, so sorting gives descending Id order. The longer Id sorts first,
     * so server ids order as numbers: "10" comes before "9", and "9" before "1". A null Id on
     * either side throws NullPointerException.
     */
    @Override
    public int compareTo(@NonNull TableNotificationDataModel otherModel) {
        if (otherModel.Id.length() != Id.length())
            return otherModel.Id.length() - Id.length();
        // Equal lengths fall back to character order, which for digit-only ids matches numeric
        // order: "31" against "25" returns a negative value, so "31" sorts first.
        return otherModel.Id.compareTo(Id);
    }
}
