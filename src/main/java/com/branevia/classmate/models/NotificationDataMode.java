/*
 * Response wrapper for a list of notification records. The field is uninitialised, so the getter
 * returns null until a list is set.
 */
package com.branevia.classmate.models;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationDataMode extends IModel implements Serializable{
    private ArrayList<TableNotificationDataModel> notifications;

    public ArrayList<TableNotificationDataModel> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<TableNotificationDataModel> notifications) {
        this.notifications = notifications;
    }


}
