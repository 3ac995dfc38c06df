/*
 * Serializable container grouping four calendar lists (study schedules, holidays, reminders and
 * exam schedules), each set and read whole through its own getter and setter. No field has an
 * initialiser, so each getter returns null until its setter runs. The setters store the caller's
 * list itself, so later changes to that list show up here. toString prints all four lists, so its
 * output depends on each element type's own toString.
 */
package com.branevia.classmate.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CalenderEventDataModel implements Serializable {


    private ArrayList<TableStudyScheduleDataModel> studySchedule;
    private ArrayList<TableHolidaysDataModel> holidays;
    private ArrayList<TableReminderDataModel> reminder;
    private ArrayList<TableExamScheduleDataModel> examSchedule;

    public ArrayList<TableStudyScheduleDataModel> getStudySchedule() {
        return studySchedule;
    }

    public void setStudySchedule(ArrayList<TableStudyScheduleDataModel> studySchedule) {
        this.studySchedule = studySchedule;
    }

    public ArrayList<TableHolidaysDataModel> getHolidays() {
        return holidays;
    }

    public void setHolidays(ArrayList<TableHolidaysDataModel> holidays) {
        this.holidays = holidays;
    }

    public ArrayList<TableReminderDataModel> getReminder() {
        return reminder;
    }

    public void setReminder(ArrayList<TableReminderDataModel> reminder) {
        this.reminder = reminder;
    }

    public ArrayList<TableExamScheduleDataModel> getExamSchedule() {
        return examSchedule;
    }

    public void setExamSchedule(ArrayList<TableExamScheduleDataModel> examSchedule) {
        this.examSchedule = examSchedule;
    }

    @Override
    public String toString() {
        return "CalenderEventDataModel{" +
                "studySchedule=" + studySchedule +
                ", holidays=" + holidays +
                ", reminder=" + reminder +
                ", examSchedule=" + examSchedule +
                '}';
    }
}
