/*
 * Parses a "Questions" array from Gson into QuestionsHolder entries, each of which carries an
 * "Options" array read into OtpionsHolder entries, giving a two-level question-and-options tree.
 * An option points back to its question through QuestionID, and both levels carry a DisplayOrder,
 * though nothing here sorts by it. Both list fields start empty in the no-arg constructors, so a
 * response without those keys yields empty lists instead of null. All three classes are
 * Serializable, so a whole question set can travel between components in one object.
 */
package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TYKQuestionsDataModel extends IModel implements Serializable {
    @SerializedName("Questions")
    private ArrayList<QuestionsHolder> Questions;

    /**
     * Gson calls this constructor before filling fields, so Questions stays an empty list when the
     * key is missing; an explicit JSON null still sets it to null.
     */
    public TYKQuestionsDataModel() {
        Questions = new ArrayList<>();
    }

    /**
     * Stores the given list reference rather than copying its entries, so the caller's list
     * becomes this model's list.
     */
    public void setQuestions(ArrayList<QuestionsHolder> questions) {
        Questions = questions;
    }

    public ArrayList<QuestionsHolder> getQuestions() {
        return Questions;
    }

    public static class QuestionsHolder extends IModel implements Serializable {
        @SerializedName("ID")
        private String ID;

        /**
         * IDs and their display names arrive as separate keys, and nothing here checks that they
         * agree.
         */
        @SerializedName("CategoryID")
        private int CategoryID;

        @SerializedName("CategoryName")
        private String CategoryName;

        @SerializedName("LevelID")
        private int LevelID;

        @SerializedName("LevelName")
        private String LevelName;

        @SerializedName("QuestionTitle")
        private String QuestionTitle;

        @SerializedName("Usage")
        private String  Usage;

        @SerializedName("Origin")
        private String  Origin;

        /**
         * QuestionTypeID, QuestionType and QuestionTypeUIControl are three independent keys; this
         * class stores them as given and does not map one to another.
         */
        @SerializedName("QuestionTypeID")
        private int QuestionTypeID;

        @SerializedName("QuestionType")
        private String QuestionType;

        @SerializedName("QuestionTypeUIControl")
        private String QuestionTypeUIControl;

        @SerializedName("ModifiedDate")
        private String ModifiedDate;

        @SerializedName("DisplayOrder")
        private int DisplayOrder;

        @SerializedName("ProfileId")
        private String ProfileId;

        /**
         * The JSON key is "Options" while the Java field, getter and setter use the spelling
         * Otpions; renaming the Java side is harmless, but changing the annotation stops the
         * options from being read.
         */
        @SerializedName("Options")
        private ArrayList<OtpionsHolder> Otpions;

        /**
         * Starts each question with an empty option list, so getOtpions returns an empty list, not
         * null, when the question JSON has no "Options" key.
         */
        public QuestionsHolder() {
            Otpions = new ArrayList<>();
        }

        public String getProfileId() {
            return ProfileId;
        }
        public void setProfileId(String profileId) {
            ProfileId = profileId;
        }
        public void setOtpions(ArrayList<OtpionsHolder> otpions) {
            Otpions = otpions;
        }

        public ArrayList<OtpionsHolder> getOtpions() {
            return Otpions;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public int getCategoryID() {
            return CategoryID;
        }

        public void setCategoryID(int categoryID) {
            CategoryID = categoryID;
        }

        public String getCategoryName() {
            return CategoryName;
        }

        public void setCategoryName(String categoryName) {
            CategoryName = categoryName;
        }

        public int getLevelID() {
            return LevelID;
        }

        public void setLevelID(int levelID) {
            LevelID = levelID;
        }

        public String getLevelName() {
            return LevelName;
        }

        public void setLevelName(String levelName) {
            LevelName = levelName;
        }

        public String getQuestionTitle() {
            return QuestionTitle;
        }

        public void setQuestionTitle(String questionTitle) {
            QuestionTitle = questionTitle;
        }

        public String getUsage() {
            return Usage;
        }

        public void setUsage(String usage) {
            Usage = usage;
        }

        public String getOrigin() {
            return Origin;
        }

        public void setOrigin(String origin) {
            Origin = origin;
        }

        public int getQuestionTypeID() {
            return QuestionTypeID;
        }

        public void setQuestionTypeID(int questionTypeID) {
            QuestionTypeID = questionTypeID;
        }

        public String getQuestionType() {
            return QuestionType;
        }

        public void setQuestionType(String questionType) {
            QuestionType = questionType;
        }

        public String getQuestionTypeUIControl() {
            return QuestionTypeUIControl;
        }

        public void setQuestionTypeUIControl(String questionTypeUIControl) {
            QuestionTypeUIControl = questionTypeUIControl;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String modifiedDate) {
            ModifiedDate = modifiedDate;
        }

        public int getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            DisplayOrder = displayOrder;
        }
    }


    public static class OtpionsHolder extends IModel implements Serializable {
        @SerializedName("ID")
        private String ID;

        /**
         * Holds the ID of the owning question; nothing here checks it against the enclosing
         * QuestionsHolder.
         */
        @SerializedName("QuestionID")
        private String QuestionID;

        @SerializedName("OptionTitle")
        private String OptionTitle;

        /**
         * Stays false when the key is missing, since Gson leaves primitives at their default; the
         * accessor pair is isCorrect and setCorrect.
         */
        @SerializedName("IsCorrect")
        private boolean IsCorrect;

        /**
         * Orders an option within its question; stored as given, with duplicates and gaps allowed.
         */
        @SerializedName("DisplayOrder")
        private int DisplayOrder;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getQuestionID() {
            return QuestionID;
        }

        public void setQuestionID(String questionID) {
            QuestionID = questionID;
        }

        public String getOptionTitle() {
            return OptionTitle;
        }

        public void setOptionTitle(String optionTitle) {
            OptionTitle = optionTitle;
        }

        public boolean isCorrect() {
            return IsCorrect;
        }

        public void setCorrect(boolean correct) {
            IsCorrect = correct;
        }

        public int getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            DisplayOrder = displayOrder;
        }
    }

}
