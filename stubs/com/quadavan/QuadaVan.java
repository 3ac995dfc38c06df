// Stands in for the entry point of the com.quadavan engagement SDK (not served by any registry):
// events are kept in memory instead of being sent, a rating survey is shown when one is set for a
// tag, and a push becomes a plain notification.
package com.quadavan;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.ViewGroup;

import com.quadavan.activity.ratings.pojos.RatingData;
import com.quadavan.activity.ratings.views.BKRatingActivityLayout;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.ActivityManager;
import com.quadavan.activitymanager.BKActivityTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QuadaVan {

    public static final String TYPE_PAGE_VIEW = "pageView";
    public static final String TYPE_CUSTOM = "custom";
    public static final String TYPE_SHOW_ACTIVITY = "showActivity";
    public static final String TYPE_USER_INFO = "userInfo";
    public static final String TYPE_RATING = "rating";
    public static final String TYPE_SURVEY_CLOSED = "surveyClosed";
    public static final String TYPE_PUSH = "push";

    private static final String PUSH_CHANNEL_ID = "quadavan_push";

    private static QuadaVan sInstance;

    private final List<RecordedEvent> mEvents = Collections.synchronizedList(new ArrayList<RecordedEvent>());
    private final Map<String, RatingData> mRatingSurveys = Collections.synchronizedMap(new HashMap<String, RatingData>());
    private int mNextNotificationId = 1;

    /**
     * One thing handed to the SDK, in the order received.
     */
    public static class RecordedEvent {
        private final String type;
        private final String name;
        private final Map<String, Object> data;
        private final boolean timed;

        RecordedEvent(String type, String name, Map<String, Object> data, boolean timed) {
            this.type = type;
            this.name = name;
            this.data = data;
            this.timed = timed;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getData() {
            return data;
        }

        public boolean isTimed() {
            return timed;
        }
    }

    public static synchronized QuadaVan getBKInstance() {
        if (sInstance == null) {
            sInstance = new QuadaVan();
        }
        return sInstance;
    }

    /**
     * Returns the new event's id.
     */
    public String createPageViewEvent(String pageName, boolean isTimed) {
        return record(TYPE_PAGE_VIEW, pageName, null, isTimed);
    }

    /**
     * Returns the new event's id.
     */
    public String createEvent(String eventName, HashMap<String, Object> data, boolean isTimed) {
        return record(TYPE_CUSTOM, eventName, data, isTimed);
    }

    /**
     * Sets user details: each key of the bundle becomes a profile attribute.
     */
    public void setUserInfoBundle(Bundle userInfo) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        if (userInfo != null) {
            for (String key : userInfo.keySet()) {
                data.put(key, userInfo.get(key));
            }
        }
        record(TYPE_USER_INFO, null, data, false);
    }

    /**
     * Shows the activity set for the tag, if any. Only rating surveys exist here; each is shown
     * once, as an overlay on the activity's content.
     */
    public void showActivity(final Activity activity, BKActivityTypes activityType, final String tag) {
        record(TYPE_SHOW_ACTIVITY, tag, null, false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activityType != BKActivityTypes.ACTIVITY_ANY && activityType != BKActivityTypes.ACTIVITY_RATINGS) {
            return;
        }
        RatingData ratingData = mRatingSurveys.remove(tag);
        if (ratingData == null) {
            return;
        }
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }

        final BKRatingActivityLayout[] shown = new BKRatingActivityLayout[1];
        SurveyCallback callback = new SurveyCallback() {
            @Override
            public void onRated(float rating) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("rating", rating);
                record(TYPE_RATING, tag, data, false);
                content.removeView(shown[0]);
            }

            @Override
            public void onClose() {
                record(TYPE_SURVEY_CLOSED, tag, null, false);
                content.removeView(shown[0]);
            }
        };
        shown[0] = new BKRatingActivityLayout(activity, BKActivityTypes.ACTIVITY_RATINGS, callback, new ActivityManager(ratingData));
        shown[0].buildLayout();
        content.addView(shown[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds and posts a notification for an SDK push. Reads "title", "alert" (or "Alert"),
     * "lollipopNotificationSmallIcon" and "notificationSmallIconBgColor" from the bundle; a tap
     * opens the app's launcher activity with the bundle as extras. With display false the push is
     * only recorded.
     */
    public void buildEnhancedPushNotification(Context context, Bundle bundle, boolean display) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        for (String key : bundle.keySet()) {
            data.put(key, bundle.get(key));
        }
        record(TYPE_PUSH, bundle.getString("title"), data, false);
        if (!display) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }

        String title = bundle.getString("title");
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        String message = bundle.containsKey("alert") ? bundle.getString("alert") : bundle.getString("Alert");
        int smallIcon = bundle.getInt("lollipopNotificationSmallIcon", context.getApplicationInfo().icon);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PUSH_CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        if (bundle.containsKey("notificationSmallIconBgColor")) {
            builder.setColor(bundle.getInt("notificationSmallIconBgColor"));
        }

        int notificationId;
        synchronized (this) {
            notificationId = mNextNotificationId++;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtras(bundle);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(notificationId, builder.build());
    }

    /**
     * Everything recorded so far, oldest first.
     */
    public List<RecordedEvent> getRecordedEvents() {
        synchronized (mEvents) {
            return new ArrayList<RecordedEvent>(mEvents);
        }
    }

    public void clearRecordedEvents() {
        mEvents.clear();
    }

    /**
     * Sets the rating survey that showActivity shows for the tag (the campaign the SDK's server
     * would send).
     */
    public void setRatingSurvey(String tag, RatingData ratingData) {
        mRatingSurveys.put(tag, ratingData);
    }

    private String record(String type, String name, Map<String, Object> data, boolean timed) {
        Map<String, Object> copy = data != null ? new HashMap<String, Object>(data) : new HashMap<String, Object>();
        mEvents.add(new RecordedEvent(type, name, Collections.unmodifiableMap(copy), timed));
        return UUID.randomUUID().toString();
    }
}
