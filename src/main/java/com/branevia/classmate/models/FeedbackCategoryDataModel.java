/*
 * Serializable feedback category holding its ID and name as strings, each with a plain getter and
 * setter. Both fields start null.
 */
package com.branevia.classmate.models;

import java.io.Serializable;

public class FeedbackCategoryDataModel implements Serializable {
    private String CategoryID;
    private String CategoryName;

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String value) {
        this.CategoryID = value;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String value) {
        this.CategoryName = value;
    }
    
}
