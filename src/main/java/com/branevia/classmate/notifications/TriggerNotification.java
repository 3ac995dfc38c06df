/*
 * Receives a broadcast carrying a scheduled notification's id, name and note as extras and hands
 * them to one of two Utils.startNotification overloads. When the intent has no extras, the only
 * effect is a log line.
 */
package com.branevia.classmate.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.Utils;

public class TriggerNotification extends BroadcastReceiver {
    private static final String TAG = TriggerNotification.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        String message = null;
        if (bundle != null) {
            message = bundle.getString("notification_id");
            String notificationName = bundle.getString("notification_name");
            String notificationNote = bundle.getString("notification_note");
            // getInt returns 0 for a missing key, which falls to the else branch below.
            int notificationID = bundle.getInt("scheduler_notification_where");
            int notificationType = 0;
            if (bundle.containsKey("scheduler_notification")) {
                notificationType = bundle.getInt("scheduler_notification");
            }
            // Picks the overload: for these two values the where value itself is passed as the
            // type argument. Otherwise "scheduler_notification" is the type (0 when absent) and
            // the where value goes last.
            if (notificationID == 1023 || notificationID == 1045) {
                Utils.startNotification(context, notificationID, message, notificationName, notificationNote);
            } else {
                Utils.startNotification(context, notificationType, message, notificationName, notificationNote, notificationID);
            }
        }
        AppLog.log(TAG, "onSuccessResponse------: [56] " + message);
    }
}
