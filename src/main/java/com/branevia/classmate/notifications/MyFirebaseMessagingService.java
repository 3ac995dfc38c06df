package com.branevia.classmate.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.quadavan.QuadaVan;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.branevia.classmate.R;
import com.branevia.classmate.database.TableNotification;
import com.branevia.classmate.models.TableNotificationDataModel;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.RandomUniqueIDGenerator;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields carry values from onMessageReceived into storeNotification. They persist across messages
 * on the same service instance, so a payload that omits a key keeps the previous message's value.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private SharedPreferences mAppPreferences;
    private String title;
    private String message;
    private String imageURL;
    private String moduleData;
    private String moduleName;
    private String notificationId;
    private boolean shouldSave;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new token is saved in preferences first and then sent to the server.
        mAppPreferences = SharedPreferences.getInstance(this);
        mAppPreferences.setFCMRegistration(token);
        Utils.sendRegistrationToServer(token, false);
        AppLog.log(TAG, "onSuccessResponse---- : DeviceToken [59] " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLog.log(TAG, "onSuccessResponse------ : [94] " + remoteMessage.getFrom());

        Bundle bundle = new Bundle();

        TableNotification mTableNotification = new TableNotification();
        mTableNotification.openDB(this);

        // Every data key is copied into a Bundle; the QuadaVan builder below receives this
        // same bundle plus two icon keys.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        // A "bk" key marks a QuadaVan push. If the message also carries "data", both branches
        // run.
        if (bundle.containsKey("bk")) {

            if (bundle.containsKey("Alert")) {
                message = bundle.getString("Alert");
            }

            // When both keys are present, lower-case "alert" wins because it is read second.
            if (bundle.containsKey("alert")) {
                message = bundle.getString("alert");
            }

            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }

            try {

                // The raw data map is parsed again as JSON to read the optional deepLink.
                JSONObject notificationObject = new JSONObject(remoteMessage.getData());

                if (notificationObject.has("deepLink")) {

                    String deepLink = notificationObject.getString("deepLink");

                    // A limit of -1 keeps trailing empty parts. "a|b|c" gives moduleName "a" and
                    // moduleData "c", and the middle part is ignored. Only 1 or 3 parts are used;
                    // 2, or 4 and more, leave the module fields as they were.
                    String[] parts = deepLink.split("\\|", -1);

                    if (parts.length == 1) {
                        moduleName = parts[0];
                        moduleData = null;
                    }

                    if (parts.length == 3) {
                        moduleName = parts[0];
                        moduleData = parts[2];
                    }

                }

                if (notificationObject.length() == 0) {
                    moduleName = null;
                    moduleData = null;
                }

            } catch (JSONException e) {
                AppLog.errLog(TAG, "Exception------: JSONException [103] " + e.getMessage());
            }

            // -1 selects the QuadaVan path in storeNotification, which generates an id and
            // forces saving before the notification is built.
            storeNotification(-1);
            // The icon resource and background colour reach the QuadaVan builder only through
            // the bundle.
            bundle.putInt("lollipopNotificationSmallIcon", R.drawable.ic_notification_small);
            bundle.putInt("notificationSmallIconBgColor", ContextCompat.getColor(this, R.color.colorBlack));
            QuadaVan.getBKInstance().buildEnhancedPushNotification(this, bundle, true);
        }

        if (bundle.containsKey("data")) {
            AppLog.log(TAG, "onSuccessResponse------ : [100] " + remoteMessage.getData());

            try {
                // The "data" value is a JSON string. id, headerText, message and imageURL are
                // required. A missing one throws, and the fields after it keep earlier values.
                shouldSave = false;
                JSONObject jsonObject = new JSONObject(bundle.getString("data"));
                notificationId = jsonObject.getString("id");
                title = jsonObject.getString("headerText");
                message = jsonObject.getString("message");
                imageURL = jsonObject.getString("imageURL");

                if (jsonObject.has("moduleName")) {
                    moduleName = jsonObject.getString("moduleName");
                }

                if (jsonObject.has("moduleData")) {
                    moduleData = jsonObject.getString("moduleData");
                }

                // Only the exact string "true" sets shouldSave; any other value leaves it
                // unchanged.
                if (jsonObject.has("public")) {
                    if (jsonObject.getString("public").equals("true"))
                        shouldSave = true;
                }

            } catch (JSONException e) {
                AppLog.errLog(TAG, "Exception------: JSONException [111] " + e.getMessage());
                return;
            }

            //Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                AppLog.log(TAG, "onSuccessResponse------ : [134] " + remoteMessage.getNotification().getBody());
            }

            // The notification is stored before navigateDeepLink, using the fields just parsed.
            storeNotification(1);
            Utils.navigateDeepLink(false, notificationId, title, message, imageURL, moduleName, moduleData);
        }
    }

    /**
     * Builds a row from the current fields. It is inserted, and a count update is broadcast, only
     * when shouldSave is true. -1 is the QuadaVan path; any other value uses the id from the
     * data payload.
     */
    private void storeNotification(int i) {
        //Creating the instance of TableNotificationDataModel
        final TableNotificationDataModel mTableNotificationDataModel = new TableNotificationDataModel();
        //opening the Notification data base
        final TableNotification tableNotification = new TableNotification();
        tableNotification.openDB(this);

        // -1 marks a QuadaVan push, which carries no id or creation date of its own
        if (i == -1) {
            notificationId = RandomUniqueIDGenerator.getInstance().generateUniqueID();
            shouldSave = true;
            imageURL=null;
            mTableNotificationDataModel.setCreatedAt(getCreateDateForBKPush());
        } else {
            // Only a server id is saved: NotificationActivity sends it back as NotificationId,
            // which the server reads as a number. A QuadaVan push leaves the saved id as it is.
            SharedPreferences.getInstance(this).setLatestNotificationId(notificationId);
        }

        // Storing firebase push inside data base
        mTableNotificationDataModel.setId(notificationId);
        mTableNotificationDataModel.setHeaderText(title);
        mTableNotificationDataModel.setNotificationMessage(message);
        mTableNotificationDataModel.setIsRead(0);
        // Null fields are skipped and keep the model's defaults.
        if (imageURL != null) {
            mTableNotificationDataModel.setImageURL(imageURL);
        }
        if (moduleName != null) {
            mTableNotificationDataModel.setModule(moduleName);
        }
        if (moduleData != null) {
            mTableNotificationDataModel.setModuleID(moduleData);
        }

        if (shouldSave) {
            ArrayList<TableNotificationDataModel> mNotification = new ArrayList<>();
            mNotification.add(mTableNotificationDataModel);
            ArrayList<TableNotificationDataModel> mAllNotification = tableNotification.getAllNotification();
            // The size of the stored list is passed together with the new row.
            tableNotification.insertAllNotification(mNotification, mAllNotification.size());
            // A local broadcast tells listeners in this app to refresh the notification count.
            Intent pushNotificationIntent = new Intent("update_notification_notifier");
            pushNotificationIntent.putExtra("update_notification_count", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotificationIntent);
        }
    }

    private void scheduleJob() {
    }


    private void handleRunningTasks() {
        scheduleJob();
    }

    private void handleNow() {
        AppLog.log(TAG, "Short lived task is done.");
    }

    private String getCreateDateForBKPush() {

        // The pattern gives two-digit day, month and year, a 12-hour hour, and seconds without
        // padding (9, not 09).
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy h:mm:s a", new Locale("en", "IN"));
        return sdf.format(new Date());

    }

}
