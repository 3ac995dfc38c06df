package com.branevia.classmate.models;

/**
 * One row of the settings list: a title and a short description.
 */
public class SettingsDataModel extends IModel {

    private String title;
    private String description;

    public SettingsDataModel(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
