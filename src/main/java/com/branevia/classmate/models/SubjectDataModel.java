/*
 * Wraps the "Subjects" array of a Gson response as a list of SubjectHolder entries, each pairing a
 * subject ID and name with a display order and with several fields that have no annotation. The
 * outer list has no initializer, so getSubjects returns null when the key is absent.
 */
package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectDataModel extends IModel implements Serializable {
    @SerializedName("Subjects")
    private ArrayList<SubjectHolder> Subjects;

    public ArrayList<SubjectHolder> getSubjects() {
        return Subjects;
    }

    /**
     * This class will hold the subject type and its ID details
     */

    public static class SubjectHolder extends IModel {
        /**
         * The JSON keys "ID" and "Name" feed fields named subjectID and subjectName, so the Java
         * names differ from the wire names.
         */
        @SerializedName("ID")
        private String subjectID;
        @SerializedName("Name")
        private String subjectName;
        /**
         * These four fields carry no annotation, so Gson matches them by their exact Java names
         * and leaves them at null or 0 when such keys are absent; they can also be filled through
         * the setters.
         */
        private String userId;
        private int periodType;
        private int subjectColor;
        private int isDeleteRecord;

        @SerializedName("DisplayOrder")
        private int DisplayOrder;

        public int getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            DisplayOrder = displayOrder;
        }

        public void setSubjectID(String subjectID) {
            this.subjectID = subjectID;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public void setSubjectColor(int subjectColor) {
            this.subjectColor = subjectColor;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getSubjectID() {
            return subjectID;
        }


        public int getSubjectColor() {
            return subjectColor;
        }

        public String getUserId() {
            return userId;
        }

        public int getPeriodType() {
            return periodType;
        }

        public void setPeriodType(int periodType) {
            this.periodType = periodType;
        }

        public int getIsDeleteRecord() {
            return isDeleteRecord;
        }

        public void setIsDeleteRecord(int isDeleteRecord) {
            this.isDeleteRecord = isDeleteRecord;
        }

    }

}
