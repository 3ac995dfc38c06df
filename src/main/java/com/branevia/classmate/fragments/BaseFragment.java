package com.branevia.classmate.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.branevia.classmate.utils.Utils;

/**
 * Common base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Starts the given activity with the optional extras, like BaseActivity.navigateToNextPage:
     * the host finishes after the start when asked, and the right-to-left transition is applied.
     * Does nothing once the fragment is detached.
     */
    protected void navigateToNextActivity(Class<?> classToLaunch, Bundle bundle, boolean shouldFinish) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent nextActivity = new Intent(activity, classToLaunch);
        if (bundle != null) {
            nextActivity.putExtras(bundle);
        }
        startActivity(nextActivity);
        if (shouldFinish) {
            activity.finish();
        }
        Utils.animRightToLeft(activity);
    }
}
