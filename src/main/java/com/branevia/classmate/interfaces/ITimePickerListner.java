/*
 * Callback forwarding the hour and minute picked on a TimePicker, along with that view.
 */
package com.branevia.classmate.interfaces;

import android.widget.TimePicker;

public interface ITimePickerListner {
    void onTimeSet(TimePicker view, int hourOfDay, int minute);
}
