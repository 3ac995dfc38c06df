/*
 * Shows a web page in a WebView with a progress bar and records a screen-view event. onCreateView
 * attaches a WebViewClient that shows the bar when a page starts loading and hides it when loading
 * finishes. It loads pageUrl() only when a connection exists, then logs screenName(). Subclasses
 * such as PrivacyPolicy override those two hooks to show another page. onDestroyView tears the
 * WebView down.
 */
package com.branevia.classmate.fragments;

import com.branevia.classmate.constants.WSConstant;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.branevia.classmate.R;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.NetworkManager;

/**
 * Shows the terms and conditions page of the CMS in a WebView.
 */
public class TermsAndConditionFragment extends BaseFragment {
    public static final String TAG = "TermsAndConditionFragment";

    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_page, container, false);
        mWebView = (WebView) view.findViewById(R.id.webview_page);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_web_page);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // Offline, nothing loads and the page callbacks never fire, so the progress bar has to be
        // hidden here.
        if (NetworkManager.isInternetConnected(getActivity(), getString(R.string.msg_no_internet))) {
            mWebView.loadUrl(pageUrl());
        } else {
            progressBar.setVisibility(View.GONE);
        }

        new UpshotHelper().createScreenViewEvent(screenName(), false);
        return view;
    }

    /**
     * Override hook for the loaded address; the default is the terms page.
     */
    protected String pageUrl() {
        return WSConstant.URL_TERMS_AND_CONDITIONS;
    }

    /**
     * Override hook for the name sent with the screen-view event.
     */
    protected String screenName() {
        return "Terms Of Use";
    }

    @Override
    public void onDestroyView() {
        // The WebView is stopped and detached from its parent before destroy. The field is then
        // nulled so the destroyed view is never used again.
        if (mWebView != null) {
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
