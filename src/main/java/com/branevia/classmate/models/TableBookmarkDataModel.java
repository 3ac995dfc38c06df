/*
 * Plain holder of one bookmark row. It has six String fields, each with a getter and a setter that
 * store and return the value unchanged, with no checks or defaults, so every field stays null
 * until it is set.
 */
package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * One Subject Fundamentals bookmark of a profile (row of table_bookmark).
 */
public class TableBookmarkDataModel extends IModel implements Serializable {

    /**
     * Fields keep their capitalised names, so setters such as setProfileID can assign without
     * this. because the parameter differs only in case. No serialVersionUID is declared, so Java
     * serialization derives one from the class shape, and adding or renaming a field stops older
     * serialized copies from reading back.
     */
    private String ProfileID;
    private String SubjectGroupName;
    private String URL;
    private String Title;
    private String Favicon;
    private String Description;

    public TableBookmarkDataModel() {
    }

    public String getProfileID() {
        return ProfileID;
    }

    public void setProfileID(String profileID) {
        ProfileID = profileID;
    }

    public String getSubjectGroupName() {
        return SubjectGroupName;
    }

    public void setSubjectGroupName(String subjectGroupName) {
        SubjectGroupName = subjectGroupName;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getFavicon() {
        return Favicon;
    }

    public void setFavicon(String favicon) {
        Favicon = favicon;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
