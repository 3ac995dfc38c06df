/*
 * Shows a feedback form whose category spinner is filled from a web service and whose entries are
 * posted back as JSON. When the activity is created, the views are bound and, if the device is
 * online, the category list is requested. That request's success callback refills the list behind
 * the spinner adapter. Spinner selections copy the chosen category's ID and name into fields that
 * submitFeedback reads later. Submitting runs validEntry first, then posts the form; when the
 * reply carries an ID, it records an event and returns to the dashboard. Both requests share the
 * same authorization-denied handling, which offers a dialog to re-verify the token.
 */
package com.branevia.classmate.fragments;

import com.branevia.classmate.constants.WSConstant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.adapters.FeedbackCategoryAdapter;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.models.FeedbackCategoryDataModel;
import com.branevia.classmate.models.FeedbackCategoryResponseDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    public static final String TAG = FeedbackFragment.class.getName();
    private SharedPreferences preferences;
    private Spinner feedbackCategory;
    private ArrayList<FeedbackCategoryDataModel> mListCategory;
    private FeedbackCategoryAdapter mAdapter;
    private TextInputEditText nameET, emailET, phoneET;
    private EditText commentET;
    /**
     * An empty string means no category has been chosen yet. validEntry refuses to submit while it
     * stays empty, and onItemSelected replaces it with the chosen category's ID.
     */
    private String selectedCategory = "";
    /**
     * Display name of the chosen category, used only in the event recorded after a successful
     * submit.
     */
    private String selectedCategoryName;
    /**
     * Root view kept from onCreateView so that onActivityCreated can bind the widgets inside it.
     */
    private View view;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a screen event to Firebase Analytics once per fragment creation, with the item name
        // set to the screen label.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Feedback");
        mFirebaseAnalytics.logEvent("feedback_screen", bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Resize mode lets the window shrink when the soft keyboard opens, so the lower form
        // fields and the submit button stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        new UpshotHelper().createScreenViewEvent("Feedback Screen", false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before the request starts, because its callback writes into the
        // mListCategory and mAdapter created in initView.
        initView(view);

        // Categories are requested only when the connectivity check passes. Otherwise the spinner
        // stays empty and validation blocks submit at the category step.
        if (NetworkManager.isInternetConnected(getActivity(), getString(R.string.msg_no_internet))) {
            getFeedbackCategory();
        }

    }

    private void initView(View view) {

        preferences = SharedPreferences.getInstance(getActivity());

        feedbackCategory = (Spinner) view.findViewById(R.id.sp_feedback_category);
        // The adapter holds this same list object, so later clear and addAll calls change what the
        // spinner shows without building a new adapter.
        mListCategory = new ArrayList<>();
        mAdapter = new FeedbackCategoryAdapter(getActivity(), mListCategory);
        // The fragment itself receives selection events, which fill selectedCategory and
        // selectedCategoryName.
        feedbackCategory.setOnItemSelectedListener(this);
        feedbackCategory.setAdapter(mAdapter);
        nameET = (TextInputEditText) view.findViewById(R.id.et_feedback_name);
        emailET = (TextInputEditText) view.findViewById(R.id.et_feedback_email);
        phoneET = (TextInputEditText) view.findViewById(R.id.et_feedback_number);
        commentET = (EditText) view.findViewById(R.id.et_feedback_note);

        Button submitBtn = (Button) view.findViewById(R.id.btn_feedback_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked on every tap, so an offline tap neither validates nor
                // sends anything.
                if (NetworkManager.isInternetConnected(getActivity(), getString(R.string.msg_no_internet))) {
                    submitFeedback();
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the fragment stops so that it does not stay open over the next
        // screen.
        Utils.hideDefaultKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches the category list with JSON headers and the stored access token as the Authorization
     * value, sending no body.
     */
    private void getFeedbackCategory() {
        HashMap<String, String> apiHeaders = new HashMap<>();
        apiHeaders.put("Accept", "application/json");
        apiHeaders.put("Content-Type", "application/json");
        apiHeaders.put("Authorization", preferences.getAccessToken());
        WSRequest.getInstance(getActivity()).setCancelable(true);
        WSRequest.getInstance(getActivity()).requestWithParam(-1, WSConstant.URL_GET_FEEDBACK_CATEGORY,
                0, apiHeaders, null, true,
                new IWSRequest() {

                    @Override
                    public void onSuccessResponse(String response) {

                        AppLog.log(TAG, "onSuccessResponse------ [163] " + response);
                        FeedbackCategoryResponseDataModel dashboardDataModel = (FeedbackCategoryResponseDataModel) new ParseResponse(response, WSConstant.URL_GET_FEEDBACK_CATEGORY).getModel();

                        // The list is replaced only when the fragment is still attached and the
                        // parsed model has at least one category. A reply that parses to null or
                        // to an empty list leaves the spinner as it was.
                        if (isAdded() && dashboardDataModel != null && dashboardDataModel.getFeedbackCategories().size() > 0) {
                            mListCategory.clear();
                            mListCategory.addAll(dashboardDataModel.getFeedbackCategories());
                            feedbackCategory.setPrompt(getString(R.string.feedback_category));
                            // Setting the same adapter again makes the spinner rebuild its rows
                            // from the refilled list.
                            feedbackCategory.setAdapter(mAdapter);
                        }
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        // The toast shows only when an error object arrives while the fragment is
                        // attached. The log line below runs either way.
                        if (error != null && isAdded()) {
                            com.branevia.classmate.utils.Toast.makeText(getString(R.string.feedback_category_not_get), false);
                        }
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[177] " + error);


                        if (isAdded()) {
                            if (error != null && error.getMessage() != null) {
                                // Only a message containing the authorization-denied text leads to
                                // the verify dialog. Other failures end after the toast and the
                                // log line.
                                if (error.getMessage().contains("Authorization has been denied for this request.")) {
                                    AppLog.errLog(TAG, "Exception------ : VolleyError :[182] " + error.getMessage());
                                    Utils.displayVerifyProfileDialog(getActivity(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The token check runs only for the neutral button,
                                            // and only when the stored phone number is not -1.
                                            if (which == DialogInterface.BUTTON_NEUTRAL) {
                                                if (preferences.getPhoneNumber() != -1L) {
                                                    Utils.verifyAuthToken(getActivity(), getActivity().getClass());
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes mListCategory directly, which lines up because the adapter is built
        // on that same list.
        selectedCategory = mListCategory.get(i).getCategoryID();
        selectedCategoryName = mListCategory.get(i).getCategoryName();
    }

    /**
     * Leaves the last chosen category in place, since nothing is cleared here.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void submitFeedback() {

        // Each failed check has already shown its own toast, so nothing is sent.
        if (!validEntry()) {
            return;
        }

        HashMap<String, String> apiHeaders = new HashMap<>();
        apiHeaders.put("Accept", "application/json");
        apiHeaders.put("Content-Type", "application/json");
        apiHeaders.put("Authorization", preferences.getAccessToken());
        WSRequest.getInstance(getActivity()).setCancelable(true);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("DeviceID", MyApplication.getInstance().getDeviceID());
            // ProfileID is left out of the body when the stored profile ID is an empty string.
            if (!"".equals(preferences.getProfileId())) {
                jsonObject.put("ProfileID", preferences.getProfileId());
            }
            // Only the name is trimmed; the email and comment are sent as typed.
            jsonObject.put("Name", nameET.getText().toString().trim());
            jsonObject.put("Email", emailET.getText().toString());
            // Sent as a JSON number rather than text. validEntry has already ensured the field is
            // non-empty and at least ten characters long.
            jsonObject.put("PhoneNumber", Long.parseLong(phoneET.getText().toString()));
            jsonObject.put("CategoryID", selectedCategory);
            jsonObject.put("Comments", commentET.getText().toString());
        } catch (JSONException e) {
            // A JSONException is only logged, and the request below still goes out with whatever
            // keys were added before it.
            AppLog.errLog(TAG, "Exception------ : JSONException : [208] " + e.getMessage());
        }
        // Posts the form body with the same three headers as the category request.
        WSRequest.getInstance(getActivity()).requestWithParam(-1, WSConstant.URL_SUBMIT_FEEDBACK,
                1, apiHeaders, jsonObject.toString(), true,
                new IWSRequest() {

                    @Override
                    public void onSuccessResponse(String response) {
                        AppLog.log(TAG, "onSuccessResponse------ [247] " + response);
                        try {
                            // A reply that is not a JSON object throws here and ends in the catch
                            // log line, with no toast shown.
                            JSONObject jsonObject1 = new JSONObject(response);
                            // A response without an "ID" key gives null here and takes the
                            // not-submitted branch below.
                            if (jsonObject1.optString("ID", null) != null) {
                                //Upshot Event
                                UpshotHelper upshotHelper = new UpshotHelper();
                                HashMap<String, Object> eventParams = new HashMap<>();
                                eventParams.put("Category", selectedCategoryName);
                                eventParams.put("Comment", commentET.getText().toString());
                                // The event carries the category name and the comment text as they
                                // stand when the reply arrives.
                                upshotHelper.createCustomEvent("Feedback", eventParams, false);
                                if (isAdded()) {
                                    com.branevia.classmate.utils.Toast.makeText(getString(R.string.feedback_submitted), false);
                                    // The intent is built while the activity is still available.
                                    // The feedback activity is then finished so that the dashboard
                                    // takes its place.
                                    Intent intent = new Intent(getActivity(), DashboardActivity.class);
                                    getActivity().finish();
                                    startActivity(intent);
                                }
                            } else if (isAdded()) {
                                com.branevia.classmate.utils.Toast.makeText(getString(R.string.feedback_not_submit), false);
                            }
                        } catch (JSONException e) {
                            AppLog.errLog(TAG, "Exception------ : [533] " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        if (error != null && isAdded()) {
                            com.branevia.classmate.utils.Toast.makeText(getString(R.string.feedback_not_submit), false);
                        }
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[261] " + error);


                        // Same authorization-denied handling as the category request.
                        if (isAdded()) {
                            if (error != null && error.getMessage() != null) {
                                if (error.getMessage().contains("Authorization has been denied for this request.")) {
                                    AppLog.errLog(TAG, "Exception------ : VolleyError :[266] " + error.getMessage());
                                    Utils.displayVerifyProfileDialog(getActivity(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_NEUTRAL) {
                                                if (preferences.getPhoneNumber() != -1L) {
                                                    Utils.verifyAuthToken(getActivity(), getActivity().getClass());
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Checks the form fields in a fixed order: name, email, phone, category, then comment. It
     * stops at the first failure, shows that check's message and returns false; it returns true
     * only when every check passes.
     */
    private boolean validEntry() {

        if (TextUtils.isEmpty(nameET.getText().toString().trim())) {
            com.branevia.classmate.utils.Toast.makeText(getString(R.string.feedback_name_validation), false);
            return false;
        } else if (!nameET.getText().toString().matches("^[a-zA-Z. ]+$")) {
            com.branevia.classmate.utils.Toast.makeText(getString(R.string.feedback_name_char_validation), false);
            return false;
        } else if (TextUtils.isEmpty(emailET.getText())) {
            com.branevia.classmate.utils.Toast.makeText(getString(R.string.feedback_email_validation), false);
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailET.getText()).matches()) {
            com.branevia.classmate.utils.Toast.makeText(getString(R.string.invalid_mail), false);
            return false;
        } else if (TextUtils.isEmpty(phoneET.getText())) {
            com.branevia.classmate.utils.Toast.makeText(getString(R.string.feedback_number_validation), false);
            return false;
        } else if (phoneET.getText().length() < 10) {
            com.branevia.classmate.utils.Toast.makeText(getString(R.string.phone_number_required), false);
            return false;
        } else if ("".equals(selectedCategory)) {
            com.branevia.classmate.utils.Toast.makeText(getString(R.string.feedback_category_validation), false);
            return false;
        } else if (TextUtils.isEmpty(commentET.getText())) {
            com.branevia.classmate.utils.Toast.makeText(getString(R.string.feedback_comment_validation), false);
            return false;
        } else {
            return true;
        }
    }
}
