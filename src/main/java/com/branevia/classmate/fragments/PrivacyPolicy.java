package com.branevia.classmate.fragments;

import com.branevia.classmate.constants.WSConstant;

/**
 * Shows the privacy policy page of the CMS in a WebView, as TermsAndConditionFragment shows its page.
 */
public class PrivacyPolicy extends TermsAndConditionFragment {
    public static final String TAG = "PrivacyPolicy";

    @Override
    protected String pageUrl() {
        return WSConstant.URL_PRIVACY_POLICY;
    }

    @Override
    protected String screenName() {
        return "Privacy Policy";
    }
}
