/*
 * Gson-mapped profile data. It holds a top-level ID, mobile number, name, date of birth, email and
 * image, plus the list of profiles read from the "Profiles" JSON key. Each nested profile repeats
 * those personal fields and adds a city ID, school, class, state and board names, a snooze text
 * and value, and an integer isEncryted field. Everything is plain data without validation. Both
 * the outer model and each profile are Serializable, so the whole structure can be written out
 * together.
 */
package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileDetailsDataModel extends IModel implements Serializable {
    @SerializedName("ID")
    private String ID;
    /**
     * Kept as a String at this level, while each nested profile holds its mobile number as a long.
     */
    @SerializedName("MobileNumber")
    private String MobileNumber;
    @SerializedName("ProfileName")
    private String ProfileName;
    @SerializedName("DOB")
    private String DOB;
    @SerializedName("Email")
    private String Email;
    @SerializedName("Image")
    private String Image;
    /**
     * The JSON key "Profiles" maps to profileDetails. There is no setter and no initialiser, so
     * the getter returns null when the key is absent.
     */
    @SerializedName("Profiles")
    private ArrayList<ProfilesDetailsHolder> profileDetails;

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String value) {
        this.MobileNumber = value;
    }

    public String getProfileName() {
        return ProfileName;
    }

    public void setProfileName(String value) {
        this.ProfileName = value;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String value) {
        this.DOB = value;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        this.Email = value;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String value) {
        this.Image = value;
    }

    public ArrayList<ProfilesDetailsHolder> getProfileDetails() {
        return profileDetails;
    }

    /**
     * Unlike the outer class, this does not derive from IModel. Implementing Serializable is what
     * lets the outer model's list of these be serialized with it.
     */
    public static class ProfilesDetailsHolder implements Serializable {

    @SerializedName("ID")
    private String ID;
    /**
     * A long, so the value must be numeric, reads 0 when absent, and keeps no leading zeros.
     */
    @SerializedName("MobileNumber")
    private long MobileNumber;
    @SerializedName("ProfileName")
    private String ProfileName;
    @SerializedName("DOB")
    private String DOB;
    @SerializedName("Email")
    private String Email;
    @SerializedName("Image")
    private String Image;
    /**
     * These three annotations use camel-case keys, unlike the capitalised keys above, so the JSON
     * must spell them exactly this way.
     */
    @SerializedName("cityID")
    private String cityID;
    @SerializedName("schoolName")
    private String schoolName;
    @SerializedName("classStd")
    private String classStd;
    private int isEncryted;
    private String stateName, boardName, snoozeText, snoozeValue;
        public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public long getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(long value) {
        this.MobileNumber = value;
    }

    public String getProfileName() {
        return ProfileName;
    }

    public void setProfileName(String value) {
        this.ProfileName = value;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String value) {
        this.DOB = value;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        this.Email = value;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String value) {
        this.Image = value;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassStd() {
        return classStd;
    }

    public void setClassStd(String classStd) {
        this.classStd = classStd;
    }

    public int getIsEncryted() {
        return isEncryted;
    }

    public void setIsEncryted(int isEncryted) {
        this.isEncryted = isEncryted;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getSnoozeText() {
        return snoozeText;
    }

    public void setSnoozeText(String snoozeText) {
        this.snoozeText = snoozeText;
    }

    public String getSnoozeValue() {
        return snoozeValue;
    }

    public void setSnoozeValue(String snoozeValue) {
        this.snoozeValue = snoozeValue;
    }
    }
}
