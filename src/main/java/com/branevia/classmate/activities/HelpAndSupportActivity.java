/*
 * Shows the help and support layout; back finishes it and opens the dashboard.
 */
package com.branevia.classmate.activities;

import android.os.Bundle;

import com.branevia.classmate.R;

public class HelpAndSupportActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_support);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished this screen.
        navigateToNextPage(DashboardActivity.class,null, true);
    }
}
