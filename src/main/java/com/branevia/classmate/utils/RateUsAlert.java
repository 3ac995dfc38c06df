package com.branevia.classmate.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.branevia.classmate.R;

/**
 * Asks the user to rate the app. "Rate now" opens the store page and stops further asking;
 * "Later" only closes the dialog. The caller sets the window feature before show(), so the
 * content is set in onCreate.
 */
public class RateUsAlert extends Dialog implements View.OnClickListener {

    private final Activity mActivity;

    public RateUsAlert(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_us);
        Button rateNow = (Button) findViewById(R.id.btn_rate_us_now);
        Button later = (Button) findViewById(R.id.btn_rate_us_later);
        rateNow.setOnClickListener(this);
        later.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_rate_us_now:
                SharedPreferences.getInstance(mActivity).setRateUs(true);
                dismiss();
                Utils.callPlayStore(mActivity);
                break;
            case R.id.btn_rate_us_later:
                dismiss();
                break;
        }
    }
}
