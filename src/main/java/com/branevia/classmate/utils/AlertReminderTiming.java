/*
 * Shows a dialog listing the reminder_timing strings and reports the chosen lead time to an
 * AlertReminderTimingCallBack as a position, a label and a number of seconds. The first row means
 * no notification and reports -1. The last row swaps the list for a number field and a unit radio
 * group, whose choice sets the seconds-per-unit factor. Every other row uses the number at the
 * start of its text times that factor. The dialog closes after any successful choice.
 */
package com.branevia.classmate.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.branevia.classmate.R;
import com.branevia.classmate.adapters.AlertReminderTimingAdapter;
import com.branevia.classmate.interfaces.AlertReminderTimingCallBack;
import com.branevia.classmate.interfaces.ClickAdapterListener;

import java.util.Arrays;
import java.util.List;

public class AlertReminderTiming extends Dialog implements View.OnClickListener,ClickAdapterListener,RadioGroup.OnCheckedChangeListener{

    private Context mContext;
    /**
     * Filled in initView from the string array; its first and last indexes have the special
     * meanings handled in onRowClicked.
     */
    private List<String> mDataList;
    private RecyclerView alertTiming;
    private AlertReminderTimingCallBack callBack;
    private LinearLayout customTimingLayout;
    private EditText customInput;
    private InputMethodManager imm;
    /**
     * Label word appended to custom values; it starts as minutes to match the initial factor of
     * 60.
     */
    private String unit ;
    /**
     * Seconds per unit for the selected radio button; onRowClicked also overwrites it with the
     * computed product.
     */
    private long valueCalculated=60L;


    public AlertReminderTiming(@NonNull Context context, AlertReminderTimingCallBack callBack) {
        super(context);
        this.mContext=context;
        this.callBack=callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_reminder_timing);
        initView();
    }

    private void initView() {
        Button done = (Button) findViewById(R.id.btn_reminder_alert_done);
        done.setOnClickListener(this);


        alertTiming = (RecyclerView)findViewById(R.id.rv_reminder_alert_timing);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        alertTiming.setLayoutManager(mLayoutManager);

        // Arrays.asList gives a fixed-size view, so the row count stays the same as the resource
        // array.
        mDataList = Arrays.asList(mContext.getResources().getStringArray(R.array.reminder_timing));
        AlertReminderTimingAdapter alertReminderTimingAdapter = new AlertReminderTimingAdapter(mContext,mDataList,this);
        alertTiming.setItemAnimator(new DefaultItemAnimator());
        alertTiming.setAdapter(alertReminderTimingAdapter);

        customTimingLayout=(LinearLayout)findViewById(R.id.rl_custom_reminder_view);

        customInput=(EditText)findViewById(R.id.et_custom_reminder_value);
        RadioGroup mRadioGroup=(RadioGroup)findViewById(R.id.rg_custom_reminder_units);
        mRadioGroup.setOnCheckedChangeListener(this);

        unit= mContext.getString(R.string.unit_minutes);
        // Used to force the keyboard open when the custom row is chosen.
        imm= (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_reminder_alert_done:
                String timing=customInput.getText().toString();
                // Input that cannot be parsed counts as 0, which the check below rejects.
                long parsedTiming=0L;
                try {
                    parsedTiming=Long.parseLong(timing);
                } catch (NumberFormatException e) {
                    parsedTiming=0L;
                }


                // Empty, zero or unparseable input shows a validation toast and keeps the dialog open.
                if(!timing.equals("") && parsedTiming!=0){

                    // The number times seconds per unit; for example, 2 with hours selected gives
                    // 7200.
                    long value=Long.parseLong(timing)*valueCalculated;

                    // Custom values are reported under the last row's index, with a label such as
                    // "2 hours".
                    callBack.onValueSet(mDataList.size()-1,Long.parseLong(timing)+" "+unit,value);
                    dismiss();
                    // Restores the list view so the dialog shows the list again the next time it
                    // appears.
                    alertTiming.setVisibility(View.VISIBLE);
                    customTimingLayout.setVisibility(View.GONE);
                }else {
                    Toast.makeText(mContext.getString(R.string.reminder_notification_time_validation), false);
                }

                break;
        }
    }

    @Override
    public void onRowClicked(int position) {
        // The last row opens the custom input and shows the keyboard instead of closing.
        if(position == mDataList.size()-1){
            alertTiming.setVisibility(View.GONE);
            customTimingLayout.setVisibility(View.VISIBLE);
                imm.toggleSoftInputFromWindow(customInput.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED,0);
        }else if(position == 0){
            // -1 stands for no notification.
            callBack.onValueSet(position,mContext.getString(R.string.no_notification),-1L);
            dismiss();
        }else {

            String variable = mDataList.get(position);
            String[] array = variable.split(" ");

            try {
                // Only the leading number of the row text is read and multiplied by the current
                // factor. With the default 60, a row "15 minutes" gives 900.
                valueCalculated = Long.parseLong(array[0])*valueCalculated;
            } catch (NumberFormatException e) {
                valueCalculated=0L*valueCalculated;
            }

            callBack.onValueSet(position,mDataList.get(position),valueCalculated);
            dismiss();
        }

    }

    @Override
    public void onRowLongClicked(int position) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Factors are in seconds: 60, 3600, 86400 and 604800.
        switch (i) {
            case R.id.rb_custom_reminder_unit_min:
                unit=mContext.getString(R.string.unit_minutes);
                valueCalculated=60L;
                break;

            case R.id.rb_custom_reminder_unit_hour:
                unit=mContext.getString(R.string.unit_hours);
                valueCalculated=3600L;
                break;

            case R.id.rb_custom_reminder_unit_day:
                unit=mContext.getString(R.string.unit_days);
                valueCalculated=86400L;
                break;

            case R.id.rb_custom_reminder_unit_week:
                unit=mContext.getString(R.string.unit_weeks);
                valueCalculated=604800L;
                break;

            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // The context must be an Activity, or this cast throws; the keyboard forced open for
        // custom input is hidden before closing.
        Utils.hideDefaultKeyboard((Activity) mContext);
        super.dismiss();
    }

    @Override
    public void cancel() {
        Utils.hideDefaultKeyboard((Activity) mContext);
        super.cancel();
    }
}
