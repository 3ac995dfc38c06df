/*
 * Builds the four settings rows in onCreateView and dispatches taps by position, so the ROW_
 * constants must match the order of the add calls. Guest status is read each time as
 * getPhoneNumber() == -1: guests are routed through the profile chooser, and for them the profile
 * table is neither read nor written. Two dialogs report back through interfaces this class
 * implements: AlertReminderTiming calls onValueSet and ChangeClassAlert calls changedClass. Each
 * result is saved and then written into its row with updateRowDescription. The class list comes
 * from the local table, or from the server when that table is empty.
 */
package com.branevia.classmate.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.ChangePhoneNumber;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.adapters.SettingsAdapter;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.database.TableClasses;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.google_drive.GoogleDriveBackActivity;
import com.branevia.classmate.interfaces.AlertReminderTimingCallBack;
import com.branevia.classmate.interfaces.ClickAdapterListener;
import com.branevia.classmate.models.ClassesDataModel;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.models.SettingsDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AlertReminderTiming;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.ChangeClassAlert;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.SimpleDividerItemDecoration;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings list shown from the drawer: change phone number, backup and restore, alert reminder
 * timing and change class. A guest (no phone number) is sent to the profile chooser for the
 * rows that need a login, and comes back to that screen after logging in.
 */
public class FragmentSettings extends BaseFragment implements ClickAdapterListener, AlertReminderTimingCallBack,
        ChangeClassAlert.SelectClassCallback {

    public static final String TAG = "FragmentSettings";

    /**
     * These are positions in mSettingsList and in the adapter; onCreateView adds the rows in
     * exactly this order.
     */
    private static final int ROW_CHANGE_PHONE_NUMBER = 0;
    private static final int ROW_BACKUP_RESTORE = 1;
    private static final int ROW_ALERT_REMINDER = 2;
    private static final int ROW_CHANGE_CLASS = 3;

    private SharedPreferences preferences;
    private ArrayList<SettingsDataModel> mSettingsList;
    private SettingsAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        preferences = SharedPreferences.getInstance(getActivity());

        // The list is rebuilt on every onCreateView, so descriptions are read fresh from
        // preferences and the database each time the view is created.
        mSettingsList = new ArrayList<>();
        mSettingsList.add(createRow(getString(R.string.settings_change_phone_number), getString(R.string.settings_change_phone_number_desc)));
        mSettingsList.add(createRow(getString(R.string.settings_backup_restore), getString(R.string.settings_backup_restore_desc)));
        // The alert row shows the stored reminder text and the class row the current class,
        // instead of a fixed description.
        mSettingsList.add(createRow(getString(R.string.settings_alert_reminder), preferences.getSnoozeValue()));
        mSettingsList.add(createRow(getString(R.string.settings_change_class), getClassDescription()));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_settings);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        mAdapter = new SettingsAdapter(getActivity(), mSettingsList, this);
        // The adapter receives this fragment as its ClickAdapterListener, which is how taps reach
        // onRowClicked.
        recyclerView.setAdapter(mAdapter);

        new UpshotHelper().createScreenViewEvent("Settings Screen", false);
        return view;
    }

    private SettingsDataModel createRow(String title, String description) {
        return new SettingsDataModel(title, description);
    }

    /**
     * The current profile's class, or the row's hint when none is stored.
     */
    private String getClassDescription() {
        String classStd = null;
        // A guest has no stored profile, so the table is skipped and the hint is shown.
        if (preferences.getPhoneNumber() != -1) {
            TableProfiles tableProfiles = new TableProfiles();
            tableProfiles.openDB(getActivity());
            // Here and elsewhere in this class the database is opened and closed around each
            // single read or write rather than held open.
            ProfileDetailsDataModel.ProfilesDetailsHolder profile = tableProfiles.getIndividualProfile(preferences.getProfileId());
            tableProfiles.closeDB();
            if (profile != null) {
                classStd = profile.getClassStd();
            }
        }
        // A class stored as text containing "null" counts as unset; for example "null" or "  "
        // both give the hint.
        if (classStd == null || classStd.trim().isEmpty() || classStd.contains("null")) {
            return getString(R.string.settings_change_class_desc);
        }
        return classStd;
    }

    @Override
    public void onRowClicked(int position) {
        switch (position) {
            case ROW_CHANGE_PHONE_NUMBER:
                // Guests are sent to log in first, with ChangePhoneNumber.TAG as the screen to
                // reach.
                if (preferences.getPhoneNumber() == -1) {
                    openProfileChooser(ChangePhoneNumber.TAG);
                } else {
                    navigateToNextActivity(ChangePhoneNumber.class, null, false);
                }
                break;
            case ROW_BACKUP_RESTORE:
                if (preferences.getPhoneNumber() == -1) {
                    // For backup the marker is this fragment's own TAG, not the Drive screen's.
                    openProfileChooser(TAG);
                } else {
                    navigateToNextActivity(GoogleDriveBackActivity.class, null, false);
                }
                break;
            case ROW_ALERT_REMINDER:
                // The feature is requested before show, since a window feature cannot be requested
                // once the dialog's content is set.
                AlertReminderTiming alertReminderTiming = new AlertReminderTiming(getActivity(), this);
                alertReminderTiming.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertReminderTiming.show();
                break;
            case ROW_CHANGE_CLASS:
                openClassAlert();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRowLongClicked(int position) {
    }

    /**
     * key_state brings the user to the chosen screen once logged in.
     */
    private void openProfileChooser(String fromState) {
        Bundle bundle = new Bundle();
        bundle.putString("key_state", fromState);
        navigateToNextActivity(ProfileChooser.class, bundle, false);
    }

    /**
     * Stores the chosen alert offset (seconds before the event, -1 for none) for the scheduler,
     * and on the current profile.
     */
    @Override
    public void onValueSet(int selection, String alertReminderTime, long timeInMilli) {
        // Preferences are written even for guests; the profile copy, with the offset stored as a
        // string, is written only when logged in.
        preferences.setSnoozeTime(timeInMilli);
        preferences.setSnoozeValue(alertReminderTime);
        if (preferences.getPhoneNumber() != -1) {
            TableProfiles tableProfiles = new TableProfiles();
            tableProfiles.openDB(getActivity());
            tableProfiles.updateSnoozeValues(preferences.getProfileId(), alertReminderTime, String.valueOf(timeInMilli));
            tableProfiles.closeDB();
        }
        updateRowDescription(ROW_ALERT_REMINDER, alertReminderTime);
    }

    private void openClassAlert() {
        TableClasses tableClasses = new TableClasses();
        tableClasses.openDB(getActivity());
        ArrayList<ClassesDataModel.TableClassesDataModel> classes = tableClasses.getAllClasses();
        tableClasses.closeDB();
        // Fetched once from the server while none are stored.
        if (classes == null || classes.isEmpty()) {
            // With no connection nothing is fetched and no dialog opens until a later tap finds
            // one.
            if (NetworkManager.isInternetConnected(getActivity(), getString(R.string.msg_no_internet))) {
                fetchClasses();
            }
        } else {
            showClassAlert(classes);
        }
    }

    private void showClassAlert(ArrayList<ClassesDataModel.TableClassesDataModel> classes) {
        // The row's text is passed as the current class; when no class is set, that text is the
        // hint string from getClassDescription.
        String currentClass = mSettingsList.get(ROW_CHANGE_CLASS).getDescription();
        ChangeClassAlert changeClassAlert = new ChangeClassAlert(getActivity(), classes, currentClass, this);
        changeClassAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changeClassAlert.show();
    }

    private void fetchClasses() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        // The stored access token is sent as it is in the Authorization header.
        headers.put("Authorization", preferences.getAccessToken());
        WSRequest.getInstance(getActivity()).setCancelable(false);
        WSRequest.getInstance(getActivity()).requestWithParam(-1, WSConstant.URL_CLASSES, Request.Method.GET, headers, null, true, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------: " + response);
                // The progress bar is dismissed first in both callbacks, whatever the outcome of
                // parsing.
                Utils.dismissProgressBar();
                try {
                    ClassesDataModel model = (ClassesDataModel) new ParseResponse(response, WSConstant.URL_CLASSES).getModel();
                    // An empty or unparsable class list stores nothing and opens no dialog, so the
                    // table stays empty and the next tap fetches again.
                    if (model != null && model.getClasses() != null && !model.getClasses().isEmpty()) {
                        TableClasses tableClasses = new TableClasses();
                        tableClasses.openDB(getActivity());
                        tableClasses.insertClasses(model.getClasses());
                        tableClasses.closeDB();
                        // The response can arrive after the fragment has left its activity, so the
                        // dialog is only built while the fragment is still added.
                        if (isAdded()) {
                            showClassAlert(model.getClasses());
                        }
                    }
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------ : " + e.getMessage());
                }
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                Utils.dismissProgressBar();
                AppLog.errLog(TAG, "Exception------ : VolleyError : " + error);
                // Only the server's authorization-denied message triggers the verify dialog; any
                // other failure is only logged.
                if (isAdded() && error != null && error.getMessage() != null
                        && error.getMessage().contains("Authorization has been denied for this request.")) {
                    Utils.displayVerifyProfileDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the neutral button acts, and only for a logged-in user; the
                            // current activity's class is passed to verifyAuthToken.
                            if (which == DialogInterface.BUTTON_NEUTRAL && preferences.getPhoneNumber() != -1) {
                                Utils.verifyAuthToken(getActivity(), getActivity().getClass());
                                Utils.animRightToLeft(getActivity());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * ChangeClassAlert has already stored the class page URL for this profile; the class itself is
     * kept on the profile.
     */
    @Override
    public void changedClass(String className) {
        if (preferences.getPhoneNumber() != -1) {
            TableProfiles tableProfiles = new TableProfiles();
            tableProfiles.openDB(getActivity());
            // Only a logged-in user's profile row is changed, while the row description below is
            // updated for guests too.
            tableProfiles.updateClassStd(preferences.getProfileId(), className);
            tableProfiles.closeDB();
        }
        updateRowDescription(ROW_CHANGE_CLASS, className);
    }

    private void updateRowDescription(int row, String description) {
        // The model is replaced rather than edited, keeping its title, and only that row is
        // redrawn.
        mSettingsList.set(row, createRow(mSettingsList.get(row).getTitle(), description));
        mAdapter.notifyItemChanged(row);
    }
}
