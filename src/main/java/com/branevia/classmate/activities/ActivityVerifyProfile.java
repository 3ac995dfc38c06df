/*
 * Verifies the stored phone number by one-time password and then signs the user in again. The
 * number is filled in read-only; Send asks GenerateOTPApiUtil for an OTP, and on success the OTP
 * field, Resend and Submit appear. Submit checks the OTP together with the device ID through
 * ValidateMobileAndDeviceApiUtil; a matched status leads to signInUser, which posts the same
 * details and stores the returned token. A successful sign-in closes the screen. The mAuthRetried
 * flag is shared between the OTP callbacks and allows one automatic retry when authorization is
 * denied.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.models.RegisterDeviceIdModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.GenerateOTPApiUtil;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ValidateMobileAndDeviceApiUtil;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVerifyProfile extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ActivityVerifyProfile.class.getSimpleName();
    private Toolbar mAppBar;
    private FontTextView mTitle;
    private FontTextView mOTPResend;
    private EditText mPreFillMobNum;
    private EditText mEnterOTP;
    private Button mOTPGeneration;
    private Button mOTPSubmit;
    private Context mContext;
    private UpshotHelper helper;
    private SharedPreferences preferences;
    private Class<?> mActivityName;
    /**
     * Set on the first authorization-denied reply to an OTP request and cleared on success or on a
     * second denial, so at most one automatic retry happens in a row.
     */
    private boolean mAuthRetried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_profile);
        helper = new UpshotHelper();
        initViews();
        mContext = this;
        Utils.setStatusBarColor(ActivityVerifyProfile.this, R.color.colorBlack);
        setSupportActionBar(mAppBar);

        mAppBar.setBackgroundColor(getResources().getColor(R.color.colorBlack));

        preferences = SharedPreferences.getInstance(mContext);
        mAppBar.setNavigationIcon(R.drawable.ic_close_white);
        mAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle.setText(getString(R.string.verify_profile));
        mTitle.setOnClickListener(this);

        long mobNumber = preferences.getPhoneNumber();
        // The number is shown as text and the field is disabled, so the user cannot change the
        // number being verified.
        mPreFillMobNum.setText(mobNumber + "");
        mPreFillMobNum.setEnabled(false);
        mOTPResend.setOnClickListener(this);
        mPreFillMobNum.setOnClickListener(this);
        mEnterOTP.setOnClickListener(this);
        mOTPGeneration.setOnClickListener(this);
        mOTPSubmit.setOnClickListener(this);
        // At first only the Send button is usable; the OTP field, Resend and Submit are hidden
        // until an OTP has been sent.
        enableSendOTPButton();
        disableSubmitOTPButton();
        disableResendOTP();
        disableEnterOTP();

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mActivityName = (Class<?>) mBundle.getSerializable("ActivityName");
        }
    }

    private void initViews() {
        mAppBar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (FontTextView) mAppBar.findViewById(R.id.textview_toolbar_title);
        mOTPResend = (FontTextView) findViewById(R.id.txt_otp_resend_verify);
        mPreFillMobNum = (EditText) findViewById(R.id.edt_auto_input_mobile_verify);
        mEnterOTP = (EditText) findViewById(R.id.edt_otp_input_verify);
        mOTPGeneration = (Button) findViewById(R.id.btn_generate_otp_verify);
        mOTPSubmit = (Button) findViewById(R.id.btn_otp_submit_verify);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_otp_resend_verify:
                // Resend empties the old entry before asking for a new OTP, so a stale code cannot
                // be submitted.
                mEnterOTP.getText().clear();
                if(NetworkManager.isInternetConnected(ActivityVerifyProfile.this,getString(R.string.msg_no_internet))) {
                    enableSubmitOTPButton();
                    generateOTP();
                }
                break;
            case R.id.btn_generate_otp_verify:
                if(NetworkManager.isInternetConnected(ActivityVerifyProfile.this,getString(R.string.msg_no_internet))) {
                    // The Send button is hidden while the request runs; the failure paths show it
                    // again.
                    disableSendOTPButton();
                    generateOTP();
                }
                break;
            case R.id.textview_toolbar_title:
                onBackPressed();
                break;
            case R.id.btn_otp_submit_verify:
                if(NetworkManager.isInternetConnected(ActivityVerifyProfile.this,getString(R.string.msg_no_internet))) {
                    // An empty field raises a toast and never reaches the server; a field with
                    // only spaces passes this check.
                    if (TextUtils.isEmpty(mEnterOTP.getText())) {
                        displayToast(getString(R.string.otp_invalid));
                        enableSubmitOTPButton();
                        return;
                    }
                    verifyOTP();
                }
                break;
        }
    }

    private void verifyOTP() {
        Utils.showProgressBar(this, false, -1);
        // The trimmed text is parsed as a long and then narrowed to int for the validation call.
        long mEnteredNumber = Long.parseLong(mEnterOTP.getText().toString().trim());
        int enteredOtp = (int) mEnteredNumber;
        ValidateMobileAndDeviceApiUtil.validateMobileAndDeviceApi(this, preferences.getPhoneNumber(), enteredOtp, MyApplication.getInstance().getDeviceID(), new ValidateMobileAndDeviceApiUtil.MobileDeviceIdListener() {
            @Override
            public void onSuccessMobileDevice(String response) {
                AppLog.log(TAG, "onSuccessResponse------ onSuccessMobileDevice : [163] " + response);
                Utils.dismissProgressBar();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // A reply with ModelState shows its Message and re-enables Submit. The
                    // StatusCode check below runs independently of it.
                    if (jsonObj.has("ModelState")) {
                        enableSubmitOTPButton();
                        displayToast(jsonObj.optString("Message"));
                    }
                    // Only the matched status goes on to sign in; any other reply leaves the
                    // screen as it is.
                    if (jsonObj.has("StatusCode") && jsonObj.getInt("StatusCode") == WSConstant.TAG_PHONE_AND_DEVICE_MATCHED) {
                        signInUser();
                    }
                } catch (JSONException e) {
                    AppLog.errLog(TAG, "Exception------ : JSONException :[188] " + e.getMessage());
                }

            }

            @Override
            public void onFailureMobileDevice(String response) {
                enableSubmitOTPButton();
                AppLog.errLog(TAG, "onSuccessResponse------: onFailureMobileDevice------ : [195] " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("StatusCode")) {
                        int statusCode = jsonObject.optInt("StatusCode");
                        final String message = jsonObject.getString("Message");
                        switch (statusCode) {
                            // Only codes 320 and 323 show their message; any other failure is just
                            // logged.
                            case 320:
                            case 323:
                                displayToast(message);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    AppLog.errLog(TAG, "Exception------: JSONException------ : [213] " + e.getMessage());
                }
                Utils.dismissProgressBar();
            }
        });
    }

    private void generateOTP() {
        Utils.showProgressBar(this, false, -1);
        GenerateOTPApiUtil.getOtpApi(this, preferences.getPhoneNumber(), new GenerateOTPApiUtil.OTPListener() {
            @Override
            public void onSuccessOTP() {
                AppLog.log(TAG, "onSuccessResponse------: onSuccessOTP [227] ");
                // A success clears the retry flag, so a later denial gets its own retry.
                mAuthRetried = false;
                HashMap<String, Object> props = new HashMap<>();
                props.put("From", "VerifyProfile");
                helper.createCustomEvent("SubmitOTP",props,false);
                helper.createScreenViewEvent("OTPScreen",false);
                displayToast(getString(R.string.otp_send));
                enableEnterOTP();
                enableResendOTP();
                enableSubmitOTPButton();
            }

            @Override
            public void onFailureOTP(String response) {
                enableSubmitOTPButton();
                AppLog.errLog(TAG, "onSuccessResponse------  onFailureOTP :[237] " + response);
                // Example: the first denial sets the flag and clicks Send, which checks the
                // network again and calls generateOTP. A second denial clears the flag and shows
                // Send, so the user has to start again.
                if (response != null && response.contains("Authorization has been denied for this request.")) {
                    if (!mAuthRetried) {
                        mAuthRetried = true;
                        mOTPGeneration.performClick();
                        return;
                    }
                    mAuthRetried = false;
                    enableSendOTPButton();
                    return;
                } else if (response != null && response.equalsIgnoreCase("The server could not be found. Please try again after some time!!") || response != null && response.equalsIgnoreCase("Connection TimeOut!. Please check your internet connection.")) {
                    displayToast(response);
                    onBackPressed();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("StatusCode")) {
                        int statusCode = jsonObject.optInt("StatusCode");
                        final String message = jsonObject.getString("Message");
                        // Codes 320, 322 and 323 all return the controls to their start state,
                        // with only Send showing. Other codes leave Submit enabled from the first
                        // line.
                        switch (statusCode) {
                            case 322:
                                enableSendOTPButton();
                                disableEnterOTP();
                                disableResendOTP();
                                disableSubmitOTPButton();
                                break;
                            case 320:
                            case 323:
                                enableSendOTPButton();
                                disableEnterOTP();
                                disableResendOTP();
                                disableSubmitOTPButton();
                                break;
                        }
                    }
                } catch (JSONException e) {
                    AppLog.errLog(TAG, "Exception------: JSONException------ : [282] " + e.getMessage());
                }
            }
        });
    }

    /**
     * Posts the device ID, the entered OTP and the phone number to the sign-in endpoint,
     * authorized with the currently stored token. A reply with access_token replaces that token
     * and closes the screen.
     */
    private void signInUser() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", preferences.getAccessToken());
        Long enteredOtp;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DeviceID", MyApplication.getInstance().getDeviceID());
            // Here the OTP is sent as a long, while verifyOTP passed it as an int.
            enteredOtp = Long.parseLong(mEnterOTP.getText().toString().trim());
            jsonObject.put("OTP", enteredOtp);
            jsonObject.put("MobileNumber", preferences.getPhoneNumber());
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException : [302] " + e.getMessage());
        }
        // Set on the shared WSRequest instance before the request, so it also applies to later
        // requests made through that instance.
        WSRequest.getInstance(ActivityVerifyProfile.this).setCancelable(false);
        WSRequest.getInstance(ActivityVerifyProfile.this).okHttprequest(Request.Method.DEPRECATED_GET_OR_POST, WSConstant.URL_NEW_SIGN_IN, Request.Method.POST, headers, jsonObject.toString(), true, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------ [315] " + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.has("access_token")) {
                        // The reply is parsed with the device-registration model. Token type and
                        // token are joined with a space: "Bearer" and "abc" become "Bearer abc",
                        // which later requests send as the Authorization header.
                        RegisterDeviceIdModel registerModel = (RegisterDeviceIdModel) new ParseResponse(response, WSConstant.URL_DEVICE_ID_REGISTRATION).getModel();
                        String authorization = registerModel.getToken_type() + " " + registerModel.getAccess_token();
                        preferences.setAccessToken(authorization);
                        displayToast(getString(R.string.verified_mobile_number));
                        // Without an access_token the screen stays open, and only the progress bar
                        // is dismissed.
                        navigateBactToPage();
                    }
                } catch (JSONException e) {
                    AppLog.errLog(TAG, "Exception------: JSONException------ : [341] " + e.getMessage());
                }
                Utils.dismissProgressBar();
            }

            @Override
            public void onFailureResponse(VolleyError e) {
                Utils.dismissProgressBar();
                AppLog.errLog(TAG, "Exception------ : VolleyError : [352]  " + e);
                enableSubmitOTPButton();
                // Every network failure shows this same fixed message, whatever the error was.
                displayToast("The server could not be found. Please try again after some time!!");
            }
        });

    }

    /**
     * The screen finishes with a right-to-left animation, while back uses left-to-right.
     */
    private void navigateBactToPage() {
        finish();
        Utils.animRightToLeft(ActivityVerifyProfile.this);
    }

    /**
     * Each enable helper sets enabled, full opacity and visible together, so a control hidden by
     * its matching disable helper comes back fully usable.
     */
    private void enableSendOTPButton() {
        mOTPGeneration.setEnabled(true);
        mOTPGeneration.setAlpha(1.0f);
        mOTPGeneration.setVisibility(View.VISIBLE);
    }

    /**
     * The button ends up hidden, and it stays hidden until enableSendOTPButton is called.
     */
    private void disableSendOTPButton() {
        mOTPGeneration.setEnabled(false);
        mOTPGeneration.setAlpha(0.5f);
        mOTPGeneration.setVisibility(View.INVISIBLE);
        mOTPGeneration.setEnabled(true);
        mOTPGeneration.setAlpha(1.0f);
    }

    private void enableEnterOTP() {
        mEnterOTP.setEnabled(true);
        mEnterOTP.setAlpha(1.0f);
        mEnterOTP.setVisibility(View.VISIBLE);
    }

    /**
     * The OTP field ends up hidden, and it stays hidden until enableEnterOTP is called.
     */
    private void disableEnterOTP() {
        mEnterOTP.setEnabled(false);
        mEnterOTP.setAlpha(0.5f);
        mEnterOTP.setVisibility(View.INVISIBLE);
        mEnterOTP.setEnabled(true);
        mEnterOTP.setAlpha(1.0f);
    }

    private void enableResendOTP() {
        mOTPResend.setEnabled(true);
        mOTPResend.setAlpha(1.0f);
        mOTPResend.setVisibility(View.VISIBLE);
    }

    private void disableResendOTP() {
        mOTPResend.setEnabled(false);
        mOTPResend.setAlpha(0.5f);
        mOTPResend.setVisibility(View.INVISIBLE);
        mOTPResend.setEnabled(true);
        mOTPResend.setAlpha(1.0f);
    }

    private void enableSubmitOTPButton() {
        mOTPSubmit.setEnabled(true);
        mOTPSubmit.setAlpha(1.0f);
        mOTPSubmit.setVisibility(View.VISIBLE);
    }

    private void disableSubmitOTPButton() {
        mOTPSubmit.setEnabled(false);
        mOTPSubmit.setAlpha(0.5f);
        mOTPSubmit.setVisibility(View.INVISIBLE);
        mOTPSubmit.setEnabled(true);
        mOTPSubmit.setAlpha(1.0f);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.animLeftToRight(ActivityVerifyProfile.this);
    }

    private void displayToast(String message) {
        Toast.makeText(message, false);
    }
}
