/*
 * Lets a user without a stored profile choose between creating a profile and loading an existing
 * one before reaching a feature. It reads the target screen's key_state and an optional url from
 * the launching intent and forwards both unchanged to the sign-up or sign-in screen. A local
 * broadcast with action ProfileNotifier and LoginUser true closes it, so it does not stay open
 * once a login completes elsewhere. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.branevia.classmate.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.branevia.classmate.R;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.Utils;

public class ProfileChooser extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ProfileChooser";
    private FontTextView mTitle;
    /**
     * Both stay null when the intent has no extras and are then forwarded as null values.
     */
    private String mFromState, mFromStateValue;
    private BroadcastReceiver mLoginRceiver;
    private IntentFilter mLoginFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_chooser);
        Utils.setStatusBarColor(this, R.color.colorBlack);
        init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // logo
        toolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHomeNewTask(ProfileChooser.this);
            }
        });
        // This listener replaces the one set above; both only call onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTitle = toolbar.findViewById(R.id.textview_toolbar_title);
        mTitle.setText(getString(R.string.title_activity_profile_chooser));
        // Tapping the title also goes back.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initViews();
        //for login receiver
        mLoginFilter = new IntentFilter();
        mLoginFilter.addAction("ProfileNotifier");
        mLoginRceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without LoginUser set to true are ignored.
                if (intent != null) {
                    if (intent.getBooleanExtra("LoginUser", false)) {
                        ProfileChooser.this.finish();
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoginRceiver, mLoginFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate; clearing the field
        // afterwards keeps a repeated call from unregistering twice.
        if (mLoginRceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginRceiver);
            mLoginRceiver = null;
        }
        super.onDestroy();
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFromState = bundle.getString("key_state");
            mFromStateValue = bundle.getString("url");
        }
    }

    private void initViews() {
        TextView btn_create_profile_otl = findViewById(R.id.tv_create_profile);
        btn_create_profile_otl.setOnClickListener(this);

        TextView btn_load_profile_otl = findViewById(R.id.tv_load_profile);
        btn_load_profile_otl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no connection only a toast shows, and neither screen opens.
        if (!NetworkManager.isInternetConnected(this, null)) {
            Toast.makeText(ProfileChooser.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        } else {
            UpshotHelper mUpShotInstance = new UpshotHelper();
            // The same two extras go to both screens, so the chosen screen learns which feature
            // the user was heading to.
            Bundle mData = new Bundle();
            mData.putString("key_state", mFromState);
            mData.putString("url", mFromStateValue);
            switch (view.getId()) {
                case R.id.tv_create_profile:
                    mUpShotInstance.createScreenViewEvent("Create ProfileScreen", false);
                    navigateToNextPage(SignUpActivity.class, mData, false);
                    break;
                case R.id.tv_load_profile:
                    mUpShotInstance.createScreenViewEvent("Load ProfileScreen", false);
                    navigateToNextPage(SignInActivity.class, mData, false);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.animLeftToRight(this);
    }
}
