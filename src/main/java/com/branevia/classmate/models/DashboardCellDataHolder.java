package com.branevia.classmate.models;

import com.branevia.classmate.R;

/**
 * One tile of the dashboard grid: title, icon, unread count and background drawable.
 */
public class DashboardCellDataHolder extends IModel {

    private String name;
    private int cellImage;
    private int notification;
    /**
     * Background resource of the tile. No caller sets it, so every tile uses the default.
     */
    private int color = R.drawable.bg_dashboard_cell;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCellImage() {
        return cellImage;
    }

    public void setCellImage(int cellImage) {
        this.cellImage = cellImage;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public int getColor() {
        return color;
    }
}
