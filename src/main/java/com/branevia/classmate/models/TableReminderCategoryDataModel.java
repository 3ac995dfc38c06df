/*
 * Holds one reminder category as an int id and a name.
 */
package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * One reminder category (table_reminder_category).
 */
public class TableReminderCategoryDataModel extends IModel implements Serializable {

    private int id;
    private String categoryName;

    public TableReminderCategoryDataModel() {
    }

    /**
     * Builds a category in one step. The empty constructor instead leaves id at 0 and the name
     * null, for callers that fill them through the setters.
     */
    public TableReminderCategoryDataModel(int id, String categoryName) {
        this.id = id;
        this.categoryName = categoryName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
