/*
 * Shows one class's pages in a WebView. The address comes from the "url" extra, or failing that
 * from the class URL saved in TableSharedPref under the profile id ("url" for a blank id); with
 * neither, it hands over to SubjectFundasChooseClassActivity before any view exists. Typed text
 * becomes a search URL loaded in the same WebView. The bookmark icon adds or removes the current
 * page for the profile, filed under the subject group whose URL is its longest prefix, with groups
 * downloaded once when their table is empty. mCurrentURL, kept current by the WebViewClient, backs
 * up WebView.getUrl, and the icon is refreshed after each load, toggle, group download and resume.
 */
package com.branevia.classmate.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.database.TableBookmark;
import com.branevia.classmate.database.TableSharedPref;
import com.branevia.classmate.database.TableSubjectGroup;
import com.branevia.classmate.models.TableBookmarkDataModel;
import com.branevia.classmate.models.TableSubjectGroupModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the chosen class's Subject Fundamentals pages in a WebView, with a search box and
 * bookmarks grouped by subject.
 */
public class SubjectFundamentalActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SubjectFundamentalActivity";

    /**
     * Stays null when onCreate returns early to the class chooser, which is why updateBookmarkIcon
     * and onBackPressed check it before use.
     */
    private WebView mWebView;
    private ImageView mImgViewNoInternet;
    private ImageView mImgViewBookmark;
    private ImageView mImgViewProfile;
    private EditText mEditTextSearch;
    private SharedPreferences mPreferences;
    private UpshotHelper mHelper;
    /**
     * The last address this screen loaded or the WebViewClient reported; used only when
     * WebView.getUrl gives null or empty.
     */
    private String mCurrentURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = SharedPreferences.getInstance(this);

        // getExtras is null when the intent carries no extras at all, so it is checked before
        // reading "url".
        String url = getIntent().getExtras() != null ? getIntent().getExtras().getString("url") : null;
        if (url == null || url.trim().isEmpty()) {
            url = getSavedClassURL();
        }
        // Both sources can be blank: no extra and no saved class for this profile.
        if (url == null || url.trim().isEmpty()) {
            // No class chosen yet for this profile.
            navigateToNextPage(SubjectFundasChooseClassActivity.class, null, true);
            // Returning here skips setContentView, so the view fields stay null and the later
            // lifecycle methods must cope with that.
            return;
        }

        setContentView(R.layout.activity_subject_fundamental);
        Utils.setStatusBarColor(this, R.color.colorSubjectFundasActionbar);
        initActionbar();

        mWebView = (WebView) findViewById(R.id.webview_subject_fundamental);
        mImgViewNoInternet = (ImageView) findViewById(R.id.imgview_no_internet_sf);
        mEditTextSearch = (EditText) findViewById(R.id.edittext_sf_search);
        ImageView imgViewSearch = (ImageView) findViewById(R.id.imgview_sf_search);
        imgViewSearch.setOnClickListener(this);
        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        mHelper = new UpshotHelper();
        mHelper.createScreenViewEvent("Subject Fundas Screen", false);

        // Runs before the page load so a first-time download of groups can already file the first
        // bookmark correctly.
        fetchSubjectGroups();
        initWebView(url);
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView title = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        title.setText(getString(R.string.title_subject_fundas));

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

        mImgViewBookmark = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_bookmark);
        mImgViewBookmark.setVisibility(View.VISIBLE);
        mImgViewBookmark.setOnClickListener(this);
        ImageView imgViewBookmarkList = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_bookmark_list);
        imgViewBookmarkList.setVisibility(View.VISIBLE);
        imgViewBookmarkList.setOnClickListener(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorSubjectFundasActionbar));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(SubjectFundamentalActivity.this);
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
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Offline, pages seen before are served from the cache.
        if (NetworkManager.isInternetConnected(this, null)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.setWebViewClient(new SubjectWebViewClient());
        // Set before loadUrl so that updateBookmarkIcon just below still has an address if the
        // WebView reports none yet.
        mCurrentURL = url;
        mWebView.loadUrl(url);
        updateBookmarkIcon();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgview_sf_search:
                search();
                break;
            case R.id.imgview_toolbar_bookmark:
                toggleBookmark();
                break;
            case R.id.imgview_toolbar_bookmark_list:
                navigateToNextPage(SubjectFundasBookmarkActivity.class, null, false);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the search page with the typed text, URL-encoded.
     */
    private void search() {
        // Leading and trailing spaces are dropped, so input of only spaces counts as empty.
        String text = mEditTextSearch.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(getString(R.string.msg_sf_enter_search_text), true);
            return;
        }
        Utils.hideDefaultKeyboard(this);
        try {
            // URLEncoder uses form encoding: "cell wall" becomes "cell+wall" and is appended
            // straight to URL_SEARCH. UTF-8 is a charset every Java platform must support, so the
            // catch below is not expected to run.
            String url = WSConstant.URL_SEARCH + URLEncoder.encode(text, "UTF-8");
            mCurrentURL = url;
            mWebView.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
            AppLog.errLog(TAG, "Exception------ : " + e.getMessage());
        }
    }

    private String getCurrentURL() {
        String url = mWebView.getUrl();
        // The WebView's own URL reflects redirects and back navigation; mCurrentURL is the
        // fallback only for null or empty.
        return (url != null && !url.isEmpty()) ? url : mCurrentURL;
    }

    /**
     * Adds the current page to the profile's bookmarks, or removes it when already there.
     */
    private void toggleBookmark() {
        String url = getCurrentURL();
        // Only null when the WebView has no URL and nothing was ever loaded or reported.
        if (url == null) {
            return;
        }
        String title = mWebView.getTitle();
        if (title == null || title.trim().isEmpty()) {
            // A page without a title is stored with its URL as the title.
            title = url;
        }
        TableBookmarkDataModel bookmark = new TableBookmarkDataModel();
        bookmark.setProfileID(mPreferences.getProfileId());
        bookmark.setSubjectGroupName(findSubjectGroupName(url));
        bookmark.setURL(url);
        bookmark.setTitle(title);
        bookmark.setFavicon(getFaviconURL(url));

        TableBookmark tableBookmark = new TableBookmark();
        tableBookmark.openDB(this);
        // The same model is used for the lookup and for the insert or delete, so presence decides
        // the action: present means delete, absent means insert.
        boolean exists = tableBookmark.isExists(bookmark);
        if (exists) {
            tableBookmark.deleteRecord(bookmark);
        } else {
            tableBookmark.insertBookmark(bookmark);
        }
        tableBookmark.closeDB();

        HashMap<String, Object> properties = new HashMap<>();
        // exists was read before the change, so it reports what this tap did: true here means the
        // bookmark was just removed.
        properties.put("Action", exists ? "Remove" : "Add");
        properties.put("Subject", bookmark.getSubjectGroupName());
        properties.put("Category", bookmark.getTitle());
        mHelper.createCustomEvent("Bookmark", properties, false);

        Toast.makeText(getString(exists ? R.string.msg_bookmark_removed : R.string.msg_bookmark_added), true);
        updateBookmarkIcon();
    }

    private void updateBookmarkIcon() {
        if (mImgViewBookmark == null || mWebView == null) {
            return;
        }
        String url = getCurrentURL();
        boolean exists = false;
        if (url != null) {
            // Only profile, subject group and URL are set here; title and favicon stay unset,
            // unlike the model toggleBookmark stores.
            TableBookmarkDataModel bookmark = new TableBookmarkDataModel();
            bookmark.setProfileID(mPreferences.getProfileId());
            bookmark.setSubjectGroupName(findSubjectGroupName(url));
            bookmark.setURL(url);
            TableBookmark tableBookmark = new TableBookmark();
            tableBookmark.openDB(this);
            exists = tableBookmark.isExists(bookmark);
            tableBookmark.closeDB();
        }
        mImgViewBookmark.setImageResource(exists ? R.drawable.sf_bookmark_selected : R.drawable.sf_bookmark_unselected);
    }

    /**
     * The subject group whose URL is the longest prefix of the page URL; "Others" when none is.
     */
    private String findSubjectGroupName(String url) {
        TableSubjectGroup tableSubjectGroup = new TableSubjectGroup();
        tableSubjectGroup.openDB(this);
        // Every call reads the whole group table, and this method runs on every bookmark toggle
        // and icon refresh.
        ArrayList<TableSubjectGroupModel.SubjectGroupHolder> groups = tableSubjectGroup.getAllSubjectGroup();
        tableSubjectGroup.closeDB();

        String name = null;
        int matchLength = 0;
        // Only the page URL is lowered here; each group URL is lowered inside the test, so the
        // prefix match ignores case on both sides.
        String lowerUrl = url.toLowerCase();
        for (TableSubjectGroupModel.SubjectGroupHolder group : groups) {
            String groupUrl = group.getUrl();
            if (groupUrl != null && !groupUrl.isEmpty() && group.getName() != null
                    && lowerUrl.startsWith(groupUrl.toLowerCase()) && groupUrl.length() > matchLength) {
                name = group.getName();
                matchLength = groupUrl.length();
            }
        }
        return name != null ? name : getString(R.string.title_sf_bookmark_others);
    }

    private String getFaviconURL(String url) {
        Uri uri = Uri.parse(url);
        // Relative or scheme-less strings give no host, and then no favicon URL is stored.
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost() + "/favicon.ico";
    }

    /**
     * The subject groups name bookmark groups; they are fetched once, when the table is empty.
     */
    private void fetchSubjectGroups() {
        TableSubjectGroup tableSubjectGroup = new TableSubjectGroup();
        tableSubjectGroup.openDB(this);
        boolean isEmpty = tableSubjectGroup.getAllSubjectGroup().isEmpty();
        tableSubjectGroup.closeDB();
        // Nothing is fetched when groups are already stored, so they are never refreshed here once
        // the table has rows.
        if (!isEmpty || !NetworkManager.isConnected(this)) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", mPreferences.getAccessToken());
        WSRequest.getInstance(this).setCancelable(true);
        WSRequest.getInstance(this).requestWithParam(-1, WSConstant.URL_BOOKMARK_SUBJECT_GROUP, Request.Method.GET,
                headers, null, false, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        AppLog.log(TAG, "onSuccessResponse------ : " + response);
                        ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_BOOKMARK_SUBJECT_GROUP);
                        TableSubjectGroupModel model = (TableSubjectGroupModel) parseResponse.getModel();
                        // An empty or unparsed response leaves the table empty, so the next screen
                        // start tries the download again.
                        if (model != null && model.getSubjectGroup() != null && !model.getSubjectGroup().isEmpty()) {
                            TableSubjectGroup table = new TableSubjectGroup();
                            table.openDB(SubjectFundamentalActivity.this);
                            table.insertSubject(model.getSubjectGroup());
                            table.closeDB();
                            // Newly stored groups can change the group name of the current page,
                            // and so whether it counts as bookmarked.
                            updateBookmarkIcon();
                        }
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError " + error);
                        // Only a failure whose message contains this exact text offers
                        // re-verification; other failures are just logged.
                        if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                            Utils.displayVerifyProfileDialog(SubjectFundamentalActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                                        // A phone number of -1 is the case in which the profile
                                        // button opens ProfileChooser, and here it skips token
                                        // verification.
                                        if (mPreferences.getPhoneNumber() != -1) {
                                            Utils.verifyAuthToken(SubjectFundamentalActivity.this, SubjectFundamentalActivity.class);
                                            Utils.animRightToLeft(SubjectFundamentalActivity.this);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private String getSavedClassURL() {
        String profileId = mPreferences.getProfileId();
        // Must use the same key rule as getPrefKey in SubjectFundasChooseClassActivity, or a class
        // chosen there is not found here.
        String key = (profileId == null || profileId.trim().isEmpty()) ? "url" : profileId;
        TableSharedPref tableSharedPref = new TableSharedPref();
        tableSharedPref.openDB(this);
        String value = tableSharedPref.getValue(key);
        tableSharedPref.closeDB();
        return value;
    }

    private class SubjectWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets every link load inside this WebView instead of being handed to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recorded at page start so a bookmark tap during loading already uses the new
            // address.
            mCurrentURL = url;
            mImgViewNoInternet.setVisibility(View.GONE);
            Utils.showProgressBarAsync(SubjectFundamentalActivity.this, false, 0, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                    // Every key is consumed while the progress dialog shows; Back closes it and
                    // then runs this screen's onBackPressed, which goes back in history or
                    // finishes.
                    return true;
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mCurrentURL = url;
            Utils.dismissProgressBarAsync();
            // Runs once the page is done, when the final URL after redirects is known.
            updateBookmarkIcon();
        }

        /**
         * Main-frame errors only: the framework passes them on to this overload.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showNoInternet(errorCode);
        }

        private void showNoInternet(int errorCode) {
            // Only DNS and connection failures show the no-internet image; any other main-frame
            // error hides it.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT) {
                mImgViewNoInternet.setVisibility(View.VISIBLE);
            } else {
                mImgViewNoInternet.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when onCreate redirected to the class chooser without setting up this screen.
        if (mImgViewProfile == null) {
            return;
        }
        new ProfileImageDownloader(this, mImgViewProfile, 70)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPreferences.getUserProfilePic());
        // Bookmarks may have been removed on the bookmark screen.
        updateBookmarkIcon();
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            // Cleared first so an image shown for the failed page does not stay over the earlier
            // page.
            mImgViewNoInternet.setVisibility(View.GONE);
            mWebView.goBack();
            return;
        }
        finish();
        Utils.animLeftToRight(this);
    }
}
