package com.branevia.classmate.upshot;

import android.app.Activity;
import android.os.Bundle;

import com.quadavan.QuadaVan;
import com.quadavan.activitymanager.BKActivityTypes;

import java.util.HashMap;

/**
 * Hands the app's engagement events and user details to the QuadaVan SDK, and asks it to show
 * the in-app activity (such as a rating survey) configured for a screen.
 */
public class UpshotHelper {

    /**
     * Profile attribute that carries the app's own user id.
     */
    private static final String KEY_APP_UID = "appUID";
    /**
     * Profile attribute that carries free-form details (school, board, city, state, ...).
     */
    private static final String KEY_OTHERS = "others";

    public void createScreenViewEvent(String screenName, boolean isTimed) {
        QuadaVan.getBKInstance().createPageViewEvent(screenName, isTimed);
    }

    public void createCustomEvent(String eventName, HashMap<String, Object> data, boolean isTimed) {
        QuadaVan.getBKInstance().createEvent(eventName, data, isTimed);
    }

    /**
     * Shows whatever the SDK has for this screen tag; nothing when it has none.
     */
    public void showAction(Activity activity, String tag) {
        QuadaVan.getBKInstance().showActivity(activity, BKActivityTypes.ACTIVITY_ANY, tag);
    }

    /**
     * Sends user details: the bundle's own entries plus the map as the "others" attribute.
     */
    public void logOtherEvents(Bundle userInfo, HashMap<String, Object> others) {
        Bundle bundle = userInfo != null ? userInfo : new Bundle();
        if (others != null) {
            bundle.putSerializable(KEY_OTHERS, new HashMap<String, Object>(others));
        }
        QuadaVan.getBKInstance().setUserInfoBundle(bundle);
    }

    /**
     * Identifies the current user to the SDK by the selected profile's id.
     */
    public void sendUserProfile(String profileId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APP_UID, profileId);
        QuadaVan.getBKInstance().setUserInfoBundle(bundle);
    }
}
