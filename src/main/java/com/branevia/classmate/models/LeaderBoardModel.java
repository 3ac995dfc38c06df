/*
 * Gson-mapped leaderboard response with two parts: the current user's own rank entry and a list of
 * top-ranked entries. Both nested holder types carry a profile ID, a name, an image URL, a highest
 * score and a rank. The current-user holder also adds a current score. The outer model holds these
 * holders as fields, so serializing it writes the whole leaderboard along with it.
 */
package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaderBoardModel extends IModel implements Serializable {
    /**
     * Pins the serialized form's version for this outer class, so its stream identity does not
     * shift with unrelated edits to the class.
     */
    private static final long serialVersionUID = 1;

    public static class CurrentUserRankHolder extends IModel implements Serializable{
        private static final long currentUserRankSerialVersionUID = 2;
        @SerializedName("ProfileID")
        private String ProfileID;
        @SerializedName("ProfileName")
        private String ProfileName;
        @SerializedName("ProfileImage")
        private String ProfileImage;
        @SerializedName("HighestScore")
        private int HighestScore;
        private int CurrentScore;
        /**
         * A primitive, so a missing rank reads as 0 rather than null. Callers cannot tell an
         * absent rank from a real 0.
         */
        @SerializedName("Rank")
        private int Rank;

        public int getCurrentScore() {
            return CurrentScore;
        }

        public void setCurrentScore(int value) {
            this.CurrentScore = value;
        }

        public String getProfileID() {
            return ProfileID;
        }

        public void setProfileID(String value) {
            this.ProfileID = value;
        }

        public String getProfileName() {
            return ProfileName;
        }

        public void setProfileName(String value) {
            this.ProfileName = value;
        }

        public String getProfileImage() {
            return ProfileImage;
        }

        public void setProfileImage(String value) {
            this.ProfileImage = value;
        }

        public int getHighestScore() {
            return HighestScore;
        }

        public void setHighestScore(int value) {
            this.HighestScore = value;
        }

        public int getRank() {
            return Rank;
        }

        public void setRank(int value) {
            this.Rank = value;
        }
    }

    /**
     * Same fields as the current-user holder except CurrentScore, so entries in the top list carry
     * no current score.
     */
    public static class TopUserRanksHolder extends IModel implements Serializable {
        private static final long topUserRanksSerialVersionUID = 3;
        @SerializedName("ProfileID")
        private String ProfileID;
        @SerializedName("ProfileName")
        private String ProfileName;
        @SerializedName("ProfileImage")
        private String ProfileImage;
        @SerializedName("HighestScore")
        private int HighestScore;
        @SerializedName("Rank")
        private int Rank;

        public String getProfileID() {
            return ProfileID;
        }

        public void setProfileID(String value) {
            this.ProfileID = value;
        }

        public String getProfileName() {
            return ProfileName;
        }

        public void setProfileName(String value) {
            this.ProfileName = value;
        }

        public String getProfileImage() {
            return ProfileImage;
        }

        public void setProfileImage(String value) {
            this.ProfileImage = value;
        }

        public int getHighestScore() {
            return HighestScore;
        }

        public void setHighestScore(int value) {
            this.HighestScore = value;
        }

        public int getRank() {
            return Rank;
        }

        public void setRank(int value) {
            this.Rank = value;
        }
    }

    /**
     * Stays null when the JSON lacks this key or before the setter runs.
     */
    @SerializedName("CurrentUserRank")
    private CurrentUserRankHolder currentUserRank;

    /**
     * Starts empty, so a new instance returns an empty list. The setter can still replace it with
     * null.
     */
    @SerializedName("TopUserRanks")
    private ArrayList<TopUserRanksHolder> topUserRanks = new ArrayList<>();

    public CurrentUserRankHolder getCurrentUserRank() {
        return currentUserRank;
    }

    public void setCurrentUserRank(CurrentUserRankHolder currentUserRank) {
        this.currentUserRank = currentUserRank;
    }

    public ArrayList<TopUserRanksHolder> getTopUserRanks() {
        return topUserRanks;
    }

    public void setTopUserRanks(ArrayList<TopUserRanksHolder> topUserRanks) {
        this.topUserRanks = topUserRanks;
    }
}
