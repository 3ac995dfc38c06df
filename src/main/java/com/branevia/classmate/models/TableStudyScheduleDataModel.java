/*
 * Holds one study-schedule row as Strings and two int flags, with getters and setters that store
 * values unchanged.
 */
package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * One row of a study schedule (table_study_schedule). Rows of one schedule share id;
 * studyId (numeric text) is the row's own id. Date "M/D/YYYY", times "HH:mm".
 */
public class TableStudyScheduleDataModel extends IModel implements Serializable {

    private String id;
    private String profileId;
    /**
     * studyId is a String, so comparing it as text orders "10" before "9"; numeric order comes
     * only after parsing it.
     */
    private String studyId;
    private String title;
    private String subject;
    private String topic;
    /**
     * A row holds one date string and no encoded copy of it, unlike the holiday and reminder rows.
     */
    private String date;
    private String startTime;
    private String endTime;
    /**
     * The flags start at 0 on a new object, and their setters accept any int.
     */
    private int isMarkAsDone;
    private int isAlarmActive;

    /**
     * The no-argument constructor leaves every String null until its setter runs.
     */
    public TableStudyScheduleDataModel() {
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

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
