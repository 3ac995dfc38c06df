/*
 * Shows the current profile's subjects as an editable vertical list with a trailing add button,
 * backed by the local subjects table. On start it reads that table, and only when it is empty does
 * it fetch subjects from the server with the stored access token and save them locally before
 * drawing. initSubjects rebuilds every row from the table. Each row's tag is its child index,
 * which is also its index into mListSubjects, so rows, tags and list must be rebuilt together.
 * Typing saves a row through insertORUpdate, delete hides the record and redraws, and subject
 * counts are sent as Upshot custom events.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.database.TableColors;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.models.SubjectDataModel;
import com.branevia.classmate.models.TableColorsDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class MySubjectActivity extends BaseActivity implements View.OnClickListener
{

    private static final String TAG = MySubjectActivity.class.getSimpleName();
    private View mViewPlus;
    private LinearLayout mLinearLayout;
    private SharedPreferences preferences;
    private boolean lastRowEmpty;
    /**
     * EditTexts of rows loaded from the table only; resetAllEditText locks just these, so blank
     * rows added with the plus button are not locked by it.
     */
    ArrayList<EditText> mArrayListEdittext;
    private String mUserID;
    /**
     * Subjects in display order, where index i matches the row whose tag is i; it stays null until
     * initSubjects first runs.
     */
    private ArrayList<SubjectDataModel.SubjectHolder> mListSubjects;
    private ImageView imgViewProfile;
    private UpshotHelper mUSHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(this,R.color.colorBlack);
        // init must run first because fetchSubjects and initSubjects read mUserID, and initView
        // must set the layout before the row holder is looked up.
        init();
        initView();
        fetchSubjects();

        //upshot
        mUSHelper = new UpshotHelper();
        mUSHelper.createScreenViewEvent("My Subjects Screen",false);
        HashMap<String,Object>mapEvent = new HashMap<>();
        int nMySubjectCount = 0;
        // The null check covers the case where initSubjects has not filled the field yet, for
        // example while subjects are being fetched; only records whose delete flag is not 1 are
        // counted.
        for(int i=0;mListSubjects != null && i < mListSubjects.size();i++)
        {
            if (mListSubjects.get(i).getIsDeleteRecord() != 1)
            {
                nMySubjectCount++;
            }
        }
        mapEvent.put("MySubjectsCount",nMySubjectCount);
        mUSHelper.createCustomEvent("MySubjectsCount",mapEvent,false);
    }

    private void init()
    {
        mArrayListEdittext = new ArrayList<>();
        preferences = SharedPreferences.getInstance(this);
        mUserID = preferences.getProfileId();
    }

    private void initView()
    {
        setContentView(R.layout.activity_my_subject);
        preferences = SharedPreferences.getInstance(this);
        initActionbar();
    }

    private void fetchSubjects()
    {
        // Get details from sqllite table
        TableSubjects obTableSubjects = new TableSubjects();
        obTableSubjects.openDB(this);
        // A local list, separate from the field, used only to decide whether the server must be
        // asked.
        ArrayList<SubjectDataModel.SubjectHolder> mListSubjects = obTableSubjects.getSubjects(mUserID);
        obTableSubjects.closeDB();

        // Null and empty both mean nothing is stored for this profile yet.
        if (mListSubjects == null || (mListSubjects != null && mListSubjects.size() == 0))
        {
            // Get details from server.
            HashMap<String, String> mapHeader = new HashMap<>();
            mapHeader.put("Accept", "application/json");
            mapHeader.put("Content-Type", "application/json");
            // The stored access token is sent as the Authorization header value.
            mapHeader.put("Authorization", preferences.getAccessToken());

            WSRequest.getInstance(this).setCancelable(true);
            WSRequest.getInstance(this).requestWithParam(7, WSConstant.URL_SUBJECTS
                    , Request.Method.GET, mapHeader, null, true, new IWSRequest()
            {
                @Override
                public void onSuccessResponse(String response)
                {

                    AppLog.log(TAG, "onSuccessResponse------: [107] " + response);

                    try
                    {
                        ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_SUBJECTS);
                        SubjectDataModel response_dbm = (SubjectDataModel) parseResponse.getModel();
                        // A parse failure or a null subject list lands in the catch and is only
                        // logged.
                        saveIntoTableSubjects(response_dbm.getSubjects());
                    } catch (Exception e)
                    {
                        AppLog.errLog(TAG, "Exception------: [114] " + e.getMessage());
                    } finally
                    {
                        // Runs whether or not parsing worked, so the screen always gets its rows
                        // and its add button.
                        initSubjects();
                    }
                }

                @Override
                public void onFailureResponse(VolleyError error)
                {
                    AppLog.errLog(TAG, "Exception------ : VolleyError :[121] " + error);
                    // Only this denial message brings up the verify dialog; any other error just
                    // falls through to drawing the local rows.
                    if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request."))
                    {
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[125] " + error.getMessage());
                        Utils.displayVerifyProfileDialog(MySubjectActivity.this, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (which == DialogInterface.BUTTON_NEUTRAL)
                                {
                                    // Verification starts only on the neutral button and only when
                                    // a phone number is stored, meaning the value is not -1.
                                    if (preferences.getPhoneNumber() != -1)
                                    {
                                        Utils.verifyAuthToken(MySubjectActivity.this,MySubjectActivity.class);
                                        Utils.animRightToLeft(MySubjectActivity.this);
                                    }
                                }
                            }
                        });
                    }
                    // Runs right after the dialog is shown, not when it closes, so the list is
                    // drawn straight away.
                    initSubjects();
                }
            });
        }
        else
        {
            initSubjects();
        }
    }

    /**
     * Stores server subjects under the current profile, keeping only id and name and forcing
     * period type 0. The database is closed in finally even if the loop throws, for example on a
     * null list, which the caller's catch then logs.
     */
    private void saveIntoTableSubjects(ArrayList<SubjectDataModel.SubjectHolder> mList)
    {
        ArrayList<SubjectDataModel.SubjectHolder> mListSubject = new ArrayList<>();
        TableSubjects tableSubjects = new TableSubjects();
        tableSubjects.openDB(MySubjectActivity.this);
        try
        {
            for (SubjectDataModel.SubjectHolder obSubject : mList)
            {
                SubjectDataModel.SubjectHolder obSubject_New = new SubjectDataModel.SubjectHolder();
                obSubject_New.setUserId(mUserID);
                obSubject_New.setSubjectID(obSubject.getSubjectID());
                obSubject_New.setSubjectName(obSubject.getSubjectName());
                obSubject_New.setPeriodType(0);
                mListSubject.add(obSubject_New);
            }
            tableSubjects.insertSubjects(mListSubject,this);
        } finally
        {
            tableSubjects.closeDB();
        }
    }

    /**
     * Purpose - initialize subjects list.
     */
    private void initSubjects()
    {
        // Rebuilds from scratch: all views are removed and rows are re-added in list order, so row
        // i gets tag i because each tag is the child count before that row is added.
        mLinearLayout = (LinearLayout) findViewById(R.id.lin_mysubject_cell_row_holder);
        mLinearLayout.removeAllViews();
        TableSubjects obTableSubjects = null;

        obTableSubjects = new TableSubjects();
        obTableSubjects.openDB(MySubjectActivity.this);
        // Replaces the field with what the table holds, so rows that were never saved disappear
        // from memory.
        mListSubjects = obTableSubjects.getSubjects(mUserID, 0);
        obTableSubjects.closeDB();
        // With no stored subjects, the list of loaded EditTexts is left as it was.
        if (mListSubjects.size() > 0)
        {
            mArrayListEdittext.clear();
            for (int i = 0; i < mListSubjects.size(); i++)
            {
                addNewRow(mListSubjects.get(i));
            }
        }
        // The add button is appended after the rows, so it stays the last child.
        addSubject();
    }

    /**
     * Purpose - Add dynamic add image button at last vertically.
     */
    private void addSubject()
    {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.activity_mysubject_add, null);
        RelativeLayout relativeLayoutAdd = (RelativeLayout) view.findViewById(R.id.rel_activity_mysubjec);
        // The tag is the number of rows above the button, so nTag - 1 indexes the last row; for
        // example, three rows give tag 3, and row 2 is checked.
        relativeLayoutAdd.setTag(mLinearLayout.getChildCount());
        mViewPlus = view;

        relativeLayoutAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int nTag = (int) v.getTag();

                // Blocks adding while the last row is empty or whitespace only, or when that index
                // has no entry in the list.
                if (mListSubjects.size() != 0 )
                {
                    if (mListSubjects.size() <= nTag - 1 || isLastRowEmpty(mListSubjects.get(nTag - 1).getSubjectName()))
                    {
                        Toast.makeText(getString(R.string.msg_field_should_not_be_empty), false);
                        return;
                    }
                }

                if (mListSubjects.size() == 0)
                {
                    // Rebuild from the table, drop the add button that initSubjects just appended,
                    // add a blank row, then re-append the add button so it stays last.
                    initSubjects();
                    removeSubject();
                    addNewRow(null);
                    addSubject();
                } else if (Utils.isTextContainsAlphaNumric(MySubjectActivity.this, getString(R.string.msg_text_should_has_text), mListSubjects.get(nTag - 1).getSubjectName()))
                {
                    // Same sequence, run only when the last row's name passes the alphanumeric
                    // check.
                    initSubjects();
                    removeSubject();
                    addNewRow(null);
                    addSubject();
                }
            }
        });

        mLinearLayout.addView(view);
    }

    /**
     * Purpose - add dynamic rows for subject list.
     */
    private void addNewRow(SubjectDataModel.SubjectHolder rowModel)
    {
        // Builds one row. A non-null name means a stored subject, shown locked with edit and
        // delete icons; otherwise it is a blank editable row whose new model is appended to
        // mListSubjects.
        View view_row = LayoutInflater.from(MySubjectActivity.this)
                .inflate(R.layout.activity_mysubject_row, null);
        ImageView imageView = (ImageView) view_row.findViewById(R.id.imgview_activity_mysubject_row_icon);
        final EditText editText = (EditText) view_row.findViewById(R.id.edittext_activity_mysubject_row_subject);
        final ImageView imgViewDelete = (ImageView) view_row.findViewById(R.id.imgview_activity_mysubject_row_delete);
        ImageView imgViewEdit = (ImageView) view_row.findViewById(R.id.imgview_activity_mysubject_row_edit);

        // The tag equals this row's index in mListSubjects because the row is added after the
        // existing children; the TextWatcher and the delete button both rely on it.
        editText.setTag(mLinearLayout.getChildCount());
        imgViewDelete.setTag(mLinearLayout.getChildCount());

        // Handle EditText and edit sections
        if (rowModel != null && rowModel.getSubjectName() != null)
        {
            editText.setCursorVisible(false);
            editText.setSelection(editText.getText() != null ? editText.getText().length() : 0);
            // Only stored rows are registered for resetAllEditText.
            mArrayListEdittext.add(editText);
            imgViewEdit.setVisibility(View.VISIBLE);
            editText.setEnabled(false);
            editText.clearFocus();
            imgViewDelete.setVisibility(View.VISIBLE);
            // The text is set before the TextWatcher is attached below, so loading a name does not
            // write it back to the table.
            editText.setText(rowModel.getSubjectName());
        } else
        {
            imgViewEdit.setVisibility(View.GONE);
            editText.setEnabled(true);
            editText.setCursorVisible(true);
            editText.setSelection(editText.getText() != null ? editText.getText().length() : 0);
            editText.requestFocus();
            // New rows keep a null name here, which the focus check at the end relies on.
            rowModel = new SubjectDataModel.SubjectHolder();
            rowModel.setSubjectName(rowModel.getSubjectName());
            rowModel.setUserId(mUserID + "");

            TableColors obTableColors = new TableColors();
            obTableColors.openDB(this);
            TableColorsDataModel obTableColorsDataModel = obTableColors.getColor(this);
            obTableColors.closeDB();
            // The colour comes from TableColors, and its id is what the icon is tinted with below.
            rowModel.setSubjectColor((int) obTableColorsDataModel.getColorID());

            // The current time in milliseconds, as text, serves as the new subject's id.
            rowModel.setSubjectID(System.currentTimeMillis() + "");
            // Appended at the index equal to this row's tag.
            mListSubjects.add(rowModel);

            editText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Locks all stored rows while the new row is touched; returning false lets the
                    // EditText still handle the touch itself.
                    resetAllEditText();
                    return false;
                }
            });
        }

        // Handle icon color
        imageView.setColorFilter(rowModel.getSubjectColor(), PorterDuff.Mode.SRC_IN);

        // Handle subject name.
        editText.setTypeface(FontTextView.getTypeface(this));
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // i2 is the number of characters just inserted. The warning fires when a single
                // change inserts max_subject_length or more; with a limit of 20, pasting 20
                // characters triggers it.
                if (i2 > getResources().getInteger(R.integer.max_subject_length) - 1)
                {
                    Toast.makeText(getString(R.string.msg_subject_length_validation) + " " + getResources().getInteger(R.integer.max_subject_length) + " characters", true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Every edit updates the in-memory model at this row's tag, even when the name is
                // not saved.
                mListSubjects.get((Integer) editText.getTag()).setSubjectName(editable.toString());
                mListSubjects.get((Integer) editText.getTag()).setPeriodType(0);
                // Only names that pass the alphanumeric check are written to the table; others
                // stay in memory until the next rebuild discards them.
                if (Utils.isTextContainsAlphaNumric(MySubjectActivity.this, getString(R.string.msg_text_should_has_text), editable.toString()))
                {
                    TableSubjects obTableSubjects = new TableSubjects();
                    obTableSubjects.openDB(MySubjectActivity.this);
                    obTableSubjects.insertORUpdate(mListSubjects.get((Integer) editText.getTag()));
                    obTableSubjects.closeDB();
                }
            }
        });

        // Handle delete button
        imgViewDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The row index captured when the delete icon is tapped.
                final int nPosition = (int) v.getTag();

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(),R.style.AlertDialogCustom);
                builder.setTitle(R.string.title_my_subject);
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.msg_delete_record_subject));

                builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Skips the table work when the tag is beyond the list; the redraw below
                        // still runs.
                        if(mListSubjects.size() > nPosition)
                        {
                            TableSubjects table = new TableSubjects();
                            table.openDB(MySubjectActivity.this);
                            // Rows never saved are not in the table, so deleting one only redraws,
                            // which drops it because initSubjects reloads from the table.
                            if(table.isExistsSubject(mListSubjects.get(nPosition)))
                            {
                                table.changeVisibilityToFalse(mListSubjects.get(nPosition));

                                HashMap<String,Object>mapEvent = new HashMap<>();
                                int nMySubjectCount = 0;
                                // The count reads mListSubjects before it is reloaded, covering
                                // every entry except the last.
                                for(int i=0;mListSubjects != null && i < mListSubjects.size()-1;i++)
                                {
                                    if (mListSubjects.get(i).getIsDeleteRecord() != 1)
                                    {
                                        nMySubjectCount++;
                                    }
                                }
                                mapEvent.put("MySubjectsCount",nMySubjectCount);
                                mUSHelper.createCustomEvent("MySubjectsCount",mapEvent,false);
                            }
                            table.closeDB();
                        }

                        // Removes the add button, then initSubjects clears and rebuilds every row
                        // so that tags again match the reloaded list.
                        removeSubject();
                        initSubjects();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                    {
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                        {
                            dialog.dismiss();
                        }
                        // Returning true consumes every key, so the non-cancelable dialog reacts
                        // only to back, which dismisses it.
                        return true; // Pretend we processed it
                    }
                });

                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });

        // Handle edit button.
        imgViewEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Locks every other stored row first, so only this one is editable.
                resetAllEditText();
                editText.setEnabled(true);
                editText.setCursorVisible(true);
                editText.setSelection(editText.getText() != null ? editText.getText().length() : 0);
                requestFocus(editText,MySubjectActivity.this);
            }
        });

        mLinearLayout.addView(view_row);

        // New rows reach here with a null name, so only they take focus and open the keyboard when
        // created.
        if (rowModel == null || rowModel.getSubjectName() == null)
        {
            requestFocus(editText,MySubjectActivity.this);
        }

    }

    /**
     * Purpose - Reset all the edittext. Make edittext enabled to false.
     */
    private void resetAllEditText()
    {
        for (EditText eachEditext : mArrayListEdittext)
        {
            eachEditext.setCursorVisible(false);
            eachEditext.setEnabled(false);
        }
    }

    /**
     * Purpose - remove subject + image.
     */
    private void removeSubject()
    {
        // Removes only the add button and does nothing before addSubject has run.
        if (mLinearLayout != null && mViewPlus != null)
        {
            ImageView imgViewAdd = (ImageView) mViewPlus.findViewById(R.id.imgview_activity_mysubject_add);
            mLinearLayout.removeView(mViewPlus);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    private void initActionbar()
    {
        // Later listeners replace earlier ones on the same view: the profile icon's second
        // listener replaces the activity as its listener, and the last navigation listener
        // replaces the first, with the same back behaviour.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView textViewTitle = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        textViewTitle.setText(getString(R.string.title_my_subject));
        imgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.VISIBLE);
        imgViewProfile.setOnClickListener(this);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        imgViewProfile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no stored phone number (-1) it opens ProfileChooser; otherwise it opens
                // ProfilesDashboardActivity.
                if (SharedPreferences.getInstance(MySubjectActivity.this).getPhoneNumber() == -1)
                {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else
                {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        toolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.navigateToHome(MySubjectActivity.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // Tapping the title acts like back.
        textViewTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        // Only the toolbar id is handled, and it goes back the same way as the navigation icon.
        switch (v.getId())
        {
            case R.id.toolbar:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes directly instead of calling super, then runs the left-to-right transition.
        finish();
        Utils.animLeftToRight(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * True for null or whitespace-only text; for example, "  " gives true and " a" gives false.
     */
    public boolean isLastRowEmpty(String string)
    {
        boolean isAnyEmptyFound = false;
        if (string == null)
        {
            isAnyEmptyFound = true;
        } else if (string!= null && string.trim().length() == 0)
        {
            isAnyEmptyFound = true;
        }
        return isAnyEmptyFound;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads the profile picture on every resume; 70 is passed through unchanged to
        // ProfileImageDownloader.
        new ProfileImageDownloader(this,imgViewProfile,70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,preferences.getUserProfilePic());
        if (preferences.getUserProfilePic() != null)
        {
            // If another profile became active while this screen was hidden, it switches to that
            // id and reloads its subjects. On the first resume the ids match, so no second fetch
            // happens.
            if(!TextUtils.equals(mUserID, preferences.getProfileId()))
            {
                mUserID = preferences.getProfileId();
                fetchSubjects();
            }
        }
    }

    /**
     * Focuses the view and asks for the soft keyboard both directly and through the window's input
     * mode; any failure is only logged.
     */
    void requestFocus(View view,Activity act) {
        try {
            view.requestFocus();
            InputMethodManager mgr = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [461] " + e.getMessage());
        }
    }
}
