package com.branevia.classmate.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One day of an exam schedule (a row of table_exam_schedule). All days of a schedule share
 * eventId; dates are "M/D/YYYY". The scheduler list shows one copy per exam, with examId, subject
 * and times taken from that exam. isMarkAsDone -1 marks a day removed from the schedule.
 */
public class TableExamScheduleDataModel extends IModel implements Serializable {

    private String eventId;
    private String id;
    private String profileId;
    private String title;
    private String startDate;
    private String endDate;
    private String date;
    private ArrayList<SingleExam> exams;
    private int isMarkAsDone;
    private int isAlarmActive;
    // the single exam this entry stands for in the scheduler list
    private String examId;
    private String subject;
    private String startTime;
    private String endTime;

    public TableExamScheduleDataModel() {
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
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

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<SingleExam> getExams() {
        return exams;
    }

    public void setExams(ArrayList<SingleExam> exams) {
        this.exams = exams;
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

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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
}
