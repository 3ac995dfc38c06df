/*
 * Plain holder for one score record, tying a profile, a category and a level to a creation date
 * and a score; it has no Gson annotations and implements no interface, so callers fill it through
 * the setters.
 */
package com.branevia.classmate.models;

public class TYKMyPerformanceGraphModel {
    private String mProfileId;
    private int mCategoryId;
    private int mLevelId;
    /**
     * Kept as text; no date parsing or format check happens here.
     */
    private String mCreatedDate;
    private int mScore;

    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String mProfileId) {
        this.mProfileId = mProfileId;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public int getLevelId() {
        return mLevelId;
    }

    public void setLevelId(int mLevelId) {
        this.mLevelId = mLevelId;
    }

    public String getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(String mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int mScore) {
        this.mScore = mScore;
    }
}
