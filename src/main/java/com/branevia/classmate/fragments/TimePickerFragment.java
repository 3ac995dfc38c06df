package com.branevia.classmate.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.branevia.classmate.interfaces.ITimePickerListner;

import java.util.Calendar;

/**
 * Time picker dialog that hands the picked time, with its TimePicker, to the listener given at
 * construction. It opens on initialTime ("HH:mm"), or on the current time when that is null or
 * not a time.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private String mInitialTime;
    private ITimePickerListner mListener;

    /**
     * Used when the system recreates the fragment. The listener is gone then, so the dialog
     * closes itself.
     */
    public TimePickerFragment() {
    }

    public TimePickerFragment(ITimePickerListner listener) {
        this(null, listener);
    }

    public TimePickerFragment(String initialTime, ITimePickerListner listener) {
        this.mInitialTime = initialTime;
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (mInitialTime != null) {
            String[] parts = mInitialTime.trim().split(":");
            if (parts.length == 2) {
                try {
                    int h = Integer.parseInt(parts[0].trim());
                    int m = Integer.parseInt(parts[1].trim());
                    if (h >= 0 && h < 24 && m >= 0 && m < 60) {
                        hour = h;
                        minute = m;
                    }
                } catch (NumberFormatException e) {
                    // not a time: keep the current time
                }
            }
        }
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog,
                this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (mListener != null)
            mListener.onTimeSet(view, hourOfDay, minute);
    }
}
