/*
 * Gson-mapped description of an app version record. It holds the version number and date, the
 * build number, a backward-compatibility flag and the target device. It also holds record
 * bookkeeping: ID, creator, modifier, created and modified timestamps, status and display order.
 * Every field is bound to its JSON key through @SerializedName, so the Java names can change
 * freely but the annotation strings must match the server's keys. All values are plain data with
 * no validation, and dates, IDs and status are kept as unparsed strings.
 */
package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckAppVersionDataModel extends IModel implements Serializable {

    @SerializedName("VersionNumber")
    private String VersionNumber;
    @SerializedName("VersionDate")
    private String VersionDate;
    /**
     * A primitive int, so it reads as 0 when the JSON omits it or before anything is set.
     */
    @SerializedName("BuildNumber")
    private int BuildNumber;
    /**
     * A primitive boolean, so it reads as false when absent. It is exposed through
     * isBackwardCompatible and setBackwardCompatible rather than through accessors named after the
     * field.
     */
    @SerializedName("IsBackwardCompatible")
    private boolean IsBackwardCompatible;
    @SerializedName("Device")
    private String Device;
    @SerializedName("ID")
    private String ID;
    @SerializedName("CreatedBy")
    private String CreatedBy;
    @SerializedName("ModifiedBy")
    private String ModifiedBy;
    /**
     * Kept as raw text exactly as received, so any date parsing or comparison has to happen in the
     * caller. The same holds for VersionDate and ModifiedDate.
     */
    @SerializedName("CreatedDate")
    private String CreatedDate;
    @SerializedName("ModifiedDate")
    private String ModifiedDate;
    @SerializedName("StatusID")
    private String StatusID;
    @SerializedName("DisplayOrder")
    private String DisplayOrder;

    public String getVersionNumber() {
        return VersionNumber;
    }

    public void setVersionNumber(String value) {
        this.VersionNumber = value;
    }

    public String getVersionDate() {
        return VersionDate;
    }

    public void setVersionDate(String value) {
        this.VersionDate = value;
    }

    public int getBuildNumber() {
        return BuildNumber;
    }

    public void setBuildNumber(int value) {
        this.BuildNumber = value;
    }

    public boolean isBackwardCompatible() {
        return IsBackwardCompatible;
    }

    public void setBackwardCompatible(boolean value) {
        this.IsBackwardCompatible = value;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String value) {
        this.Device = value;
    }

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String value) {
        this.CreatedBy = value;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String value) {
        this.ModifiedBy = value;
    }

    public String getStatusID() {
        return StatusID;
    }

    public void setStatusID(String value) {
        this.StatusID = value;
    }

    public String getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(String value) {
        this.DisplayOrder = value;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String value) {
        this.CreatedDate = value;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String value) {
        this.ModifiedDate = value;
    }


}
