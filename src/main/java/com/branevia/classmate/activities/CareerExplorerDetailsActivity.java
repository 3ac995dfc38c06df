/*
 * Displays one career article in a WebView. The serialized holder in the "CategoryID" extra
 * supplies both the toolbar title and the page URL. Without a holder or URL, the no-internet image
 * is shown and no page loads. While a page loads, the WebViewClient shows a progress dialog, and
 * it shows the no-internet image on host-lookup or connection errors. Back first walks the WebView
 * history; when a "StateName" extra was given, leaving also starts CareerExplorerActivity.
 */
package com.branevia.classmate.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.CareerExplorerDataModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

/**
 * Shows one career article (the holder's HTML page) in a WebView. Opened from the career list,
 * or from a notification, in which case back leads to the career list.
 */
public class CareerExplorerDetailsActivity extends BaseActivity {

    public static final String TAG = "CareerExplorerDetailsActivity";

    private WebView mWebView;
    private ImageView mImgViewNoInternet;
    private ImageView mImgViewProfile;
    private SharedPreferences mPreferences;
    /**
     * Set when started from a notification (the sender's TAG).
     */
    private String mStateName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_explorer_details);
        Utils.setStatusBarColor(this, R.color.colorCareerExplorerBG);
        mPreferences = SharedPreferences.getInstance(this);

        CareerExplorerDataModel.CareerExplorerHolder holder = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra leaves holder null, which the title fallback and the URL check below
            // both handle.
            holder = (CareerExplorerDataModel.CareerExplorerHolder) extras.getSerializable("CategoryID");
            mStateName = extras.getString("StateName");
        }

        // Falls back to the generic career title when there is no holder or it has no title.
        String title = (holder != null && holder.getTitle() != null) ? holder.getTitle() : getString(R.string.title_career_explorer);
        initActionbar(title);

        mWebView = (WebView) findViewById(R.id.webview_career_explorer_details);
        mImgViewNoInternet = (ImageView) findViewById(R.id.imgview_no_internet_career);

        new UpshotHelper().createScreenViewEvent("View Article Screen", false);

        // Returns before initWebView, so no page is ever loaded and onBackPressed finds no history
        // to walk.
        if (holder == null || holder.getHtmlUrl() == null || holder.getHtmlUrl().isEmpty()) {
            mImgViewNoInternet.setVisibility(View.VISIBLE);
            return;
        }
        initWebView(holder.getHtmlUrl());
    }

    private void initActionbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView textViewTitle = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        textViewTitle.setText(title);

        mImgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        mImgViewProfile.setVisibility(View.VISIBLE);
        mImgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPreferences.getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorCareerExplorerBG));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(CareerExplorerDetailsActivity.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initWebView(String url) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages may run JavaScript but are not given file access.
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Online, normal cache rules apply. Offline, any cached copy is used even if expired, so
        // an article opened before can still be shown.
        if (NetworkManager.isInternetConnected(this, null)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps navigation inside this WebView for every link.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mImgViewNoInternet.setVisibility(View.GONE);
                // The dialog opens at each page start. Its key listener consumes every key, and
                // Back dismisses the dialog and then runs onBackPressed, which may go back a page
                // or leave the screen.
                Utils.showProgressBarAsync(CareerExplorerDetailsActivity.this, false, 0, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only host-lookup and connection failures show the no-internet image; any other
                // error code hides it.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT) {
                    mImgViewNoInternet.setVisibility(View.VISIBLE);
                } else {
                    mImgViewNoInternet.setVisibility(View.GONE);
                }
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new ProfileImageDownloader(this, mImgViewProfile, 70)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPreferences.getUserProfilePic());
    }

    @Override
    public void onBackPressed() {
        // One page of WebView history is undone per Back press before the screen itself closes.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        // Opened from a notification: the career list is shown instead of going back.
        if (mStateName != null) {
            Intent intent = new Intent(this, CareerExplorerActivity.class);
            // CLEAR_TOP reuses a career list already in the task and closes the screens above it,
            // instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
        Utils.animLeftToRight(this);
    }
}
