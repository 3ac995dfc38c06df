/*
 * Shows the locally stored push notifications in a list, refreshes them from the server, and opens
 * the screen each notification points to. On start, the list is filled from the local notification
 * table. A server fetch then sends the device id, the latest stored notification id and, when
 * present, the phone number. Any new items are written to the table and the list is reloaded from
 * it. Tapping a row marks it read and routes by its module name, sending users without a stored
 * phone number through ProfileChooser for some modules. The toolbar delete icon asks for
 * confirmation and, on the positive answer, empties the table and the list.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.NotificationAdapter;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.database.TableNotification;
import com.branevia.classmate.fragments.DashboardFragment;
import com.branevia.classmate.interfaces.AlertActionCallback;
import com.branevia.classmate.interfaces.ClickAdapterListener;
import com.branevia.classmate.models.CareerExplorerDataModel;
import com.branevia.classmate.models.NotificationDataMode;
import com.branevia.classmate.models.TableNotificationDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the adapter's row click listener and the delete dialog's callback, so the adapter
 * and Utils.showDeleteAlert both receive this activity itself.
 */
public class NotificationActivity extends BaseActivity implements ClickAdapterListener, AlertActionCallback {

    public static final String TAG = "NotificationActivity";
    private NotificationAdapter notificationAdapter;
    private SwipeRefreshLayout swipeRefreshContainer;
    /**
     * In-memory copy of the notification table, sorted by the model's natural order; row positions
     * reported by the adapter index into this list, so it must match what the adapter was last
     * given.
     */
    private ArrayList<TableNotificationDataModel> mDataList;
    private ImageView deleteNotification;
    /**
     * Empty-state label, made visible whenever the list holds no notifications.
     */
    public TextView mTextViewNoNotification;
    private SharedPreferences preferences;
    /**
     * Limits the authorization-denied retry to one; it is set just before retrying and cleared
     * only by a successful response.
     */
    private boolean mAuthRetried;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Utils.setStatusBarColor(this, R.color.colorNotificationHeader);
        // The order matters: initActionbar assigns the delete icon that initView may make visible,
        // and init loads the preferences that the fetch reads for the token and ids.
        initActionbar();
        init();
        initView();
        fetchNotificationFromServer(true);
        UpshotHelper mUpshotHelper = new UpshotHelper();
        mUpshotHelper.createScreenViewEvent("Notification Screen", false);
    }

    private void init() {
        preferences = SharedPreferences.getInstance(this);
    }

    private void initView() {
        swipeRefreshContainer = findViewById(R.id.sr_container);
        RecyclerView notification_view = findViewById(R.id.recycler_view_notification);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        notification_view.setLayoutManager(linearLayoutManager);
        notificationAdapter = new NotificationAdapter(this, this);
        TableNotification tableNotification = new TableNotification();
        // The table is opened just for this read and closed right after the sort.
        tableNotification.openDB(this);
        mDataList = new ArrayList<>();
        notification_view.setAdapter(notificationAdapter);
        mDataList.addAll(tableNotification.getAllNotification());
        // Sorting uses the model's compareTo, the same order applied after each server fetch, so
        // row positions stay consistent between the table read and later reloads.
        Collections.sort(mDataList);
        tableNotification.closeDB();
        // With an empty table the adapter is left untouched and the delete icon keeps its layout
        // visibility.
        if (mDataList != null && mDataList.size() > 0) {
            notificationAdapter.updateNotification(mDataList);
            deleteNotification.setVisibility(View.VISIBLE);
        }
        swipeRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the fetch with loaderReq false; the spinner is stopped
                // in both response callbacks.
                fetchNotificationFromServer(false);
            }
        });
        mTextViewNoNotification = findViewById(R.id.textview_no_item_found);

        if (mDataList != null && !mDataList.isEmpty()) {
            mTextViewNoNotification.setVisibility(View.GONE);
        } else {
            mTextViewNoNotification.setVisibility(View.VISIBLE);
        }
    }

    private void initActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView title = toolbar.findViewById(R.id.textview_toolbar_title);
        title.setText(getString(R.string.title_notification));
        deleteNotification = toolbar.findViewById(R.id.imgview_toolbar_delete);
        deleteNotification.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.delete));

        deleteNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showDeleteAlert(NotificationActivity.this
                        , NotificationActivity.this
                        , NotificationActivity.this.getString(R.string.title_notification)
                        , NotificationActivity.this.getString(R.string.delete_notification_msg));
            }
        });

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorNotificationHeader));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);

        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(NotificationActivity.this);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.animLeftToRight(this);
    }

    /**
     * Posts a JSON body with the access token in the Authorization header; the result arrives
     * asynchronously in one of the two callbacks below.
     */
    private void fetchNotificationFromServer(final boolean loaderReq) {
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        header.put("Content-Type", "application/json");
        header.put("Authorization", preferences.getAccessToken());
        WSRequest.getInstance(this).setCancelable(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DeviceToken", MyApplication.getInstance().getDeviceID());
            jsonObject.put("NotificationId", preferences.getLatestNotificationId());
            // -1L marks a missing phone number throughout this class, so the field is left out of
            // the body for such users.
            if (preferences.getPhoneNumber() != -1L) {
                jsonObject.put("MobileNumber", preferences.getPhoneNumber());
            }
        } catch (JSONException je) {
            AppLog.errLog(TAG, "Exception------: JSONException [201] " + je.getMessage());
        }
        WSRequest.getInstance(this).requestWithParam(-1, WSConstant.URL_PUSH_NOTIFICATION_FETCH, 1, header, jsonObject.toString(), loaderReq, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------ : [210] " + response);
                // A success clears the retry flag, so a later authorization failure may retry once
                // again.
                mAuthRetried = false;
                try {
                    JSONObject object = new JSONObject(response);
                    // A response without a Data key changes nothing except stopping the spinner
                    // and updating the empty label in the finally block.
                    if (object.has("Data")) {
                        ParseResponse parseResponse = new ParseResponse(object.get("Data").toString(), WSConstant.URL_PUSH_NOTIFICATION_FETCH);
                        NotificationDataMode mData = (NotificationDataMode) parseResponse.getModel();

                        // This local list shadows the field; the field is reached through
                        // NotificationActivity.this in the lines that follow.
                        ArrayList<TableNotificationDataModel> mDataList = mData.getNotifications();

                        TableNotification tableNotification = new TableNotification();
                        tableNotification.openDB(NotificationActivity.this);
                        if (mDataList != null && mDataList.size() > 0) {
                            Collections.sort(mDataList);
                            // After sorting, the id of the first element is stored as the latest
                            // notification id and sent on the next fetch; for example, fetched
                            // items sorted to ids [42, 40] store 42.
                            preferences.setLatestNotificationId(mDataList.get(0).getId());
                            // The second argument is the count of notifications the screen held
                            // before this insert.
                            tableNotification.insertAllNotification(mDataList, NotificationActivity.this.mDataList.size());
                        }
                        // The on-screen list is rebuilt from the table rather than merged with the
                        // response, so it shows exactly what the table holds after the insert.
                        NotificationActivity.this.mDataList.clear();
                        NotificationActivity.this.mDataList.addAll(tableNotification.getAllNotification());
                        Collections.sort(NotificationActivity.this.mDataList);
                        tableNotification.closeDB();
                        if (NotificationActivity.this.mDataList != null && NotificationActivity.this.mDataList.size() > 0) {
                            notificationAdapter.updateNotification(NotificationActivity.this.mDataList);
                            deleteNotification.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    AppLog.errLog(TAG, "Exception------: JSONException [232] " + e.getMessage());
                } finally {
                    swipeRefreshContainer.setRefreshing(false);
                    // The local list is out of scope in the finally block, so this check reads the
                    // field, and it runs even when parsing failed.
                    if (mDataList != null && !mDataList.isEmpty()) {
                        mTextViewNoNotification.setVisibility(View.GONE);
                    } else {
                        mTextViewNoNotification.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                AppLog.errLog(TAG, "Exception------: VolleyError [245] " + error);
                swipeRefreshContainer.setRefreshing(false);
                // On an authorization-denied message the same request is repeated once, but only for a
                // user with a stored phone number. The header is rebuilt on each call, so the
                // retry reads the current access token.
                if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                    AppLog.errLog(TAG, "Exception------ : VolleyError :[250] " + error.getMessage());
                    // The flag stays set after the retry, so if the retry fails again no further
                    // attempt is made until a successful response clears it.
                    if (preferences.getPhoneNumber() != -1L && !mAuthRetried) {
                        mAuthRetried = true;
                        fetchNotificationFromServer(loaderReq);
                    }
                }
            }
        });
    }

    /*
     * Adapter onclick over ride method
     * pos(int) - Row position
     * */

    @Override
    public void onRowClicked(int pos) {
        // Only unread rows (isRead 0) touch the database; the table row and the in-memory item are
        // both marked read, so the adapter redraws the row without reloading the table.
        if (mDataList.get(pos).getIsRead() == 0) {
            TableNotification tableNotification = new TableNotification();
            tableNotification.openDB(this);
            tableNotification.readUpdateEvent(mDataList.get(pos));
            tableNotification.closeDB();
            mDataList.get(pos).setIsRead(1);
            notificationAdapter.notifyDataSetChanged();
        }
        // Navigation follows for read and unread rows alike.
        navigateFromNotification(mDataList.get(pos).getModule(), mDataList.get(pos).getModuleID());
    }

    @Override
    public void onRowLongClicked(int pos) {
    }

    /**
     * Maps a notification's module name to the screen to open, with moduleData carrying an
     * optional extra for it; a null or empty module, or a name not matched below, leaves intent
     * null and opens nothing.
     */
    private void navigateFromNotification(String module, String moduleData) {
        if (module != null && !"".equals(module)) {
            Intent intent = null;
            switch (module) {
                // Without moduleData the explorer list opens; with non-empty moduleData the
                // details screen opens instead. It receives this activity's TAG as StateName and a
                // holder whose html URL is moduleData.
                case "CareerExplorer":
                    intent = new Intent(this, CareerExplorerActivity.class);

                    if (moduleData != null && !moduleData.isEmpty()) {
                        intent = new Intent(this, CareerExplorerDetailsActivity.class);
                        Bundle careerNotiBundle = new Bundle();
                        careerNotiBundle.putString("StateName", TAG);

                        CareerExplorerDataModel.CareerExplorerHolder careerExpModel = new CareerExplorerDataModel.CareerExplorerHolder();
                        careerExpModel.setHtmlUrl(moduleData);

                        careerNotiBundle.putSerializable("CategoryID", careerExpModel);
                        intent.putExtras(careerNotiBundle);
                    }
                    break;
                case "Converter":
                    intent = new Intent(this, ConverterCategoryActivity.class);
                    break;
                case "FunZone":
                    intent = new Intent(this, FunZoneActivity.class);
                    // Unlike the other cases, a non-null but empty moduleData is still passed on
                    // here.
                    if (moduleData != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("fun_zone_video_url", moduleData);
                        intent.putExtras(bundle);
                    }
                    break;
                case "QuiZone":
                    // Users without a stored phone number go to ProfileChooser with key_state set
                    // to the target screen's TAG; Scheduler, UnCover and TimeTable follow the same
                    // pattern.
                    if (preferences.getPhoneNumber() != -1L) {
                        intent = new Intent(this, QuizCornerActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_state", QuizCornerActivity.TAG);
                        intent = new Intent(this, ProfileChooser.class);
                        intent.putExtras(bundle);
                    }
                    break;
                case "Scheduler":
                    if (preferences.getPhoneNumber() != -1L) {
                        intent = new Intent(this, SchedulerActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_state", SchedulerActivity.TAG);
                        intent = new Intent(this, ProfileChooser.class);
                        intent.putExtras(bundle);
                    }
                    break;
                // Both spellings open the dashboard with the tit_bits extra set to
                // DashboardFragment's TAG, adding module_Data only when it is non-empty.
                case "Tidbits":
                case "Titbits":
                    AppLog.log(TAG, "Notification moduleData " + moduleData);
                    Bundle bundle = new Bundle();
                    intent = new Intent(this, DashboardActivity.class);
                    bundle.putString("tit_bits", DashboardFragment.TAG);
                    if (moduleData != null && !moduleData.isEmpty()) {
                        bundle.putString("module_Data", moduleData);
                    }
                    intent.putExtras(bundle);
                    break;
                case "SubjectFundas":
                    intent = new Intent(NotificationActivity.this, SubjectFundasChooseClassActivity.class);
                    if (moduleData != null && !"".equals(moduleData)) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", moduleData);
                        bundle2.putBoolean("dynamic_or_notification", true);
                        intent.putExtras(bundle2);
                    }
                    break;
                case "UnCover":
                    if (preferences.getPhoneNumber() != -1L) {
                        intent = new Intent(this, UncoverAnimation.class);
                    } else {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("key_state", UncoverAnimation.TAG);
                        intent = new Intent(this, ProfileChooser.class);
                        intent.putExtras(bundle1);
                    }
                    break;
                case "TimeTable":
                    if (preferences.getPhoneNumber() != -1L) {
                        intent = new Intent(this, MyTimetableActivity.class);
                    } else {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("key_state", MyTimetableActivity.TAG);
                        intent = new Intent(this, ProfileChooser.class);
                        intent.putExtras(bundle1);
                    }
                    break;
            }

            if (intent != null) {
                // CLEAR_TOP makes Android finish any activities above an existing instance of the
                // target in the task instead of stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Utils.animLeftToRight(this);
            }
        }
    }

    @Override
    public void positive() {
        TableNotification tabNote = new TableNotification();
        tabNote.openDB(this);
        tabNote.reset();
        mDataList.clear();
        tabNote.closeDB();
        if (mDataList != null) {
            notificationAdapter.updateNotification(mDataList);
            deleteNotification.setVisibility(View.GONE);
            if (mDataList.isEmpty()) {
                mTextViewNoNotification.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void negative() {
    }
}
