package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * One exam of an exam-schedule day. Stored as Gson JSON inside the day's row, so the
 * field names are the stored keys. Times are "HH:mm".
 */
public class SingleExam extends IModel implements Serializable {

    private String examId;
    private String subject;
    private String startTime;
    private String endTime;

    public SingleExam() {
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
