/*
 * Lets the user pick a notebook theme, type a name and save the rendered cover as an image.
 * onCreate first loads the cached themes from the TableNBTheme database. When online, it requests
 * the server list, writes it back to the database and shows it on reply; offline, it shows the
 * cached list at once. Grid row taps and the create button both arrive at onClick, which either
 * stores a theme in mSelectedTheme or starts createNotebook. createNotebook checks the theme and
 * name and asks for storage permission, then saveCover draws the preview view into a bitmap and
 * hands it to FileManager.
 */
package com.branevia.classmate.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.NotebookThemeAdapter;
import com.branevia.classmate.constants.USConstant;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.database.TableNBTheme;
import com.branevia.classmate.models.TableNBThemeDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FileManager;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.permission_manager.ActivityManagePermission;
import com.branevia.classmate.utils.permission_manager.PermissionResult;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Customize Notebook: the user picks one of the server's notebook themes and names the notebook.
 * The named cover is saved as an image into the app's gallery.
 */
public class ActivityCreateNotebook extends ActivityManagePermission implements View.OnClickListener {

    private static final String TAG = ActivityCreateNotebook.class.getSimpleName();

    /**
     * Starts empty so showThemes can run before any load succeeds. The database read and a
     * successful server reply each replace it wholesale. onClick indexes it by adapter position,
     * so it must be the same list the current adapter was built from.
     */
    private ArrayList<TableNBThemeDataModel.DataModel> mThemeList = new ArrayList<>();
    private RecyclerView mRecyclerViewTheme;
    private TextView mTextViewNoTheme;
    /**
     * Holds the cover image and the name overlay. It stays hidden until a theme is chosen, and it
     * is the view saveCover rasterizes.
     */
    private View mPreview;
    private ImageView mImgViewPreview;
    private TextView mTextViewPreviewName;
    private EditText mEditTextName;
    private ImageView mImgViewProfile;
    private SharedPreferences mPreferences;
    /**
     * Null until the user taps a theme; createNotebook stops with a toast while it is null.
     */
    private TableNBThemeDataModel.DataModel mSelectedTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notebook);
        Utils.setStatusBarColor(this, R.color.colorSubjectFundasActionbar);
        mPreferences = SharedPreferences.getInstance(this);
        initActionbar();
        initView();

        new UpshotHelper().createScreenViewEvent(USConstant.US_SCREEN_CUSTOMIZE_NOTEBOOK, false);

        // The cached themes are read first, so the grid still has data when the request below
        // fails or there is no connection.
        TableNBTheme tableNBTheme = new TableNBTheme();
        tableNBTheme.openDB(this);
        mThemeList = tableNBTheme.getAllTheme();
        tableNBTheme.closeDB();

        // Online, the server list is requested and shown in its callbacks; offline, the cached
        // list is shown immediately.
        if (NetworkManager.isInternetConnected(this, getString(R.string.msg_no_internet))) {
            fetchThemesFromWS();
        } else {
            showThemes();
        }
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView title = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        title.setText(getString(R.string.title_customize_notebook));

        mImgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        mImgViewProfile.setVisibility(View.VISIBLE);
        mImgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored phone number of -1 leads to the profile chooser; any other value leads
                // to the profiles dashboard.
                if (mPreferences.getPhoneNumber() == -1) {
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
                Utils.navigateToHome(ActivityCreateNotebook.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        mTextViewNoTheme = (TextView) findViewById(R.id.textview_no_theme);
        mPreview = findViewById(R.id.rel_notebook_preview);
        mImgViewPreview = (ImageView) findViewById(R.id.imgview_notebook_preview);
        mTextViewPreviewName = (TextView) findViewById(R.id.textview_notebook_preview_name);
        mEditTextName = (EditText) findViewById(R.id.edittext_notebook_name);
        Button btnCreate = (Button) findViewById(R.id.btn_create_notebook);
        btnCreate.setOnClickListener(this);

        // The name is written on the cover preview as it is typed.
        mEditTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextViewPreviewName.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mRecyclerViewTheme = (RecyclerView) findViewById(R.id.recyclerview_notebook_theme);
        // Three theme tiles per grid row.
        mRecyclerViewTheme.setLayoutManager(new GridLayoutManager(this, 3));
        // NotebookThemeAdapter keeps this activity as its listener without attaching it, so each
        // row is wired here as it appears.
        mRecyclerViewTheme.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(ActivityCreateNotebook.this);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // The handler is removed when a row leaves the window and set again by the attach
                // callback whenever the view is attached anew.
                view.setOnClickListener(null);
            }
        });
        // A GONE view measures 0x0, so saveCover would refuse to draw it until selectTheme makes
        // it visible.
        mPreview.setVisibility(View.GONE);
    }

    private void fetchThemesFromWS() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", mPreferences.getAccessToken());
        WSRequest.getInstance(this).setCancelable(false);
        // Both callbacks dismiss the progress bar and call showThemes, so the grid is bound
        // whatever the outcome of the request.
        WSRequest.getInstance(this).requestWithParam(-1, WSConstant.URL_NOTEBOOKTHEMES, Request.Method.GET,
                headers, null, true, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        AppLog.log(TAG, "onSuccessResponse------ : " + response);
                        ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_NOTEBOOKTHEMES);
                        TableNBThemeDataModel model = (TableNBThemeDataModel) parseResponse.getModel();
                        // A null model or a null theme list leaves the cached mThemeList in place.
                        // Otherwise the server list replaces it and is inserted into the table for
                        // later offline visits.
                        if (model != null && model.getAllNotebookThemes() != null) {
                            mThemeList = model.getAllNotebookThemes();
                            TableNBTheme tableNBTheme = new TableNBTheme();
                            tableNBTheme.openDB(ActivityCreateNotebook.this);
                            tableNBTheme.insert(mThemeList);
                            tableNBTheme.closeDB();
                        }
                        Utils.dismissProgressBar();
                        showThemes();
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError " + error);
                        Utils.dismissProgressBar();
                        showThemes();
                        // Only a message containing the authorization-denied text brings up the
                        // verify-profile dialog. Any other error just leaves the cached themes on
                        // screen.
                        if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                            Utils.displayVerifyProfileDialog(ActivityCreateNotebook.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                                        // Token verification starts only from the neutral button
                                        // and only for a registered profile (phone number not -1);
                                        // otherwise the click does nothing here.
                                        if (mPreferences.getPhoneNumber() != -1) {
                                            Utils.verifyAuthToken(ActivityCreateNotebook.this, ActivityCreateNotebook.class);
                                            Utils.animRightToLeft(ActivityCreateNotebook.this);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private void showThemes() {
        mTextViewNoTheme.setVisibility(mThemeList.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on each call, so the grid always reflects the current mThemeList.
        mRecyclerViewTheme.setAdapter(new NotebookThemeAdapter(this, mThemeList));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_create_notebook) {
            createNotebook();
            return;
        }
        // Any click other than the button comes from a grid row, and its adapter position indexes
        // mThemeList. NO_POSITION or an index past the list end is ignored.
        int position = mRecyclerViewTheme.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < mThemeList.size()) {
            selectTheme(mThemeList.get(position));
        }
    }

    private void selectTheme(TableNBThemeDataModel.DataModel theme) {
        mSelectedTheme = theme;
        mPreview.setVisibility(View.VISIBLE);
        Utils.setImage(this, mImgViewPreview, theme.getImageURL());
        // The current text is copied right away, because the TextWatcher only updates the preview
        // on later edits.
        mTextViewPreviewName.setText(mEditTextName.getText());
    }

    private void createNotebook() {
        if (mSelectedTheme == null) {
            Toast.makeText(getString(R.string.msg_select_notebook_theme), true);
            return;
        }
        // Trimmed, so a name made only of spaces counts as empty and is rejected below.
        final String name = mEditTextName.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(getString(R.string.msg_enter_notebook_name), true);
            return;
        }
        Utils.hideDefaultKeyboard(this);
        // The cover is saved only from permissionGranted; on denial or permanent denial the screen
        // stays as it is, with no message.
        askCompactPermission("android.permission.WRITE_EXTERNAL_STORAGE", new PermissionResult() {
            @Override
            public void permissionGranted() {
                saveCover(name);
            }

            @Override
            public void permissionDenied() {
            }

            @Override
            public void permissionForeverDenied() {
            }
        });
    }

    /**
     * Draws the preview (theme plus name) and stores it in the gallery folder.
     */
    private void saveCover(String name) {
        // The trimmed name replaces the watcher's raw text, so leading and trailing spaces are not
        // drawn on the cover.
        mTextViewPreviewName.setText(name);
        int width = mPreview.getWidth();
        int height = mPreview.getHeight();
        // A preview that has not been laid out has zero size, and a bitmap cannot be created with
        // zero dimensions. In that case nothing is saved and no success toast is shown.
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Renders the preview's image and name overlay into the bitmap at the preview's on-screen
        // size.
        mPreview.draw(new Canvas(cover));
        FileManager.saveScreenCaptureToExternalStorage(this, mPreferences, cover, false);

        Toast.makeText(getString(R.string.msg_notebook_created), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a profile picture changed on another screen appears here when
        // the user returns.
        new ProfileImageDownloader(this, mImgViewProfile, 70)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPreferences.getUserProfilePic());
    }

    @Override
    public void onBackPressed() {
        finish();
        Utils.animLeftToRight(this);
    }
}
