/*
 * Holds one reminder as plain fields, read and written only through getters and setters that store
 * values unchanged; it does no parsing or checking, and keeps no two related fields in step.
 */
package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * One reminder (table_reminder). Dates are "M/D/YYYY" with encoded *Value copies,
 * times "HH:mm"; allDay is 1 or 0.
 */
public class TableReminderDataModel extends IModel implements Serializable {

    private String id;
    private String profileId;
    private String title;
    private int reminderCategoryId;
    private String startDate;
    /**
     * startDateValue and endDateValue are set apart from startDate and endDate, so changing a date
     * through its setter leaves the matching encoded value as it was.
     */
    private String startDateValue;
    private String endDate;
    private String endDateValue;
    /**
     * startTime and endTime are kept whatever allDay holds; this class does not clear them for an
     * all-day reminder.
     */
    private String startTime;
    private String endTime;
    private int allDay;
    /**
     * alertPosition, alertText and alertValue are three separate fields with no link enforced
     * here, so a change to one must be mirrored by the caller. alertValue is a long, wider than
     * the int fields around it.
     */
    private int alertPosition;
    private String alertText;
    private long alertValue;
    private String note;
    /**
     * isMarkAsDone and isAlarmActive are int flags that start at 0 on a new object, and their
     * setters take any value.
     */
    private int isMarkAsDone;
    private int isAlarmActive;

    /**
     * No serialVersionUID is declared, so Java serialization derives one from the fields, and
     * adding or renaming a field stops older serialized copies from reading back.
     */
    public TableReminderDataModel() {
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

    public int getReminderCategoryId() {
        return reminderCategoryId;
    }

    public void setReminderCategoryId(int reminderCategoryId) {
        this.reminderCategoryId = reminderCategoryId;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getAllDay() {
        return allDay;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public int getAlertPosition() {
        return alertPosition;
    }

    public void setAlertPosition(int alertPosition) {
        this.alertPosition = alertPosition;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public long getAlertValue() {
        return alertValue;
    }

    public void setAlertValue(long alertValue) {
        this.alertValue = alertValue;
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

    public int getIsAlarmActive() {
        return isAlarmActive;
    }

    public void setIsAlarmActive(int isAlarmActive) {
        this.isAlarmActive = isAlarmActive;
    }
}
