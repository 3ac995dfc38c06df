/*
 * Lets a signed-in user change their stored phone number in two steps on one screen. The user
 * enters the old and new numbers; these are checked against the stored number, and an initiate
 * request is posted. When that request returns status 321, the number form is hidden and the OTP
 * form is shown. Submitting the OTP posts a confirm request. On success the new number (and any
 * returned access token) is saved, the FCM registration is re-sent, and the dashboard opens. The
 * visibility of the two layouts records which step is showing, and the back handler reads it to
 * step back from the OTP form.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the clicks of both forms itself through onClick; the toolbar widgets get their own
 * anonymous listeners in initToolbar.
 */
public class ChangePhoneNumber extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag and also as the "key_state" value given to ProfileChooser, so the value
     * is part of what that screen receives.
     */
    public static final String TAG = "ChangePhoneNumber";
    /**
     * Supplies the stored phone number (-1 when none is stored), the access token, the profile id,
     * the profile picture and the FCM registration, and receives the new number and token after a
     * confirmed change.
     */
    private SharedPreferences preferences;

    private ImageView userImage;
    private EditText newNumber, oldNumber, enteredOtp;
    private Button submitChange, submitOtp;
    private TextView otpNumber;
    /**
     * Exactly one of these is meant to be visible: otpLayout while waiting for the code,
     * numberInputLayout while entering numbers; onBackPressed and the status-321 handler switch
     * between them.
     */
    private LinearLayout otpLayout, numberInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initToolbar and initView look up their views, or
        // findViewById would return null.
        setContentView(R.layout.activity_change_phone_number);
        Utils.setStatusBarColor(this, R.color.colorBlack);
        preferences = SharedPreferences.getInstance(this);
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbar(toolbar);
        // initView assigns every field that onClick, primaryValidation and the request callbacks
        // read, so it has to run before any click can arrive.
        initView();

        UpshotHelper upshotHelper = new UpshotHelper();
        upshotHelper.createScreenViewEvent("Change Phone Number Screen", false);
    }

    private void initToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        TextView toolbarTitleTv = (TextView) toolbar.findViewById(R.id.textview_toolbar_title);
        toolbarTitleTv.setText(getString(R.string.title_activity_change_phone_number));

        userImage = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        userImage.setVisibility(View.VISIBLE);
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored number of -1 means the profile has no number yet, so the avatar opens
                // the profile chooser instead of the profiles dashboard.
                if (preferences.getPhoneNumber() == -1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_state", TAG);
                    navigateToNextPage(ProfileChooser.class, bundle, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });

        toolbar.setLogo(R.drawable.clogo);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        (Utils.getToolbarLogoIcon(toolbar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.navigateToHomeNewTask(ChangePhoneNumber.this);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The title finishes the screen directly, skipping onBackPressed, so from the OTP step it
        // closes the screen rather than returning to the number form.
        toolbarTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePhoneNumber.this.finish();
            }
        });
    }

    /**
     * The avatar is reloaded on every resume, so a picture changed on another screen shows up when
     * the user returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        (new ProfileImageDownloader(ChangePhoneNumber.this, userImage, 70)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{preferences.getUserProfilePic()});
    }

    private void initView() {
        oldNumber = (EditText) findViewById(R.id.et_change_num_old);
        newNumber = (EditText) findViewById(R.id.et_change_num_new);
        enteredOtp = (EditText) findViewById(R.id.edt_otp_input);

        otpLayout = (LinearLayout) findViewById(R.id.otp_inc_layout);
        numberInputLayout = (LinearLayout) findViewById(R.id.change_number_inc_layout);

        submitChange = (Button) findViewById(R.id.btn_change_number_submit);
        submitChange.setOnClickListener(this);

        submitOtp = (Button) findViewById(R.id.btn_otp_submit);
        submitOtp.setOnClickListener(this);
        otpNumber = (TextView) findViewById(R.id.txt_otp_mob_confirm);

        // The resend link shares the submit button's case in onClick, so resending repeats the
        // full validate-and-initiate path with the numbers still in the fields.
        TextView textView = (TextView) findViewById(R.id.txt_otp_resend);
        textView.setOnClickListener(this);
    }

    /**
     * Method to validate all the inputs are entered or not
     *
     * @return boolean, true if all params are given else false
     */
    private boolean primaryValidation() {
        // The emptiness checks come first so that Long.parseLong below is never handed an empty
        // string.
        if (TextUtils.isEmpty(oldNumber.getText())) {
            Toast.makeText(getString(R.string.label_old_phone_number), false);
            return false;
        } else if (TextUtils.isEmpty(newNumber.getText())) {
            Toast.makeText(getString(R.string.label_new_phone_number), false);
            return false;
        } else if (Long.parseLong(oldNumber.getText().toString()) != preferences.getPhoneNumber()) {
            Toast.makeText(getString(R.string.validation_old_phone_number), false);
            return false;
        } else if (newNumber.getText().length() < 10) {
            Toast.makeText(getString(R.string.phone_number_required), false);
            return false;
        } else if (newNumber.getText().toString().equals(oldNumber.getText().toString())) {
            Toast.makeText(getString(R.string.validation_old_new_phone_number), false);
            return false;
        }
        return true;
    }

    /**
     * Async call for submitting the changed number details to specific server
     */
    private void initiateMobileNumberChange() {
        HashMap<String, String> mHeader = new HashMap<>();
        mHeader.put("Accept", "application/json");
        mHeader.put("Content-Type", "application/json");
        // The token is sent as stored; after a confirmed change it is saved as "token_type
        // access_token", e.g. "bearer abc123".
        mHeader.put("Authorization", preferences.getAccessToken());

        WSRequest.getInstance(this).setCancelable(true);

        // Adding params to JSONObject
        JSONObject mParams = new JSONObject();
        // A JSONException here is only logged, and the request below is still sent with whichever
        // fields were put before the failure.
        try {
            mParams.put("ProfileID", preferences.getProfileId());
            mParams.put("DeviceID", MyApplication.getInstance().getDeviceID());
            mParams.put("NewMobileNumber", newNumber.getText().toString());
        } catch (JSONException e0) {
            AppLog.errLog(TAG, "Exception------ : JSONException : [208] " + e0.getMessage());
        }

        // String Request to initiate the process for otp
        WSRequest.getInstance(this).requestWithParam(-1,
                WSConstant.URL_INITIATE_MOBILE_NUMBER,  // Post Method, Params as json body
                1, mHeader, mParams.toString(), true, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        AppLog.log(TAG, "onSuccessResponse------ : initiateMobileNumberChange [194] " + response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // optInt returns 0 when StatusCode is missing, which matches no case,
                            // so such a reply changes nothing on screen.
                            switch (jsonResponse.optInt("StatusCode")) {
                                // Success
                                case 321:
                                    UpshotHelper upshotHelper = new UpshotHelper();
                                    HashMap<String, Object> dataMap = new HashMap<>();
                                    dataMap.put("From","ChangeMobileNumber");
                                    upshotHelper.createCustomEvent("SubmitOTP", dataMap, false);

                                    // Display and move to verification Step
                                    Toast.makeText(getString(R.string.otp_send), false);
                                    // Showing the OTP form here is what makes onBackPressed step
                                    // back instead of leaving the screen.
                                    otpLayout.setVisibility(View.VISIBLE);
                                    // Takes characters at indices 6 to 9; primaryValidation
                                    // guarantees at least ten, so "9876543210" shows "XXXXXX3210",
                                    // while for longer input these are not the last four.
                                    otpNumber.setText(Html.fromHtml("We have sent <b>OTP</b> to XXXXXX" + newNumber.getText().toString().substring(6, 10)));
                                    numberInputLayout.setVisibility(View.GONE);

                                    upshotHelper.createScreenViewEvent("OTPScreen", false);
                                    break;

                                // These statuses all show the server's Message text in a dialog
                                // and leave the number form open for another try.
                                case 322:
                                case 323:
                                case 320:
                                    displayOTPFailureCause(jsonResponse.optString("Message"));
                                    break;
                            }
                        } catch (JSONException e0) {
                            e0.printStackTrace();
                            AppLog.errLog(TAG, "Exception------ JSONException :[231] " + e0.getMessage());
                            Toast.makeText(getString(R.string.msg_smthing_went_wrong), false);
                        }
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[238] " + error);
                        // Only this exact authorization message leads to the verify-profile
                        // dialog; any other network failure is only logged, with no message to the
                        // user.
                        if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                            AppLog.errLog(TAG, "Exception------ : VolleyError :[243] " + error.getMessage());
                            Utils.displayVerifyProfileDialog(ChangePhoneNumber.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Re-verification starts only from the neutral button and only
                                    // when a phone number is stored, passing this class as where
                                    // to return afterwards.
                                    if (which == DialogInterface.BUTTON_NEUTRAL && preferences.getPhoneNumber() != -1) {
                                        Utils.verifyAuthToken(ChangePhoneNumber.this, ChangePhoneNumber.class);
                                        Utils.animRightToLeft(ChangePhoneNumber.this);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Shows a server message in a cancelable dialog whose OK button only dismisses it, so the user
     * stays on the current step.
     */
    private void displayOTPFailureCause(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.otp_fail);
        builder.setCancelable(true);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Returning true consumes every key event sent to the dialog; the back key dismisses it,
        // while other keys are swallowed without effect.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return true;
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // While the OTP form is showing, back returns to the number form with its entries kept
        // instead of finishing the activity.
        if (otpLayout.getVisibility() == View.VISIBLE) {
            // Changing the back navigation layout buttons
            otpLayout.setVisibility(View.GONE);
            numberInputLayout.setVisibility(View.VISIBLE);
            Utils.animLeftToRight(ChangePhoneNumber.this);
        } else {
            super.onBackPressed();
            Utils.animLeftToRight(ChangePhoneNumber.this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_number_submit:
            case R.id.txt_otp_resend:
                // Clearing the code on every submit or resend stops an old OTP from being
                // confirmed against a newly requested one.
                enteredOtp.getText().clear();
                // With no stored number the user is sent to pick a profile instead, and no
                // validation or request happens.
                if (preferences.getPhoneNumber() == -1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_state", TAG);
                    navigateToNextPage(ProfileChooser.class, bundle, false);
                } else if (primaryValidation()) {
                    initiateMobileNumberChange();
                }

                //Analytics for change number
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings");
                mFirebaseAnalytics.logEvent("change_number_screen", bundle);
                break;

            case R.id.btn_otp_submit:
                // A code must be exactly six characters and the device online; the branches are
                // tried in order, so "123" while offline reports an invalid OTP, not missing
                // internet.
                if (NetworkManager.isInternetConnected(this, null) &&
                        !TextUtils.isEmpty(enteredOtp.getText()) &&
                        enteredOtp.getText().length() == 6) {
                    submitMobileNumberChange();

                } else if (TextUtils.isEmpty(enteredOtp.getText()) || enteredOtp.getText().length() != 6) {

                    Toast.makeText(getString(R.string.otp_invalid), false);
                } else {
                    Toast.makeText(this, getString(R.string.msg_no_internet), 0).show();
                }
                break;
        }
    }

    /**
     * Async call for submitting the entered otp to specific server and to update the server with
     * the new changed mobile no
     */
    private void submitMobileNumberChange() {
        HashMap<String, String> mHeader = new HashMap<>();
        mHeader.put("Accept", "application/json");
        mHeader.put("Content-Type", "application/json");
        mHeader.put("Authorization", preferences.getAccessToken());

        WSRequest.getInstance(this).setCancelable(true);

        // Adding params to JSONObject
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("ProfileID", preferences.getProfileId());
            mParams.put("DeviceID", MyApplication.getInstance().getDeviceID());
            mParams.put("NewMobileNumber", newNumber.getText().toString());
            // Both numbers are read again from the fields, which stay unchanged while the OTP form
            // is shown because the number form is only hidden.
            mParams.put("MobileNumber", oldNumber.getText().toString());
            // The code is trimmed here, though the six-character check in onClick counted the
            // untrimmed text.
            mParams.put("OTP", enteredOtp.getText().toString().trim());
        } catch (JSONException e0) {
            AppLog.errLog(TAG, "Exception------ : JSONException : [336] " + e0.getMessage());
        }

        //String Request to confirm the otp
        WSRequest.getInstance(this).requestWithParam(-1,
                WSConstant.URL_CONFIRM_MOBILE_NUMBER,
                1, mHeader, mParams.toString(), true, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        // The response may carry an access token, so it is not logged
                        AppLog.log(TAG, "onSuccessResponse------ : submitMobileNumberChange [339] ");
                        try {
                            JSONObject jsonResponse = new JSONObject(response);

                            // As in the initiate reply, a missing StatusCode reads as 0 and skips
                            // every case, but the token check after the switch still runs.
                            switch (jsonResponse.optInt("StatusCode")) {
                                // Shows the server message and calls onBackPressed, which, with
                                // the OTP form visible, returns the user to the number form.
                                case 323:
                                    Toast.makeText(jsonResponse.optString("Message"), true);
                                    Utils.animLeftToRight(ChangePhoneNumber.this);
                                    onBackPressed();
                                    break;

                                case 324:   // Phone number changed
                                    // With a token, the block after the switch completes the change.
                                    if (!jsonResponse.optString("access_token").isEmpty()) break;
                                    // Without a token the new number is saved while the current
                                    // access token stays in use.
                                    Toast.makeText(getString(R.string.number_changed), false);
                                    long phoneNum = Long.parseLong(newNumber.getText().toString());
                                    // This reply has no access_token, so the stored token is
                                    // kept.
                                    preferences.setPhoneNumber(phoneNum);
                                    preferences.doApplicationOpenCount(4);

                                    // Sending FCM registration to server
                                    Utils.sendRegistrationToServer(preferences.getFCMRegistration(), true);
                                    // This path opens the dashboard without extras, unlike the
                                    // token path below, which passes the new number.
                                    navigateToNextPage(DashboardActivity.class, null, true);
                                    break;

                                // Both this status and 308 show the server's Message in the
                                // failure dialog and leave the OTP form open for another code.
                                case 325:
                                    displayOTPFailureCause(jsonResponse.optString("Message"));
                                    break;

                                case 308:
                                    displayOTPFailureCause(jsonResponse.optString("Message"));
                                    break;
                            }

                            // Runs after the switch for any status code whenever a non-empty
                            // access_token is present, so it is not limited to 324.
                            if (jsonResponse.has("access_token")) {
                                String token = jsonResponse.getString("access_token");
                                if (token != null && !token.isEmpty()) {
                                    Toast.makeText(getString(R.string.number_changed), false);
                                    long phoneNum = Long.parseLong(newNumber.getText().toString());
                                    // Stored as token type, a space, then the token, e.g. "bearer
                                    // abc123", which is the Authorization header value used by
                                    // later requests.
                                    preferences.setAccessToken(jsonResponse.optString("token_type") + " " + jsonResponse.optString("access_token"));
                                    preferences.setPhoneNumber(phoneNum);
                                    preferences.doApplicationOpenCount(4);

                                    // Sending FCM registration to server
                                    Utils.sendRegistrationToServer(preferences.getFCMRegistration(), true);
                                    Bundle phoneBundle = new Bundle();
                                    // The new number goes to the dashboard under
                                    // "PhoneNumModified", e.g. 9876543210 as a long.
                                    phoneBundle.putLong("PhoneNumModified", phoneNum);
                                    navigateToNextPage(DashboardActivity.class, phoneBundle, true);
                                }
                            }
                        } catch (JSONException e0) {
                            e0.printStackTrace();
                            AppLog.errLog(TAG, "Exception------ JSONException :[421] " + e0.getMessage());
                            Toast.makeText(getString(R.string.msg_smthing_went_wrong), false);
                            finish();
                            Utils.animRightToLeft(ChangePhoneNumber.this);
                        }
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        // Same handling as the initiate request: only the authorization-denied
                        // message triggers the verify-profile dialog, and the OTP form stays
                        // shown.
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[446] " + error);
                        if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                            AppLog.errLog(TAG, "Exception------ : VolleyError :[451] " + error.getMessage());
                            Utils.displayVerifyProfileDialog(ChangePhoneNumber.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_NEUTRAL && preferences.getPhoneNumber() != -1) {
                                        Utils.verifyAuthToken(ChangePhoneNumber.this, ChangePhoneNumber.class);
                                        Utils.animRightToLeft(ChangePhoneNumber.this);
                                    }
                                }
                            });
                        }
                    }
                });
    }

}
