/*
 * Shows the active profile's saved bookmarks as an expandable list: subject-group headers, each
 * holding its bookmark entries. The lists are read from the bookmark table when the screen is
 * built and read again in onResume when the stored profile id has changed. Taps on entries open
 * the bookmarked page. Taps on delete icons, or on the toolbar's delete-all text, ask for
 * confirmation, then remove rows from the table and from the in-memory lists. An analytics event
 * is sent after each removal. The toolbar must be set up before the bookmarks are loaded, because
 * loading toggles the delete-all text that the toolbar setup finds.
 */
package com.branevia.classmate.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.adapters.BookmarkExpandableListAdapter;
import com.branevia.classmate.database.TableBookmark;
import com.branevia.classmate.database.TableSharedPref;
import com.branevia.classmate.models.TableBookmarkDataModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for list rows; the view's tag is expected to carry the row's
 * TableBookmarkDataModel.
 */
public class SubjectFundasBookmarkActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SubjectFundasBookmarkActivity";

    private ExpandableListView mExpandableListView;
    private BookmarkExpandableListAdapter mExpandableListViewAdapter;
    /**
     * Header list; each entry stands for one subject group, and its size drives the empty-state
     * check.
     */
    private ArrayList<TableBookmarkDataModel> mListDataHeader;
    /**
     * Children keyed by subject group name, as looked up in deleteBookmark through
     * getSubjectGroupName().
     */
    private HashMap<String, List<TableBookmarkDataModel>> mListDataChild;
    private TextView mTextViewNoBookmark;
    private TextView mTextViewDeleteAll;
    /**
     * Profile id seen when the list was last loaded; onResume compares it with the stored id to
     * detect a profile switch.
     */
    private String mTempProfileID;
    private UpshotHelper helper;
    private SharedPreferences mPreferences;
    private ImageView imgViewProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_fundas_bookmark);
        Utils.setStatusBarColor(this, R.color.colorSubjectFundasActionbar);
        // Order matters: init loads preferences, which initView needs for the profile id, and
        // initActionbar assigns mTextViewDeleteAll before initBookmark sets its visibility.
        init();
        initActionbar();
        initView();
        helper = new UpshotHelper();
        HashMap<String, Object> properties = new HashMap<>();
        // Counts header entries (subject groups), not individual bookmarks; zero if loading
        // produced no list.
        properties.put("BookmarksCount", mListDataHeader != null ? mListDataHeader.size() : 0);
        helper.createCustomEvent("BookmarksCount", properties, false);
    }

    private void init() {
        mPreferences = SharedPreferences.getInstance(this);
        mTempProfileID = mPreferences.getProfileId();
    }

    private void initView() {
        mTextViewNoBookmark = (TextView) findViewById(R.id.textview_no_bookmark);
        mExpandableListView = (ExpandableListView) findViewById(R.id.lvExp);
        initBookmark();
    }

    /**
     * This method is used to initialize list header data.
     */
    private void initBookmark() {
        // The table is opened, read and closed right away, so no database handle outlives this
        // call.
        AppLog.log(TAG, "Called initBookmark");
        TableBookmark bookmark = new TableBookmark();
        bookmark.openDB(this);
        mListDataHeader = bookmark.getAllBookmarkSubGrp(mPreferences.getProfileId());
        bookmark.closeDB();
        // With no headers the adapter is never built, and the delete-all text stays hidden so its
        // handler cannot run without an adapter.
        if (mListDataHeader.isEmpty()) {
            mTextViewNoBookmark.setVisibility(View.VISIBLE);
            mTextViewDeleteAll.setVisibility(View.GONE);
            mExpandableListView.setVisibility(View.GONE);
        } else {
            mExpandableListView.setVisibility(View.VISIBLE);
            mTextViewNoBookmark.setVisibility(View.GONE);
            mTextViewDeleteAll.setVisibility(View.VISIBLE);
            initExpListView();
        }
    }

    /**
     * This method is used to initialize list child data.
     */
    private void initExpListView() {
        // Children are fetched for exactly the headers just loaded, so both collections describe
        // the same snapshot.
        TableBookmark bookmark = new TableBookmark();
        bookmark.openDB(this);
        mListDataChild = bookmark.getAllBookmarkWRTSubGrp(mListDataHeader);
        bookmark.closeDB();

        // The activity is passed as context and listener source; the final flag's meaning lives in
        // the adapter.
        mExpandableListViewAdapter = new BookmarkExpandableListAdapter(SubjectFundasBookmarkActivity.this, mListDataHeader, mListDataChild, true);
        mExpandableListView.setAdapter(mExpandableListViewAdapter);
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FontTextView textViewToolbarTitle = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        textViewToolbarTitle.setText(getString(R.string.title_subject_fundas_bookmark));

        imgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.VISIBLE);
        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A phone number of -1 sends the user to the profile chooser; any other value
                // opens the profiles dashboard.
                if (SharedPreferences.getInstance(SubjectFundasBookmarkActivity.this).getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);

                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);


                }
            }
        });
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorSubjectFundasActionbar));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);
        // The toolbar logo returns to the home screen, while the back arrow and the title both act
        // as back.
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(SubjectFundasBookmarkActivity.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts hidden; initBookmark shows it only when there is at least one header.
        mTextViewDeleteAll = (TextView) toolbar.findViewById(R.id.textview_toolbar_delete_bookmark);
        mTextViewDeleteAll.setVisibility(View.GONE);
        mTextViewDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile id is read when the user taps, not when the listener is created, so
                // it follows any profile switch.
                deleteAllBookmark(mPreferences.getProfileId());
            }
        });
        textViewToolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the delete icon and the item label are handled; clicks from other views fall
        // through with no effect.
        switch (view.getId()) {
            case R.id.imgview_delete:
                TableBookmarkDataModel holder = (TableBookmarkDataModel) view.getTag();
                deleteBookmark(holder);
                break;
            case R.id.lblListItem:
                showBookmarkPage((TableBookmarkDataModel) view.getTag());
                break;
        }
    }

    /**
     * This method is used to show bookmark article page.
     *
     * @param model bookmark model.
     */
    private void showBookmarkPage(TableBookmarkDataModel model) {
        // Only the URL is forwarded; the target activity loads the page from it.
        Bundle pBundle = new Bundle();
        pBundle.putString("url", model.getURL());
        navigateToNextPage(SubjectFundamentalActivity.class, pBundle, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes before running the left-to-right transition so the exit animation plays for
        // this activity.
        finish();
        Utils.animLeftToRight(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the toolbar profile picture on each resume, off the main thread on the shared
        // thread pool.
        new ProfileImageDownloader(this,imgViewProfile, 70)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPreferences.getUserProfilePic());

        // Redraws existing rows in case data changed while the screen was paused.
        if (mExpandableListViewAdapter != null) {
            mExpandableListViewAdapter.notifyDataSetChanged();
        }
        // If the profile id read from preferences differs from the cached one, the cache is
        // refreshed. The saved class preference then decides between reloading bookmarks and
        // moving to class selection.
        if (!TextUtils.equals(mTempProfileID, mPreferences.getProfileId())) {
            mTempProfileID = mPreferences.getProfileId();
            TableSharedPref tableSharedPref = new TableSharedPref();
            tableSharedPref.openDB(this);
            String savedPref;
            // A blank profile id falls back to the value stored under the "url" key; otherwise the
            // profile id itself is the key.
            if (!mPreferences.getProfileId().toString().trim().isEmpty()) {
                savedPref = tableSharedPref.getValue(mPreferences.getProfileId());
            } else {
                savedPref = tableSharedPref.getValue("url");
            }
            tableSharedPref.closeDB();
            // Any saved value, even an empty one, counts as a chosen class and triggers a reload;
            // null sends the user to pick a class.
            if (savedPref != null) {
                initBookmark();
            } else {
                navigateToNextPage(SubjectFundasChooseClassActivity.class, null, true);
            }
        }
    }

    /**
     * This method is used to delete all bookmarks of a profile.
     *
     * @param value profile id.
     */
    private void deleteAllBookmark(final String value){
        // Builds a modal confirmation dialog; nothing is deleted unless the positive button is
        // pressed.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        mBuilder.setTitle(R.string.app_name);
        // Not cancelable, so touching outside does not close it; the key listener below handles
        // back.
        mBuilder.setCancelable(false);
        mBuilder.setMessage(getString(R.string.msg_delete_all_bookmark));
        mBuilder.setPositiveButton(R.string.btn_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        HashMap<String, Object> properties = new HashMap<>();
                        helper.createCustomEvent("ClearBookMark", properties, false);
                        TableBookmark tableBookmark = new TableBookmark();
                        tableBookmark.openDB(SubjectFundasBookmarkActivity.this);
                        // The database rows go first, then the in-memory lists are emptied so the
                        // view matches the table.
                        tableBookmark.deleteAllBookmark(value);
                        tableBookmark.closeDB();
                        mListDataHeader.clear();
                        mListDataChild.clear();
                        // After clear() the header list is always empty here, so this branch
                        // always shows the empty-state text.
                        if(mListDataHeader.isEmpty()){
                            mTextViewNoBookmark.setVisibility(View.VISIBLE);
                            mTextViewDeleteAll.setVisibility(View.GONE);
                        }else{
                            mTextViewNoBookmark.setVisibility(View.GONE);
                            mTextViewDeleteAll.setVisibility(View.VISIBLE);
                        }
                        mExpandableListViewAdapter.notifyDataSetChanged();
                    }
                });

        mBuilder.setNegativeButton(R.string.btn_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Back closes the dialog; returning true consumes every key event while the dialog is
        // open.
        mBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            } // End of onKey
        });
        AlertDialog deleteDialog = mBuilder.create();
        deleteDialog.show();
    }
    /**
     * This method is used to delete bookmark
     *
     * @param pHolder boomark model.
     */
    private void deleteBookmark(final TableBookmarkDataModel pHolder) {
        // Same confirmation pattern as delete-all, but it removes a single bookmark.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        mBuilder.setTitle(R.string.app_name);
        mBuilder.setCancelable(false);
        mBuilder.setMessage(getString(R.string.msg_delete_bookmark));
        mBuilder.setPositiveButton(R.string.btn_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        HashMap<String, Object> properties = new HashMap<>();
                        // The event records the removal with the entry's group name as Subject and
                        // its title as Category.
                        properties.put("Action", "Remove");
                        properties.put("Subject", pHolder.getSubjectGroupName());
                        properties.put("Category", pHolder.getTitle());
                        helper.createCustomEvent("Bookmark", properties, false);
                        TableBookmark tableBookmark = new TableBookmark();
                        tableBookmark.openDB(SubjectFundasBookmarkActivity.this);
                        tableBookmark.deleteRecord(pHolder);
                        tableBookmark.closeDB();
                        // Removes the entry from its group's child list; for example, with a group
                        // holding two entries, one remains and the header stays.
                        mListDataChild.get(pHolder.getSubjectGroupName()).remove(pHolder);
                        if (mListDataChild.get(pHolder.getSubjectGroupName()).size() == 0)
                            mListDataHeader.remove(Integer.parseInt(pHolder.getDescription()));
                        // The empty-state text and the delete-all text are toggled from the header
                        // count that remains after the removal.
                        if (mListDataHeader.isEmpty()) {
                            mTextViewNoBookmark.setVisibility(View.VISIBLE);
                            mTextViewDeleteAll.setVisibility(View.GONE);
                        } else{
                            mTextViewNoBookmark.setVisibility(View.GONE);
                            mTextViewDeleteAll.setVisibility(View.VISIBLE);
                        }
                        // Redraws the list from the updated collections once both the table and
                        // the in-memory lists reflect the removal.
                        mExpandableListViewAdapter.notifyDataSetChanged();
                    }
                });

        mBuilder.setNegativeButton(R.string.btn_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        mBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            } // End of onKey
        });
        AlertDialog deleteDialog = mBuilder.create();
        deleteDialog.show();
    }
}
