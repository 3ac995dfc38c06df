/*
 * Shows the About Us screen: it fills the body text from a string resource, fills the footer with
 * the version label plus the app's version name, and records an Upshot screen view each time the
 * view is built.
 */
package com.branevia.classmate.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.upshot.UpshotHelper;

public class AboutUsFragment extends BaseFragment {
    public static final String TAG = "AboutUsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        TextView tv = (TextView) view.findViewById(R.id.tv_about_us);
        TextView tvfoot = (TextView) view.findViewById(R.id.tv_about_us_foot);
        tv.setText(getString(R.string.about_us_text_body));
        // The leading newline puts an empty line between the body text and the version footer.
        tvfoot.setText("\n" + getString(R.string.version) + " " + MyApplication.getInstance().getVersionName());

        //  Create Upshot Event
        UpshotHelper upshotHelper = new UpshotHelper();
        upshotHelper.createScreenViewEvent("About Us", false);

        return view;
    }
}
