/*
 * Runs a phone-number sign-in that loads a user's saved profiles. The user enters a ten-digit
 * number and an OTP is requested. The OTP and device ID are then validated, and the returned
 * StatusCode picks the next step: register the device and validate again, ask the user to confirm
 * loading profiles, or call the new-sign-in endpoint, which stores an access token and then calls
 * the sign-in endpoint that returns the profiles. Profiles are saved to the local database and
 * preferences are updated. A "ProfileNotifier" local broadcast is sent, and a restore is offered
 * before the user goes to the dashboard or back to the screen named by the "key_state" extra. The
 * phone and OTP screens live in one layout and are switched by visibility, and both fields are
 * read again at each step, so they must still hold the entered values.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.fragments.FragmentSettings;
import com.branevia.classmate.google_drive.GoogleDriveBackActivity;
import com.branevia.classmate.google_drive.GoogleDriveRestoreActivity;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.models.RegisterDeviceIdModel;
import com.branevia.classmate.models.SignInModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.GenerateOTPApiUtil;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.UserInfo;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ValidateMobileAndDeviceApiUtil;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements View.OnClickListener, GenerateOTPApiUtil.OTPListener, ValidateMobileAndDeviceApiUtil.MobileDeviceIdListener {

    private static final String TAG = "SignInActivity";

    private Toolbar mAppBar;
    private FontTextView mTitle, textView;
    private View mSignInScreen, mOtpScreen;
    private Button mSigninSubmit, mOTPSubmit;
    private EditText phoneNumber, enteredOtp;
    private TableProfiles mTableProfiles;
    /**
     * Profiles parsed from the sign-in response; replaced on each successful sign-in and passed to
     * saveAllProfileToDB.
     */
    private ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> mProfileDetailsDataModel;
    private UpshotHelper helper;
    /**
     * Local broadcast intent with the "ProfileNotifier" action, built once in onCreate and sent
     * with the "LoginUser" extra after profiles are saved.
     */
    private Intent notifyProfile;

    /**
     * Hold the most recently built dialog; each call to showDialogForRestore or displayAlertDialog
     * overwrites both fields.
     */
    private AlertDialog.Builder mBuilder;
    private AlertDialog mAlert;

    /**
     * Screen tag from the "key_state" extra. Null means the dashboard opens after sign-in;
     * otherwise navigateBackToFromState matches it against known screen tags.
     */
    private String mFromState;
    /**
     * The "url" extra, passed on unchanged to the restore screen and to whichever screen is
     * returned to.
     */
    private String mFromStateValue;
    private SharedPreferences preferences;
    /**
     * Set when an authorization-denied failure triggers an automatic resubmit, so a second denial
     * stops instead of looping; cleared in onSuccessOTP and onSuccessMobileDevice.
     */
    private boolean mAuthRetried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        helper = new UpshotHelper();

        notifyProfile = new Intent("ProfileNotifier");

        Utils.setStatusBarColor(this, R.color.colorBlack);
        // init must run before the toolbar and button setup below, because it is what assigns
        // mAppBar, mSigninSubmit and mOTPSubmit via findViewById.
        init();
        preferences = SharedPreferences.getInstance(this);
        mAppBar.setNavigationIcon(R.drawable.ic_back);
        mAppBar.setLogo(R.drawable.clogo);
        // Tapping the toolbar logo goes home in a new task. The back icon and the title both route
        // through onBackPressed, so the OTP screen is handled before the activity is left.
        Utils.getToolbarLogoIcon(mAppBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHomeNewTask(SignInActivity.this);
            }
        });
        mAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle = (FontTextView) mAppBar.findViewById(R.id.textview_toolbar_title);
        mTitle.setText(getString(R.string.load_profile));
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both buttons share the activity's onClick, which dispatches by view ID.
        mSigninSubmit.setOnClickListener(this);
        mOTPSubmit.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back from the OTP screen returns to the phone-number screen inside this activity,
        // keeping the typed number. Only from the phone screen does it leave with the
        // left-to-right animation.
        if (mOtpScreen.getVisibility() == View.VISIBLE) {
            mOtpScreen.setVisibility(View.GONE);
            mSignInScreen.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
            Utils.animLeftToRight(SignInActivity.this);
        }
    }

    /**
     * Method will initialize all the views.
     */
    private void init() {
        // Extras are optional. Without them mFromState stays null, which later means "open the
        // dashboard"; a missing "url" leaves mFromStateValue null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFromState = (String) bundle.getString("key_state");

            if ((String) bundle.getString("url") != null)
                mFromStateValue = (String) bundle.getString("url");
        }

        mAppBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mAppBar);

        mSignInScreen = findViewById(R.id.signin_inc_layout);
        mOtpScreen = findViewById(R.id.otp_inc_layout);

        phoneNumber = (EditText) findViewById(R.id.phoneNum_et);
        textView = (FontTextView) findViewById(R.id.txt_otp_mob_confirm);
        mSigninSubmit = (Button) findViewById(R.id.submit_btn);
        mOTPSubmit = (Button) findViewById(R.id.btn_otp_submit);
        ((TextView) findViewById(R.id.txt_otp_resend)).setOnClickListener(this);
        enteredOtp = (EditText) findViewById(R.id.edt_otp_input);

        mAppBar.setBackgroundColor(getResources().getColor(R.color.colorBlack));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:

                // The number is accepted only if it has exactly ten characters and passes
                // isValidIndianNumber. For example, "9876543210" passes, while "0876543210" fails
                // on the leading zero. The confirmation label then masks all but the last four
                // digits: substring(6, 10) of "9876543210" gives "3210", shown as "XXXXXX3210".
                if (phoneNumber.getText().toString().length() == 10 && isValidIndianNumber(phoneNumber.getText().toString())) {
                    phoneNumber.setError(null);
                    textView.setText(Html.fromHtml("We have sent <b>OTP</b> to XXXXXX"+phoneNumber.getText().toString().substring(6, 10)));

                    // The result of the OTP request comes back through onSuccessOTP or
                    // onFailureOTP on this activity.
                    GenerateOTPApiUtil.getOtpApi(SignInActivity.this, Long.parseLong(phoneNumber.getText().toString()), SignInActivity.this);
                } else {
                    phoneNumber.setError(getString(R.string.phone_number_required));
                }
                break;

            case R.id.txt_otp_resend:
                // Resend clears any typed OTP and requests a new one for the number still in the
                // phone field.
                enteredOtp.getText().clear();
                GenerateOTPApiUtil.getOtpApi(SignInActivity.this, Long.parseLong(phoneNumber.getText().toString()), SignInActivity.this);
                break;

            case R.id.btn_otp_submit:
                // Validation needs a network connection and exactly six OTP characters. The OTP is
                // parsed as a long and cast to int; six digits fit in an int. The progress bar
                // shown after the call is dismissed in onSuccessMobileDevice or
                // onFailureMobileDevice.
                if (NetworkManager.isInternetConnected(this, null) && !TextUtils.isEmpty(enteredOtp.getText()) && enteredOtp.getText().length() == 6) {

                    ValidateMobileAndDeviceApiUtil.validateMobileAndDeviceApi(SignInActivity.this, Long.parseLong(phoneNumber.getText().toString()),
                            (int) Long.parseLong(enteredOtp.getText().toString().trim()), MyApplication.getInstance().getDeviceID(), this);
                    Utils.showProgressBar(this, false,-1);
                } else if (!TextUtils.isEmpty(enteredOtp.getText()) && enteredOtp.getText().length() == 6) {
                    // Six characters but no network gives the no-internet toast; any other length
                    // or an empty field gives the invalid-OTP toast.
                    displayToastMessage(getString(R.string.msg_no_internet), false);
                } else displayToastMessage(getString(R.string.otp_invalid), false);
                break;
        }
    }

    /**
     * Method to take specific action depending on status code.
     *
     * @param responseCode status code returned by the server.
     */
    private void navigateToSignInAction(int responseCode) {
        // responseCode is the StatusCode field from the validate response, as extracted in
        // onSuccessMobileDevice.
        switch (responseCode) {
            case 308:
                // OTP Verification Failed.
                displayToastMessage(getString(R.string.otp_verification_failed),false);
                break;
            case WSConstant.TAG_DEVICE_UNREGISTERED:
                // Required Authorization. Call Auth API.
                UserInfo.registerDeviceId(-1, this, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(final String resultResponse) {
                        long _mobileNumber = Long.parseLong(phoneNumber.getText().toString());
                        final int mOtp = (int) Long.parseLong(enteredOtp.getText().toString().trim());
                        final String mDeviceId =MyApplication.getInstance().getDeviceID();
                        ValidateMobileAndDeviceApiUtil.validateMobileAndDeviceApi(SignInActivity.this, _mobileNumber, mOtp, mDeviceId,SignInActivity.this);
                        // The progress bar is shown again here because onSuccessMobileDevice
                        // dismissed it before dispatching.
                        Utils.showProgressBar(SignInActivity.this, false,-1);
                    }

                    @Override
                    public void onFailureResponse(final VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError [223] : " + error.getMessage());
                        displayToastMessage(getString(R.string.msg_smthing_went_wrong), false);

                    }
                });
                break;

            case WSConstant.TAG_PHONE_NUMBER_UNREGISTERED:
                // No profiles exist for this number, so a long toast names the number and the
                // activity closes.
                Toast.makeText(SignInActivity.this, String.format(getResources().getString(R.string.profiles_not_created), phoneNumber.getText().toString()) + " " + getString(R.string.msg_no__profile_found_2), 1).show();
                finish();
                Utils.animRightToLeft(SignInActivity.this);
                break;
            case WSConstant.TAG_PHONE_AND_DEVICE_MISMATCHED:
                // Type 1 means that confirming opens a second, backup dialog of type 0, whose
                // confirm calls newSignIn; declining either dialog opens ProfileChooser.
                displayAlertDialog(getString(R.string.load_profiles), getString(R.string.load_profiles_for_registered_number) + " " + phoneNumber.getText().toString() + " ?", 1);
                break;
            // A matched phone and device skip both confirmation dialogs and go straight to
            // newSignIn.
            case WSConstant.TAG_PHONE_AND_DEVICE_MATCHED:
                // Sign In again to get Token
                newSignIn();
                break;
            default:
                // Any StatusCode not listed above, including unknown ones, falls through to the
                // generic error toast.
                displayToastMessage(getString(R.string.msg_smthing_went_wrong),false);
                break;
        }
    }

    /**
     * Method to validate Indian Phone Number.
     */
    private boolean isValidIndianNumber(String number) {
        // The pattern allows digits only, with no leading zero, and on its own accepts any length;
        // onClick enforces the ten-character length separately.
        String regex = "^[1-9][0-9]*$";
        return Pattern.matches(regex, number);
    }

    /**
     * Method to sign in user.
     */
    private void signInUser() {
        // The Authorization header reads the token that newSignIn has just stored, so this request
        // depends on running after newSignIn succeeds.
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        header.put("Content-Type", "application/json");
        header.put("Authorization", preferences.getAccessToken());

        JSONObject jsonObject = new JSONObject();
        try {
            // Both values are parsed again from the input fields, so those fields must still hold
            // what was validated.
            jsonObject.put("MobileNumber", Long.parseLong(phoneNumber.getText().toString()));
            jsonObject.put("OTP", Long.parseLong(enteredOtp.getText().toString().trim()));
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException : " + e.getMessage());
        }

        // Marks the shared WSRequest instance non-cancelable before this request.
        WSRequest.getInstance(this).setCancelable(false);
        WSRequest.getInstance(this).okHttprequest(-1, WSConstant.URL_SIGNIN, Request.Method.POST, header,
                jsonObject.toString(), true, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        AppLog.log(TAG, "onSuccessResponse------ [302] " + response);

                        // The same response body is parsed twice: as a SignInModel for the first
                        // profile's ID and image, and as a profile list for saving.
                        ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_SIGNIN);
                        SignInModel model = (SignInModel) parseResponse.getModel();

                        ParseResponse parseProfileResponse = new ParseResponse(response, WSConstant.URL_PROFILES);
                        mProfileDetailsDataModel = new ArrayList<>();
                        mProfileDetailsDataModel = ((ProfileDetailsDataModel) parseProfileResponse.getModel()).getProfileDetails();

                        // An empty profile list shows the no-profile toast, opens ProfileChooser
                        // and finishes this activity.
                        if (mProfileDetailsDataModel != null && mProfileDetailsDataModel.size() == 0) {
                            Utils.dismissProgressBar();
                            Toast.makeText(SignInActivity.this, String.format(getResources().getString(R.string.profiles_not_created), phoneNumber.getText().toString()) + " " + getString(R.string.msg_no__profile_found_2), 1).show();
                            Intent intent = new Intent(SignInActivity.this, ProfileChooser.class);
                            startActivity(intent);
                            finish();
                            Utils.animRightToLeft(SignInActivity.this);
                        }

                        // A non-empty list is stored in the database, then the phone number and
                        // first profile's ID and picture go into preferences and the FCM token is
                        // sent to the server. The restore dialog is then shown.
                        if (mProfileDetailsDataModel != null && mProfileDetailsDataModel.size() > 0) {
                            saveAllProfileToDB(mProfileDetailsDataModel);

                            long phoneNo = Long.parseLong(phoneNumber.getText().toString());
                            preferences.setPhoneNumber(phoneNo);
                            preferences.setProfileId(model.getProfiles().get(0).getID());
                            preferences.setUserProfilePic(model.getProfiles().get(0).getImage());
                            Utils.sendRegistrationToServer(preferences.getFCMRegistration(), true);
                            showDialogForRestore();

                            // The broadcast goes out right after the restore dialog is shown,
                            // without waiting for the user's answer.
                            notifyProfile.putExtra("LoginUser", true);
                            LocalBroadcastManager.getInstance(SignInActivity.this).sendBroadcast(notifyProfile);
                        }
                    }

                    @Override
                    public void onFailureResponse(final VolleyError error) {
                        Utils.dismissProgressBar();
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[328] " + error);
                        // Only the authorization-denied message leads to the verify dialog; any
                        // other failure is just logged after the progress bar is dismissed.
                        if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                            AppLog.errLog(TAG, "Exception------ : VolleyError :[333] " + error.getMessage());
                            Utils.displayVerifyProfileDialog(SignInActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Re-verification runs only for the neutral button and only
                                    // when a phone number is stored; the code treats -1 as "none".
                                    if (which == DialogInterface.BUTTON_NEUTRAL && preferences.getPhoneNumber() != -1) {
                                        Utils.verifyAuthToken(SignInActivity.this, SignInActivity.class);
                                        Utils.animRightToLeft(SignInActivity.this);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Method to navigate profiles_dashboard_activity.
     */
    private void navigateToProfileDashboard() {
        // The progress bar is dismissed before leaving, and finish removes this screen from the
        // back stack.
        Intent switchActivity = new Intent(SignInActivity.this, ProfilesDashboardActivity.class);
        Utils.dismissProgressBar();
        startActivity(switchActivity);
        finish();
        Utils.animRightToLeft(SignInActivity.this);
    }

    /**
     * Method to save profiles into local database.
     *
     * @param dataModelProfileArrayList
     */
    private void saveAllProfileToDB(ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> dataModelProfileArrayList) {
        // A new TableProfiles is created for each save and opened, bulk-inserted into and closed
        // within this call.
        mTableProfiles = new TableProfiles();
        mTableProfiles.openDB(this);
        mTableProfiles.insertAllProfileDetails(dataModelProfileArrayList);
        mTableProfiles.closeDB();
    }

    /**
     * Method for NewSignIn API
     */
    private void newSignIn() {
        // Sends the device ID, OTP and phone number with the current access token. The endpoint's
        // response supplies the new token used by signInUser.
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        header.put("Content-Type", "application/json");
        header.put("Authorization", preferences.getAccessToken());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DeviceID", MyApplication.getInstance().getDeviceID());
            jsonObject.put("OTP", Long.parseLong(enteredOtp.getText().toString().trim()));
            jsonObject.put("MobileNumber", Long.parseLong(phoneNumber.getText().toString()));
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException : [400] " + e.getMessage());
        }

        WSRequest.getInstance(this).setCancelable(false);

        WSRequest.getInstance(this).okHttprequest(-1, WSConstant.URL_NEW_SIGN_IN, Request.Method.POST, header,
                jsonObject.toString(), true, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        AppLog.log(TAG, "" + TAG + " : onSuccessResponse------ 440. " + response);

                        ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_SIGNIN);
                        SignInModel model = (SignInModel) parseResponse.getModel();

                        // The token is stored as token type, a space, then the access token; for
                        // example, type "Bearer" and token "abc" give "Bearer abc".
                        parseResponse = new ParseResponse(response, WSConstant.URL_DEVICE_ID_REGISTRATION);
                        RegisterDeviceIdModel registerDeviceIdModel = (RegisterDeviceIdModel) parseResponse.getModel();
                        // Storing access token to sharedpreferences.
                        preferences.setAccessToken(registerDeviceIdModel.getToken_type() + " " + registerDeviceIdModel.getAccess_token());

                        // Called only after the token is saved, so signInUser's header carries the
                        // new value; the progress bar stays up across both requests.
                        signInUser();
                    }

                    @Override
                    public void onFailureResponse(final VolleyError error) {
                        // On failure the progress bar is dismissed and the error logged; the user
                        // stays on the OTP screen.
                        Utils.dismissProgressBar();
                        AppLog.errLog(TAG, "Exception------ : VolleyError : [414]  " + error);
                    }
                });
    }


    /**
     * Method to show dialog for Restore.
     */
    private void showDialogForRestore() {
        // A non-cancelable dialog. Yes forwards key_state and url to the restore activity. No
        // opens the dashboard when there is no from-state, otherwise it returns to that screen.
        mBuilder = new AlertDialog.Builder(SignInActivity.this, R.style.AlertDialogCustom);
        mBuilder.setMessage(R.string.msg_do_you_want_to_restore)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Bundle args = new Bundle();
                        args.putString("key_state", mFromState);
                        args.putString("url", mFromStateValue);
                        navigateToNextPage(GoogleDriveRestoreActivity.class, args, true);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (mFromState == null) {
                            navigateToProfileDashboard();
                        } else navigateBackToFromState();
                    }
                });

        mAlert = mBuilder.create();
        mAlert.setTitle(getString(R.string.restore));
        mAlert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
        mAlert.show();
    }

    /**
     * Method to display Alert Dialog.
     *
     * @param message String.
     */
    private void displayAlertDialog(String title, String message, final int type) {
        // The type selects what Yes does: 1 chains to a second dialog of type 0, and 0 calls
        // newSignIn. No opens ProfileChooser and finishes this activity in both cases.
        mBuilder = new AlertDialog.Builder(SignInActivity.this, R.style.AlertDialogCustom);
        mBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (type == 1) {
                            displayAlertDialog(getString(R.string.title_backup), getString(R.string.msg_backup_2), 0);
                        } else newSignIn();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent(SignInActivity.this, ProfileChooser.class);
                        startActivity(intent);
                        finish();
                        Utils.animRightToLeft(SignInActivity.this);
                    }
                });

        mAlert = mBuilder.create();
        mAlert.setTitle(title);
        mAlert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
        mAlert.show();
    }

    @Override
    public void onSuccessOTP() {
        AppLog.log(TAG, "onSuccessResponse------: onSuccessOTP [479] ");
        // A successful OTP request resets the retry flag, logs two analytics events and switches
        // to the OTP screen.
        mAuthRetried = false;
        HashMap<String, Object> customParams = new HashMap<>();
        customParams.put("From", "LoadProfile");
        helper.createCustomEvent("SubmitOTP", customParams, false);
        helper.createScreenViewEvent("OTPScreen",false);
        mSignInScreen.setVisibility(View.GONE);
        mOtpScreen.setVisibility(View.VISIBLE);
        displayToastMessage(getString(R.string.otp_send),false);
    }

    @Override
    public void onFailureOTP(String error) {
        AppLog.log(TAG, "onFailureOTP------  onFailureOTP :[544] " + error);
        // These two specific connection messages show a toast and close the activity; other
        // messages fall through to the denial check.
        if (error != null && error.equalsIgnoreCase("The server could not be found. Please try again after some time!!") || error != null && error.equalsIgnoreCase("Connection TimeOut!. Please check your internet connection.")) {
            displayToastMessage(error,false);
            finish();
            Utils.animLeftToRight(this);
        }

        if (error != null && error.contains("Authorization has been denied for this request.") && !mAuthRetried) {
            // On authorization denial the number is submitted again, once, through the normal
            // submit path, so validation runs again too.
            mAuthRetried = true;
            mSigninSubmit.performClick();
        }
    }

    @Override
    public void onSuccessMobileDevice(String response) {
        AppLog.log(TAG, "onSuccessResponse------ onSuccessMobileDevice : [552] " + response);
        mAuthRetried = false;
        // The progress bar is dismissed before parsing. A body without an integer StatusCode
        // raises JSONException, which is only logged, so no navigation happens.
        Utils.dismissProgressBar();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int responseCode = jsonObject.getInt("StatusCode");
            navigateToSignInAction(responseCode);
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException :[195] " + e.getMessage());
        }
    }

    @Override
    public void onFailureMobileDevice(String response) {
        AppLog.errLog(TAG, "onSuccessResponse------: onFailureMobileDevice------ : [572] " + response );
        // On authorization denial the OTP submit is re-run once through its click handler, with
        // the same checks as a user tap.
        if (response != null && response.contains("Authorization has been denied for this request.")) {
            // A second denial within one attempt stops retrying and only dismisses the progress
            // bar.
            if (!mAuthRetried) {
                mAuthRetried = true;
                mOTPSubmit.performClick();
            } else {
                Utils.dismissProgressBar();
            }
        }else {
            try {
                // For other failures the body is read as JSON. Status 320 or 323 shows the
                // server's Message as a notifying toast and steps back. Other codes, a missing
                // Message or a non-JSON body only end with the progress bar dismissed.
                JSONObject errorJsonObj = new JSONObject(response);
                if (errorJsonObj.has("StatusCode")) {
                    int errorStatusCode = errorJsonObj.optInt("StatusCode");
                    String errorMsg = errorJsonObj.getString("Message");
                    if (errorStatusCode == 320 || errorStatusCode == 323) {
                        displayToastMessage(errorMsg,true);
                        Utils.animLeftToRight(SignInActivity.this);
                        // The OTP screen is visible at this point, so onBackPressed returns to the
                        // phone-number screen rather than finishing.
                        onBackPressed();
                    }
                }

            } catch (JSONException e) {
                AppLog.errLog(TAG, "Exception------: JSONException------ : [1047] " + response);
            }

            Utils.dismissProgressBar();

        }
    }


    /**
     * The bundle carries the stored profile ID and the url extra. The from-state tag is compared
     * case-insensitively against each screen's TAG, and the FragmentSettings tag opens the backup
     * activity. An unmatched tag opens the dashboard.
     */
    private void navigateBackToFromState() {
        Bundle bundle = new Bundle();
        bundle.putString("key_userid", preferences.getProfileId());
        bundle.putString("url", mFromStateValue);
        // When the stored phone number is -1, none of the branches runs.
        if (preferences.getPhoneNumber() != -1) {
            if (mFromState.equalsIgnoreCase(MyTimetableActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(MyTimetableActivity.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(CareerExplorerActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(CareerExplorerActivity.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(UncoverAnimation.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(UncoverAnimation.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(SubjectFundasChooseClassActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(SubjectFundasChooseClassActivity.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(SchedulerActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(SchedulerActivity.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(FunZoneActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(FunZoneActivity.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(QuizCornerActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(QuizCornerActivity.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(ChangePhoneNumber.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(ChangePhoneNumber.class, bundle, true);
            }else if(mFromState.equalsIgnoreCase(FragmentSettings.TAG)){
                Utils.dismissProgressBar();
                navigateToNextPage(GoogleDriveBackActivity.class, bundle, true);
            }else if (mFromState.equalsIgnoreCase(SpellbeeAudioActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(SpellbeeAudioActivity.class, bundle, true);
            } else {
                Intent switchActivity = new Intent(SignInActivity.this, ProfilesDashboardActivity.class);
                Utils.dismissProgressBar();
                startActivity(switchActivity);
                finish();
                Utils.animRightToLeft(SignInActivity.this);
            }
        }
    }

    /**
     * Passes the message and the isNotify flag straight to the app's Toast helper.
     */
    private void displayToastMessage(final String msg, boolean isNotify) {
        Toast.makeText(msg, isNotify);
    }


}
