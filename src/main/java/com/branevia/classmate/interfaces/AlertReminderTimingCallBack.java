/*
 * Callback passing a reminder-timing selection, its text and a millisecond time.
 */
package com.branevia.classmate.interfaces;

public interface AlertReminderTimingCallBack {
    void onValueSet(int selection, String alertReminderTime, long timeInMilli);
}
