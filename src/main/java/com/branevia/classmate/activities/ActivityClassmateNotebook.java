package com.branevia.classmate.activities;

import android.content.DialogInterface;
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
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

/**
 * The notebook home page ("NotebookHome" dashboard tile) in a WebView under the app toolbar; a
 * no-internet image is shown on a host lookup or connect error.
 */
public class ActivityClassmateNotebook extends BaseActivity {
    private ImageView mImgViewNoInternet;
    private ImageView mImgViewProfile;
    private WebView mWebviewPage;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmate_notebook);
        Utils.setStatusBarColor(this, R.color.colorSubjectFundasActionbar);
        preferences = SharedPreferences.getInstance(this);

        mWebviewPage = (WebView) findViewById(R.id.webview_cm_notebook);
        mImgViewNoInternet = (ImageView) findViewById(R.id.imgview_no_internet_cm_nb);

        initActionbar();
        initWebView();
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView title = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        title.setText("NotebookHome");

        mImgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        mImgViewProfile.setVisibility(View.VISIBLE);
        mImgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorSubjectFundasActionbar));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(ActivityClassmateNotebook.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initWebView() {
        WebSettings settings = mWebviewPage.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        if (NetworkManager.isInternetConnected(this, null)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebviewPage.setWebViewClient(new MyWebViewClient());
        mWebviewPage.loadUrl("http://stationery.example/");
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Utils.showProgressBarAsync(ActivityClassmateNotebook.this, false, 0, new DialogInterface.OnKeyListener() {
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
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT) {
                mImgViewNoInternet.setVisibility(View.VISIBLE);
            } else {
                mImgViewNoInternet.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebviewPage != null && mWebviewPage.canGoBack()) {
            mWebviewPage.goBack();
            return;
        }
        finish();
        Utils.animLeftToRight(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new ProfileImageDownloader(this, mImgViewProfile, 70)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, preferences.getUserProfilePic());
    }
}
