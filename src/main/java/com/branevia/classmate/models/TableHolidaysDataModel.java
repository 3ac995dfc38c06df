/*
 * Holds one holiday as plain fields, with getters and setters that store values unchanged; nothing
 * here checks the date formats or ties any two fields together.
 */
package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * One holiday (table_holidays). Dates are "M/D/YYYY"; the *Value fields hold
 * Utils.encodeDateFormat of them for range queries. holidayType 1 is a national holiday.
 */
public class TableHolidaysDataModel extends IModel implements Serializable {

    private String id;
    private String profileId;
    private String title;
    private String startDate;
    /**
     * startDateValue is set on its own: setStartDate does not recompute it, so a caller that
     * changes a date must also update the matching value, or range queries will keep using the old
     * one; the same holds for endDate and endDateValue.
     */
    private String startDateValue;
    private String endDate;
    private String endDateValue;
    private String note;
    /**
     * isMarkAsDone, holidayType and isAlarmActive are ints that start at 0 on a new object, and
     * their setters accept any value.
     */
    private int isMarkAsDone;
    private int holidayType;
    private int isAlarmActive;

    /**
     * The no-argument constructor leaves every String null, so a holiday built this way has no
     * title or dates until the setters run.
     */
    public TableHolidaysDataModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDateValue() {
        return startDateValue;
    }

    public void setStartDateValue(String startDateValue) {
        this.startDateValue = startDateValue;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDateValue() {
        return endDateValue;
    }

    public void setEndDateValue(String endDateValue) {
        this.endDateValue = endDateValue;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getIsMarkAsDone() {
        return isMarkAsDone;
    }

    public void setIsMarkAsDone(int isMarkAsDone) {
        this.isMarkAsDone = isMarkAsDone;
    }

    public int getHolidayType() {
        return holidayType;
    }

    public void setHolidayType(int holidayType) {
        this.holidayType = holidayType;
    }

    public int getIsAlarmActive() {
        return isAlarmActive;
    }

    public void setIsAlarmActive(int isAlarmActive) {
        this.isAlarmActive = isAlarmActive;
    }
}
