/*
 * Hosts a web page inside a WebView under a custom toolbar whose profile icon, logo and back arrow
 * each lead elsewhere in the app. onCreate finds the views, then builds the toolbar and the
 * WebView. initWebView picks a cache mode from a single connectivity check and loads the address
 * from pageUrl. MyWebViewClient shows a progress dialog while a page loads and shows or hides the
 * no-internet image when loading fails. The page title and address come from two protected
 * methods, so a subclass can override them and keep the same setup.
 */
package com.branevia.classmate.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.branevia.classmate.R;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

public class ActivityShopNotebook extends BaseActivity {
    private static final String TAG = ActivityShopNotebook.class.getSimpleName();
    private Toolbar mToolbar;
    private ImageView mImgViewNoInternet;
    private FontTextView mTitle;
    private ImageView mImgViewProfile;
    private WebView mWebviewPage;
    /**
     * Kept as a field so onResume can read the stored profile picture on every resume.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_notebook);
        preferences = SharedPreferences.getInstance(this);

        // The views must be found before initWebView starts a load, because the client's callbacks
        // touch the no-internet image right away.
        mWebviewPage = (WebView) findViewById(R.id.webview_cm_shop_notebook);
        mImgViewNoInternet = (ImageView) findViewById(R.id.imgview_no_internet_s_nb);

        initActionbar();

        initWebView();
    }

    /** The page's title; ActivityClassmateNotebook shows its own page the same way. */
    protected String pageTitle() {
        return "BuyProduct";
    }

    /**
     * initWebView loads whatever this returns, so a subclass that overrides it changes the page
     * without touching any WebView setup.
     */
    protected String pageUrl() {
        return "https://d2c.shop.example/";
    }

    private void initActionbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mTitle = (FontTextView) mToolbar.findViewById(R.id.textview_toolbar_title);
        // The text comes from the pageTitle hook, so a subclass override shows up here.
        mTitle.setText(pageTitle());

        mImgViewProfile = (ImageView) mToolbar.findViewById(R.id.imgview_toolbar_profile);
        mImgViewProfile.setVisibility(View.VISIBLE);
        mImgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pref = SharedPreferences.getInstance(ActivityShopNotebook.this);
                // A stored phone number of -1 is treated as no number saved, so the user goes to
                // profile selection rather than the dashboard.
                if (pref.getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });

        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorSubjectFundasActionbar));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(mToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(ActivityShopNotebook.this);
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation runs after super so it applies to the transition that closes this screen.
        Utils.animLeftToRight(ActivityShopNotebook.this);
    }

    private void initWebView() {
        mWebviewPage.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        mWebviewPage.getSettings().setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath() + "html");
        mWebviewPage.getSettings().setAppCacheEnabled(true);
        mWebviewPage.getSettings().setJavaScriptEnabled(true);
        mWebviewPage.getSettings().setAllowFileAccess(false);
        mWebviewPage.setClickable(true);
        if (Build.VERSION.SDK_INT >= 16) {
            mWebviewPage.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }

        // Connectivity is checked only once, here. When offline the WebView prefers its cached
        // copy and falls back to the network; when online it uses normal caching. The mode is not
        // updated if the connection changes later.
        boolean isAvailable = NetworkManager.isInternetConnected(this, null);
        if (!isAvailable) {
            mWebviewPage.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            mWebviewPage.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // The client is set before loadUrl so the first page's start, finish and error callbacks
        // reach it.
        mWebviewPage.setWebViewClient(new MyWebViewClient());
        mWebviewPage.loadUrl(pageUrl());
        //Enable zoom
        mWebviewPage.getSettings().setBuiltInZoomControls(true);
        mWebviewPage.getSettings().setDisplayZoomControls(true);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false makes the WebView load each link in place instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The image is hidden at every page start so an error image from an earlier try does
            // not stay over a retry that works.
            mImgViewNoInternet.setVisibility(View.GONE);
            // The listener always returns true, so it consumes every key; the back key closes both
            // the dialog and the screen.
            Utils.showProgressBarAsync(ActivityShopNotebook.this, false, 0, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                    return true;
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.dismissProgressBarAsync();
        }

        /**
         * This overload also fires for failed subresources; only main-frame errors change the
         * image.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            AppLog.log(TAG, "onSuccessResponse------: [164] " + view.getUrl() + " -- " + error.getErrorCode() + " -- " + request.getUrl().toString());
            if (!request.isForMainFrame()) {
                return;
            }
            // Of the main-frame errors, only host lookup and connect failures show the no-internet
            // image; every other error code hides it.
            switch (error.getErrorCode()) {
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_CONNECT:
                    mImgViewNoInternet.setVisibility(View.VISIBLE);
                    break;
                default:
                    mImgViewNoInternet.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLog.log(TAG, "onSuccessResponse------: [170] " + view.getUrl() + " -- " + errorCode + " -- " + description);
            // This legacy overload has no main-frame check, but it makes the same visibility
            // choice from the error code.
            switch (errorCode) {
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_CONNECT:
                    mImgViewNoInternet.setVisibility(View.VISIBLE);
                    break;
                default:
                    mImgViewNoInternet.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task starts on every resume, so a picture changed on the profile screens appears
        // when the user comes back here.
        ProfileImageDownloader downloadTask = new ProfileImageDownloader(this, mImgViewProfile, 70);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, preferences.getUserProfilePic());
    }
}
