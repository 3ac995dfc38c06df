/*
 * Holds one timetable row: its day, row position, week and period details, start and end times,
 * subject and colour, plus a reference to a CreateTimetableFragment. Setters fill the row and
 * getters read it back. The only logic is compareTo, which orders rows by start time, so a list of
 * rows can be sorted chronologically.
 */
package com.branevia.classmate.models;

import android.support.annotation.NonNull;

import com.branevia.classmate.fragments.CreateTimetableFragment;

import java.io.Serializable;

public class TableTimeTableDataModel extends IModel implements Serializable, Comparable<TableTimeTableDataModel> {
    private String userID;
    private String defaultUserID="0";
    private String dayName;
    private int rowID;
    private int subjectColor;
    private int weekType;
    private int periodCount;
    private String periodName;
    private int periodType;
    /**
     * Start and end times are stored as the strings that were set, with no parsing or format
     * check. Their text alone decides how compareTo orders rows.
     */
    private String start_time;
    private String end_time;
    /**
     * The subject name is kept here but read and written through getSubjectName and
     * setSubjectName.
     */
    private String subject;
    private String subjectID;
    private int dayID;

    // For Calling Listener
    private CreateTimetableFragment listener;

    /**
     * getUserId and setUserId work on the field userID, so the accessor spelling differs from the
     * field name.
     */
    public String getUserId() {
        return userID;
    }

    public void setUserId(String userId) {
        this.userID = userId;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public int getRowID() {
        return rowID;
    }

    public void setRowID(int rowID) {
        this.rowID = rowID;
    }

    public String getStartTime() {
        return start_time;
    }

    public void setStartTime(String startTime) {
        this.start_time = startTime;
    }

    public String getEndTime() {
        return end_time;
    }

    public void setEndTime(String endTime) {
        this.end_time = endTime;
    }

    public String getSubjectName() {
        return subject;
    }

    public void setSubjectName(String subjectName) {
        this.subject = subjectName;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(String subjectId) {
        this.subjectID = subjectId;
    }

    public int getDayID() {
        return dayID;
    }

    public void setDayID(int dayID) {
        this.dayID = dayID;
    }

    public int getPeriodType() {
        return periodType;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public int getSubjectColor() {
        return subjectColor;
    }

    public void setSubjectColor(int subjectColor) {
        this.subjectColor = subjectColor;
    }

    public int getPeriodCount() {
        return periodCount;
    }

    public void setPeriodCount(int periodCount) {
        this.periodCount = periodCount;
    }

    public int getWeekType() {
        return weekType;
    }

    public void setWeekType(int weekType) {
        this.weekType = weekType;
    }

    public CreateTimetableFragment getListener() {
        return listener;
    }

    public void setListener(CreateTimetableFragment listener) {
        this.listener = listener;
    }

    /**
     * Orders rows with String.compareTo on the start times, which compares them character by
     * character. Zero-padded times sort correctly: "09:00" against "10:30" gives a negative result
     * because '0' comes before '1'.
     */
    @Override
    public int compareTo(@NonNull TableTimeTableDataModel timetableRowModel) {
        // If this row's start time, the other row or the other row's start time is null, the
        // result is 0 and the two rows count as equal in sort order.
        if (getStartTime() != null && timetableRowModel != null && timetableRowModel.getStartTime() != null)
            return getStartTime().compareTo(timetableRowModel.getStartTime());
        else
            return 0;
    }
}
