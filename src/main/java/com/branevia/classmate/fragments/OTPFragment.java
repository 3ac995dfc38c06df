/*
 * Runs the one-time-password step of creating a profile: the user types the six-digit code sent to
 * the phone, and the code is checked against the mobile number and this device's id. The
 * validation status then picks the next move: register the device and validate again, sign up a
 * new user, or show an error or dialog. Sign-up stores the returned access token and then signs in
 * with the same number and code. Sign-in saves the profiles locally and opens either the profiles
 * dashboard or the screen named by the "key_state" argument. The shared preferences object must be
 * set before sign-up or sign-in runs, because both read the access token from it for the
 * Authorization header.
 */
package com.branevia.classmate.fragments;

import com.branevia.classmate.constants.WSConstant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.CareerExplorerActivity;
import com.branevia.classmate.activities.ChangePhoneNumber;
import com.branevia.classmate.activities.FunZoneActivity;
import com.branevia.classmate.activities.MyTimetableActivity;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.activities.ProfilesDashboardActivity;
import com.branevia.classmate.activities.QuizCornerActivity;
import com.branevia.classmate.activities.SchedulerActivity;
import com.branevia.classmate.activities.SpellbeeAudioActivity;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.google_drive.GoogleDriveBackActivity;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.models.RegisterDeviceIdModel;
import com.branevia.classmate.models.SignInModel;
import com.branevia.classmate.models.SignUpModel;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment receives its own callbacks for mobile/device validation, OTP generation and button
 * clicks, so every network result comes back into the methods below rather than into separate
 * listener objects.
 */
public class OTPFragment extends BaseFragment implements ValidateMobileAndDeviceApiUtil.MobileDeviceIdListener, View.OnClickListener, GenerateOTPApiUtil.OTPListener {
    private static final String TAG = "OTPFragment";
    private static final String ARG_PROFILE_PIC = "ProfilePic";
    private static final String ARG_PROFILE_NAME = "ProfileName";
    private static final String ARG_DOB = "DOB";
    private static final String ARG_MOBILE = "Mobile";
    private static final String ARG_EMAIL = "Email";
    private Button mOTPSubmit;
    private FontTextView textView;
    private TextView resendOtp;
    private String mProfilePic;
    private String mProfileName;
    private String mDob;
    /**
     * The mobile number is held as a long, so it keeps no leading zeros and is sent as a JSON
     * number in every request.
     */
    private long mPhoneNumber;
    private String mEmail;
    /**
     * The caller's screen tag, read from "key_state"; null sends a successful sign-in to the
     * profiles dashboard, and any other value is matched in navigateBackToFromState.
     */
    private String mFromState;
    private EditText otpInput;
    private OnFragmentInteractionListener mListener;
    /**
     * Shows the dialog built in displayAlertDialog; only one builder is ever created per fragment
     * instance.
     */
    private AlertDialog mAlert;
    private AlertDialog.Builder mBuilder;
    private SharedPreferences preferences;
    /**
     * Limits the automatic resubmit after an authorization-denied validation reply to one attempt,
     * until a successful validation clears it.
     */
    private boolean mAuthRetried;
    /**
     * Profiles parsed from the sign-in response; they are written to the local table and decide
     * which navigation branch runs.
     */
    private ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> mProfileDetailsDataModel;

    public OTPFragment() {

    }

    /**
     * Packs the profile details into the argument bundle so onCreate can restore them after
     * Android recreates the fragment. "key_state" is not set here, so a caller that wants to
     * return to a feature screen has to add it to the arguments itself.
     */
    public static OTPFragment newInstance(String profilePic, String profileName, String dob, long mobile, String email) {
        OTPFragment fragment = new OTPFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PROFILE_PIC, profilePic);
        args.putString(ARG_PROFILE_NAME, profileName);
        args.putString(ARG_DOB, dob);
        args.putLong(ARG_MOBILE, mobile);
        args.putString(ARG_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: a phone number of 0 and null strings,
        // which later screens and requests depend on.
        if (getArguments() != null) {
            mProfilePic = getArguments().getString(ARG_PROFILE_PIC);
            mProfileName = getArguments().getString(ARG_PROFILE_NAME);
            mDob = getArguments().getString(ARG_DOB);
            mPhoneNumber = getArguments().getLong(ARG_MOBILE);
            mEmail = getArguments().getString(ARG_EMAIL);
            mFromState = getArguments().getString("key_state");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.layout_otp, container, false);
        otpInput=rootView.findViewById(R.id.edt_otp_input);
        resendOtp=rootView.findViewById(R.id.txt_otp_resend);
        mOTPSubmit=rootView.findViewById(R.id.btn_otp_submit);
        textView=rootView.findViewById(R.id.txt_otp_mob_confirm);
        // Shows only the digits at positions 6 to 9 of the number's decimal form, so 9876543210
        // displays as XXXXXX3210. The number needs at least ten digits, or substring throws while
        // the view is built.
        textView.setText(Html.fromHtml("We have sent <b>OTP</b> to XXXXXX"+Long.toString(mPhoneNumber).substring(6,10)));
        resendOtp.setOnClickListener(this);
        mOTPSubmit.setOnClickListener(this);
        // The preferences are fetched again here and also in onAttach, so they are ready before
        // any click can start a request that reads the access token.
        preferences = SharedPreferences.getInstance(getContext());
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interaction interface; any other host fails at
        // attach time with a RuntimeException instead of failing later on a null listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        preferences = SharedPreferences.getInstance(getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops onButtonPressed from calling back into an activity that is
        // no longer attached.
        mListener = null;
    }

    @Override
    public void onSuccessMobileDevice(String responseString) {
        AppLog.log(TAG, TAG + " : onSuccessResponse------ onSuccessMobileDevice : [175] " + responseString);
        // A successful reply clears the retry flag, so a later authorization failure may trigger
        // one fresh resubmit.
        mAuthRetried = false;

        Utils.dismissProgressBar();

        try {
            // Only the integer "StatusCode" is read here; a reply without it throws JSONException,
            // which is logged, and no navigation happens.
            JSONObject jObj = new JSONObject(responseString);
            int statusCode = jObj.getInt("StatusCode");
            navigateToSignUpAction(statusCode);
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException :[195] " + e.getMessage());
        }
    }

    @Override
    public void onFailureMobileDevice(String responseString) {
        AppLog.errLog(TAG, "onSuccessResponse------: onFailureMobileDevice------ : [213] " + responseString);

        // An authorization-denied reply re-runs the submit handler once, which validates again if
        // the field still holds six characters.
        if (responseString != null && responseString.contains("Authorization has been denied for this request.")) {
            if (!mAuthRetried) {
                mAuthRetried = true;
                mOTPSubmit.performClick();
            }
            Utils.dismissProgressBar();
            return;
        }


        // Any other failure is parsed as JSON. Status 323 shows the server's "Message" text and
        // leaves the screen through the activity's back handling, while other statuses only end
        // the progress bar.
        try {
            JSONObject jObj = new JSONObject(responseString);

            if (jObj.has("StatusCode")) {

                int statusCode = jObj.optInt("StatusCode");
                String msg = jObj.getString("Message");

                if (statusCode == 323) {
                    Toast.makeText(msg, true);
                    Utils.animLeftToRight(getActivity());
                    getActivity().onBackPressed();
                }
            }
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------: JSONException------ : [229] " + responseString);
        }
        Utils.dismissProgressBar();
    }

    /**
     * Maps the validation status to the next action. Both phone-and-device cases show the same
     * dialog, whose OK button closes the hosting activity.
     */
    private void navigateToSignUpAction(int statusCode) {

        switch (statusCode) {

            // Status 310 registers this device first, then repeats the OTP validation. A failure
            // here shows a generic error, and the progress bar stays as it is.
            case WSConstant.TAG_DEVICE_UNREGISTERED:         // Register Device Id
                UserInfo.registerDeviceId(-1, getActivity(), new IWSRequest() {

                    @Override
                    public void onSuccessResponse(String responseStr) {
                        // The text is parsed as a long and narrowed to int, so leading zeros
                        // disappear: "004512" is sent as 4512.
                        int otpPin = (int) Long.parseLong(otpInput.getText().toString().trim());
                        // Registration succeeded, so the same validation request runs again and
                        // its reply returns to onSuccessMobileDevice or onFailureMobileDevice.
                        ValidateMobileAndDeviceApiUtil.validateMobileAndDeviceApi(OTPFragment.this.getActivity(), mPhoneNumber, otpPin, MyApplication.getInstance().getDeviceID(), OTPFragment.this);

                        // Show progress bar
                        Utils.showProgressBar(getActivity(), false, -1);
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError [235] : " + error.getMessage());
                        Toast.makeText(getString(R.string.msg_smthing_went_wrong), false);
                    }
                });

                break;

            case 308: // OTP Invalid
                Toast.makeText(getString(R.string.otp_verification_failed), false);
                break;

            case WSConstant.TAG_PHONE_NUMBER_UNREGISTERED: // Success New Mobile Number and user
                // A number with no account moves on to sign-up, which reuses the profile details
                // passed in and the code still in the input field.
                signUpUser();
                break;

            case WSConstant.TAG_PHONE_AND_DEVICE_MISMATCHED: // <valid> Mobile Number but, Associated with different Device Id
                displayAlertDialog(getString(R.string.registered_number), getString(R.string.registered_number_with_other_device), 0);
                break;

            case WSConstant.TAG_PHONE_AND_DEVICE_MATCHED: // <valid> Mobile Number registered with another device
                displayAlertDialog(getString(R.string.registered_number), getString(R.string.registered_number_with_other_device), 0);
                break;

            default:
                Toast.makeText(getString(R.string.msg_smthing_went_wrong), false);
                break;
        }
    }

    /**
     * The builder guard means a second call on the same fragment returns at once, so the dialog
     * appears at most once per instance even if several statuses request it.
     */
    private void displayAlertDialog(String title, String msg, int which) {
        if (mBuilder != null) {
            return;
        }

        mBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        mBuilder.setMessage(msg).setCancelable(false);

        // The which argument picks the single button: -1 adds a plain "No" dismiss, 1 an "OK"
        // dismiss, and 0 a neutral "OK" that also finishes the activity. Any other value gives a
        // dialog with no button, and because it is not cancelable it cannot be closed.
        switch (which) {

            case -1:
                mBuilder.setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                break;

            case 1:
                mBuilder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                break;

            case 0:
                mBuilder.setNeutralButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        getActivity().finish();
                        Utils.animRightToLeft(getActivity());
                    }
                });
                break;

            default:
                break;
        }

        mAlert = mBuilder.create();
        mAlert.setTitle(title);
        // The dialog window has to exist before its background can be replaced, so this runs after
        // create() and before show().
        mAlert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
        mAlert.show();
    }

    @Override
    public void onClick(View view) {
        // Both the submit button and the resend text use this handler, so they are told apart by
        // view id.
        switch (view.getId()){
            case R.id.btn_otp_submit:{
                if (!NetworkManager.isInternetConnected(getActivity(), null)&&!(TextUtils.isEmpty(otpInput.getText())&&otpInput.getText().length()==6) ) {
                    if(!TextUtils.isEmpty(otpInput.getText())&&otpInput.getText().length()==6) {
                        Toast.makeText(getActivity(),getString(R.string.msg_no_internet), 0).show();
                    }else{
                        Toast.makeText(getString(R.string.otp_invalid),false);
                    }
                } else {

                    // The field must hold exactly six characters to be sent; it is parsed as a
                    // long, so the six characters must be digits or parsing throws.
                    if (!TextUtils.isEmpty(otpInput.getText())&&otpInput.getText().length()==6) {

                        int otpPin = (int) Long.parseLong(otpInput.getText().toString().trim());
                        ValidateMobileAndDeviceApiUtil.validateMobileAndDeviceApi(OTPFragment.this.getActivity(), mPhoneNumber, otpPin, MyApplication.getInstance().getDeviceID(), OTPFragment.this);

                        // Show progress bar
                        Utils.showProgressBar(getActivity(), false, -1);
                    } else {
                        Toast.makeText(getString(R.string.otp_invalid),false);
                    }
                }
                break;
            }
            case R.id.txt_otp_resend:{
                // Clearing the field before asking for a new code keeps an old code from being
                // submitted with the new one.
                otpInput.getText().clear();
                // The outcome arrives in onSuccessOTP or onFailureOTP.
                GenerateOTPApiUtil.getOtpApi(OTPFragment.this.getActivity(), mPhoneNumber,OTPFragment.this);
                break;
            }
        }
    }

    @Override
    public void onSuccessOTP() {
        AppLog.log(TAG, "onSuccessResponse------: onSuccessOTP [347] ");

        // A new code was sent, so analytics records a "SubmitOTP" custom event from
        // "CreateProfile" and an "OTPScreen" view before the user is told.
        UpshotHelper upshotHelper = new UpshotHelper();
        HashMap<String, Object> keyValue = new HashMap<>();
        keyValue.put("From", "CreateProfile");
        upshotHelper.createCustomEvent("SubmitOTP", keyValue, false);
        upshotHelper.createScreenViewEvent("OTPScreen", false);
        Toast.makeText(getString(R.string.otp_send),false);
    }

    @Override
    public void onFailureOTP(String error) {
        AppLog.errLog(TAG, "onSuccessResponse------: onFailureOTP [352] : " + error);
        Toast.makeText(getString(R.string.otp_not_send),false);
    }

    /**
     * Creates the account with the stored profile details and the entered code, then chains
     * straight into sign-in on success. The progress bar started by the submit is left running for
     * sign-in to finish.
     */
    private void signUpUser() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        // The token saved earlier in preferences is sent as-is; this request then replaces it with
        // the one in the response.
        headers.put("Authorization", preferences.getAccessToken());


        // Create JSONObject to signUp User according to the Profile details
        JSONObject obj = new JSONObject();
        try {
            obj.put("MobileNumber", mPhoneNumber);
            obj.put("ProfileName", mProfileName.trim());
            obj.put("DeviceID", MyApplication.getInstance().getDeviceID());
            obj.put("DOB", mDob);
            // Email is skipped only when it is exactly the empty string, so a user who gave no
            // address sends no Email field.
            if (!"".equals(mEmail)) {
                obj.put("Email", mEmail);
            }
            // Here the code is sent as a long, so leading zeros are dropped just as in validation.
            obj.put("OTP", Long.parseLong(otpInput.getText().toString().trim()));
            obj.put("Image", mProfilePic);
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException : [402] " + e.getMessage());
        }

        // Makes the shared request's progress indicator non-cancelable so the user cannot
        // interrupt account creation halfway.
        WSRequest.getInstance(getActivity()).setCancelable(false);
        WSRequest.getInstance(getActivity()).requestWithParam(-1, WSConstant.URL_SIGNUP, Request.Method.POST, headers, obj.toString(), true, new IWSRequest() {

            @Override
            public void onSuccessResponse(String responseStr) {
                // The response carries the access token, so it is not logged
                AppLog.log(TAG, "onSuccessResponse------  : [409] ");

                // parse response data
                ParseResponse parseResponse = new ParseResponse(responseStr, WSConstant.URL_SIGNUP);
                SignUpModel signUpModel = (SignUpModel) parseResponse.getModel();

                // The same response body is parsed a second time as a device-registration model,
                // because the new token comes in the sign-up reply.
                parseResponse = new ParseResponse(responseStr, WSConstant.URL_DEVICE_ID_REGISTRATION);
                RegisterDeviceIdModel registerDeviceIdModel = (RegisterDeviceIdModel) parseResponse.getModel();

                // Save valid access token in Shared Preferences
                preferences.setAccessToken(registerDeviceIdModel.getToken_type() + " " + registerDeviceIdModel.getAccess_token());

                // Call for sign in user to get User information
                OTPFragment.this.signInUser(mPhoneNumber);
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                AppLog.errLog(TAG, "Exception------ : VolleyError : [435] " + error);
                // A failed sign-up only hides the progress bar; the user stays on this screen and
                // may submit again.
                Utils.dismissProgressBar();
            }
        });
    }

    /**
     * Finishes the hosting activity after starting the dashboard, so pressing back from the
     * dashboard does not return to the OTP screen.
     */
    private void navigateToProfileDashboard(String response) {
        Intent intent = new Intent(getActivity(), ProfilesDashboardActivity.class);

        Toast.makeText(getActivity(), getString(R.string.profile_created_msg), 0).show();
        Utils.dismissProgressBar();
        startActivity(intent);
        getActivity().finish();
        Utils.animRightToLeft(getActivity());
    }

    /**
     * Routes back to the feature screen that started sign-up, and only when a phone number has
     * been saved, which signInUser has just done. The state is compared without regard to case
     * against each screen's TAG, and the settings tag leads to the Google Drive backup screen.
     */
    private void navigateBackToFromState() {
        Bundle bundle = new Bundle();
        SharedPreferences sharedPreferences = SharedPreferences.getInstance(getContext());
        // The target screen gets the new profile id under "key_userid".
        bundle.putString("key_userid", sharedPreferences.getProfileId());

        if (sharedPreferences.getPhoneNumber() != -1) {
            if (mFromState.equalsIgnoreCase(MyTimetableActivity.TAG)) {
                navigateToNextActivity(MyTimetableActivity.class, bundle, true);
            } else
            if (mFromState.equalsIgnoreCase(CareerExplorerActivity.TAG)) {
                navigateToNextActivity(CareerExplorerActivity.class, bundle, true);
            } else
            if (mFromState.equalsIgnoreCase(UncoverAnimation.TAG)) {
                navigateToNextActivity(UncoverAnimation.class, bundle, true);
            } else
            if (mFromState.equalsIgnoreCase(SchedulerActivity.TAG)) {
                navigateToNextActivity(SchedulerActivity.class, bundle, true);
            } else
            if (mFromState.equalsIgnoreCase(QuizCornerActivity.TAG)) {
                navigateToNextActivity(QuizCornerActivity.class, bundle, true);
            } else
            if (mFromState.equalsIgnoreCase(FunZoneActivity.TAG)) {
                navigateToNextActivity(FunZoneActivity.class, bundle, true);
            } else
            if (mFromState.equalsIgnoreCase(ChangePhoneNumber.TAG)) {
                navigateToNextActivity(ChangePhoneNumber.class, bundle, true);
            } else
                if (mFromState.equalsIgnoreCase(SpellbeeAudioActivity.TAG)) {
                    navigateToNextActivity(SpellbeeAudioActivity.class, bundle, true);
                } else
                    if (mFromState.equalsIgnoreCase(FragmentSettings.TAG)) {
                        Utils.dismissProgressBar();
                        navigateToNextActivity(GoogleDriveBackActivity.class, bundle, true);
                    }

            // Hide progress bar
            Utils.dismissProgressBar();
        }

        // Hide progress bar
        Utils.dismissProgressBar();
    }

    /**
     * Signs in with the number and the same entered code, using the token that signUpUser has just
     * stored, and decides from the returned profiles where the user lands.
     */
    private void signInUser(long mMobileNumber) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", preferences.getAccessToken());

        // Create JSONObject to SignIn User according to the Mobile Number and OTP
        JSONObject obj = new JSONObject();
        try {
            obj.put("MobileNumber", mMobileNumber);
            obj.put("OTP", Long.parseLong(otpInput.getText().toString().trim()));

        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException :[468] " + e.getMessage());
        }

        WSRequest.getInstance(getActivity()).setCancelable(false);
        // Unlike sign-up, this call goes through the OkHttp path of the shared request helper, and
        // its result comes back to the listener below.
        WSRequest.getInstance(getActivity()).okHttprequest(-1, WSConstant.URL_SIGNIN, Request.Method.POST, headers, obj.toString(), true, new IWSRequest() {

            @Override
            public void onSuccessResponse(String responseStr) {
                AppLog.log(TAG, "onSuccessResponse------ [470] " + responseStr);

                // parse response data
                ParseResponse parseResponse = new ParseResponse(responseStr, WSConstant.URL_SIGNIN);
                SignInModel signInModel = (SignInModel) parseResponse.getModel();

                // The response body is parsed again as a profiles model to get the list of
                // profiles.
                parseResponse = new ParseResponse(responseStr, WSConstant.URL_PROFILES);
                mProfileDetailsDataModel = new ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder>();
                mProfileDetailsDataModel = ((ProfileDetailsDataModel) parseResponse.getModel()).getProfileDetails();

                // Check if any profile is created or not
                if (mProfileDetailsDataModel != null && mProfileDetailsDataModel.size() == 0) {
                    Toast.makeText(getActivity(),
                            String.format(getResources().getString(R.string.profiles_not_created),
                                    mOTPSubmit.getText().toString()) + " "
                                    + getString(R.string.msg_no__profile_found_2), 1).show();

                    // Hide progress bar
                    Utils.dismissProgressBar();

                    OTPFragment.this.startActivity(new Intent(OTPFragment.this.getActivity(), ProfileChooser.class));
                    getActivity().finish();
                    Utils.animRightToLeft(getActivity());
                } else {
                    if (mProfileDetailsDataModel != null && mProfileDetailsDataModel.size() > 0) {
                        UpshotHelper upshotHelper = new UpshotHelper();
                        HashMap<String, Object> keyValue = new HashMap<>();
                        keyValue.put("userName",mProfileName.trim());
                        keyValue.put("email",mEmail);
                        mDob.substring(0,10).split("-");
                        keyValue.put("DateOfBirth",mDob);
                        upshotHelper.createCustomEvent("AddUser",keyValue,false);

                         // Profiles are written to the local table before the preferences change,
                         // so screens opened next can read them.
                         saveAllProfileToDB(mProfileDetailsDataModel);

                        preferences.setPhoneNumber(mPhoneNumber);
                        // The first profile in the sign-in model becomes the active one; this
                        // assumes at least one entry, which the non-empty check only confirms for
                        // the profiles list.
                        preferences.setProfileId(signInModel.getProfiles().get(0).getID());
                        preferences.setUserProfilePic(signInModel.getProfiles().get(0).getImage());
                        // The stored FCM registration is sent again now that the user is signed
                        // in.
                        Utils.sendRegistrationToServer(preferences.getFCMRegistration(), true);

                        if (mFromState == null) {
                            navigateToProfileDashboard(responseStr);
                        } else {
                            navigateBackToFromState();
                        }

                        // The "ProfileNotifier" local broadcast with LoginUser=true tells
                        // registered receivers in the app that a user has just logged in. It is
                        // sent after navigation has been started.
                        Intent intent = new Intent("ProfileNotifier");
                        intent.putExtra("LoginUser", true);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                Utils.dismissProgressBar();
                AppLog.errLog(TAG, "Exception------ : VolleyError :[542] " + error);
                // Only an authorization-denied message opens the verify dialog; any other failure
                // ends at the hidden progress bar and the log entry.
                if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                    AppLog.errLog(TAG, "Exception------ : VolleyError :[547] " + error.getMessage());

                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only the neutral button acts, and only when a phone number is
                            // already saved, by verifying the auth token again for the current
                            // activity class.
                            if (which == DialogInterface.BUTTON_NEUTRAL) {
                                if (OTPFragment.this.preferences.getPhoneNumber() != -1) {
                                    Utils.verifyAuthToken(OTPFragment.this.getActivity(), OTPFragment.this.getActivity().getClass());
                                    Utils.animRightToLeft(getActivity());
                                }
                            }
                        }
                    };

                    Utils.displayVerifyProfileDialog(OTPFragment.this.getActivity(), positiveListener);
                }
            }
        });
    }

    /**
     * Opens the profiles table, inserts every profile in one call and closes it again, so nothing
     * stays open between sign-ins.
     */
    private void saveAllProfileToDB(ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> mProfileDetailsDataModel) {
        TableProfiles tableProfiles = new TableProfiles();
        tableProfiles.openDB(getActivity());
        tableProfiles.insertAllProfileDetails(mProfileDetailsDataModel);
        tableProfiles.closeDB();
    }

    /**
     * Host activities must implement this, as enforced in onAttach; onButtonPressed is the only
     * caller here.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
