/*
 * Lets the user restore a backup from Google Drive over the app's local SQLite database and its
 * preference XML, then restarts the app. onCreate sets up the toolbar, the two local target files
 * and the intent extras. Once the base class reports the Drive client ready, initView disables the
 * restore button and starts a chained lookup: first the database file, then the preference file,
 * each matched by title and MIME type. Their frozen metadata fill the date and size labels and
 * enable the button. A restore click downloads the database and then the preference file under one
 * progress dialog; mCopyFailed is the state the two stages share.
 */
package com.branevia.classmate.google_drive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.CareerExplorerActivity;
import com.branevia.classmate.activities.ChangePhoneNumber;
import com.branevia.classmate.activities.FunZoneActivity;
import com.branevia.classmate.activities.MyTimetableActivity;
import com.branevia.classmate.activities.ProfilesDashboardActivity;
import com.branevia.classmate.activities.QuizCornerActivity;
import com.branevia.classmate.activities.SchedulerActivity;
import com.branevia.classmate.activities.SignInActivity;
import com.branevia.classmate.activities.SplashActivity;
import com.branevia.classmate.activities.SubjectFundasChooseClassActivity;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Google Drive restore class used for resource retrieve contents using this class
 **/
public class GoogleDriveRestoreActivity extends BaseDriveBackupActivity implements View.OnClickListener {

    private static final String TAG = "GoogleDriveRestoreActivity";

    private TextView mTextViewLastBackup;
    private TextView mTextViewTotalSize;
    private Button mBtnRestore;
    /**
     * Combined byte size of both backup files, taken from Drive metadata by calTotalBackupSize;
     * both download progress callbacks divide by it to get a percentage, and it stays 0 until both
     * files have been found.
     */
    private long TOTAL;
    /**
     * mFromState comes from the "key_state" extra and picks the destination in
     * navigateBackToFromState; mFromStateValue comes from the "url" extra and is passed on
     * unchanged as "url".
     */
    private String mFromState, mFromStateValue;
    private SharedPreferences preferences;
    private String SHARED_PREF_PATH;

    /**
     * The files a restore overwrites; each is written through a ".tmp" sibling that is renamed
     * over it only after a complete copy.
     */
    private File mLocalDb;
    private File mLocalSharedPref;
    /**
     * Scratch flag shared by both Drive query callbacks; each onSuccess resets it, then sets it
     * once a matching title has been passed to the callback, so onError fires only when nothing
     * matched.
     */
    private boolean isBackupExists;
    /**
     * Both MIME strings are exact-match query filters, so a backup uploaded under another MIME
     * type is not found.
     */
    private static String MIME_TYPE = "application/x-sqlite-3";
    private static String MIME_TYPE_XML = "application/xml";
    /**
     * Frozen metadata of the two backup files; mMetaDB is set before the preference query runs,
     * and both must be non-null before checkLastBackupDate, calTotalBackupSize or checkOut use
     * them.
     */
    private Metadata mMetaDB;
    private Metadata mMetaDateSharedPref;
    /**
     * Taken from the "NewMobileNumber" extra when present, otherwise left null.
     */
    private String mBackUpNumber;
    /**
     * Set when writing a downloaded backup to its local file did not complete.
     */
    private boolean mCopyFailed;


    /**
     * Only the layout and toolbar are bound here; the result views are bound in initView, after
     * the Drive client is ready.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_restore);

        initActionbar();

        init();
    }


    /**
     * Resolves the two local target files and reads the optional extras; each extra replaces its
     * field only when non-null, so a missing extra leaves the field null.
     */
    private void init() {

        // The preference file is addressed by its path under the package's data directory, not
        // through the SharedPreferences API.
        SHARED_PREF_PATH = getApplicationInfo().dataDir + "/shared_prefs/";
        // The phone number stored in these preferences is part of both Drive file titles searched
        // for, so a different number finds different backups.
        preferences = SharedPreferences.getInstance(GoogleDriveRestoreActivity.this);

        // getDatabasePath gives the path inside the app's database directory whether or not the
        // file exists yet.
        mLocalDb = getDatabasePath("classmate_db");
        mLocalSharedPref = new File(SHARED_PREF_PATH + "classmate_sharepref.xml");
        // setWritable's boolean result is ignored; a failure to change permissions does not stop
        // the screen from opening.
        if (mLocalDb != null) {
            mLocalDb.setWritable(true);
        }

        if (mLocalSharedPref != null) {
            mLocalSharedPref.setWritable(true);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("key_state") != null) {
                mFromState = bundle.getString("key_state");
            }
            if (bundle.getString("url") != null) {
                mFromStateValue = bundle.getString("url");
            }
            if (bundle.getString("NewMobileNumber") != null) {
                mBackUpNumber = bundle.getString("NewMobileNumber");
            }


        }
    }

    /**
     * Method for initialization of actionbar view
     **/
    private void initActionbar() {

        Toolbar myToolBar = findViewById(R.id.toolbar);

        setSupportActionBar(myToolBar);

        FontTextView mTxtTitle = myToolBar.findViewById(R.id.textview_toolbar_title);

        mTxtTitle.setText(getString(R.string.title_restore));

        myToolBar.setBackgroundColor(getResources().getColor(R.color.colorBlack));

        myToolBar.setNavigationIcon(R.drawable.ic_back);

        myToolBar.setLogo(R.drawable.clogo);

        Utils.getToolbarLogoIcon(myToolBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callExit();
            }
        });

        myToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callExit();
            }
        });
    }

    /**
     * The base class calls this once Drive access is available; getDriveResourceClient queries
     * would not work before that, so view binding and the backup lookup wait for it.
     */
    @Override
    protected void onDriveClientReady() {
        AppLog.log(TAG, "Called onDriveClientReady");
        initView();
    }

    /**
     * Method for initialisation of view
     **/
    private void initView() {

        mTextViewLastBackup = (TextView) findViewById(R.id.textview_last_backup);
        mTextViewTotalSize = (TextView) findViewById(R.id.textview_total_size);
        mBtnRestore = (Button) findViewById(R.id.btn_restore_now);
        mBtnRestore.setOnClickListener(this);

        Button btnCancel = (Button) findViewById(R.id.btn_skip);
        btnCancel.setOnClickListener(this);

        mBtnRestore.setAlpha(0.5f);
        mBtnRestore.setEnabled(false);

        Utils.showProgressBar(this, true, -1);
        mTextViewLastBackup.setText(getString(R.string.msg_please_wait));

        checkBackup();

    }

    /**
     * Used to checked last database backup date as modification date to the textview
     **/
    private void checkLastBackupDate() {
        Date aDate = mMetaDB.getModifiedDate();
        String str = getString(R.string.last_backup) +
                ": " + Utils.getDateFromDate(aDate, "dd/MM/yyyy hh:mm a");
        AppLog.log(TAG, "last backup date: " + str);
        mTextViewLastBackup.setText(str);
    }


    /**
     * Used to checked total backup size as database filesize + sharedPreferences file size
     **/
    private void calTotalBackupSize() {

        mTextViewTotalSize.setVisibility(View.VISIBLE);
        long totalDbSize = mMetaDB.getFileSize();
        long totalSharedPref = mMetaDateSharedPref.getFileSize();
        TOTAL = totalDbSize + totalSharedPref;

        mTextViewTotalSize.setText(getString(R.string.total_size)
                + ": " + TOTAL / 1024 + "KB");

        AppLog.log(TAG, "Database size: " + totalDbSize / 1024);
        AppLog.log(TAG, "SharedPref size: " + totalSharedPref / 1024);
        AppLog.log(TAG, "total: " + TOTAL / 1024);

        // A zero total keeps the button disabled, so a restore, and the division by TOTAL in the
        // progress callbacks, cannot start with TOTAL equal to 0.
        if (TOTAL == 0) {
            mBtnRestore.setAlpha(0.5f);
            mBtnRestore.setEnabled(false);
        } else {
            mBtnRestore.setAlpha(1f);
            mBtnRestore.setEnabled(true);
        }
    }

    /**
     * Used to checked drive id file and pass it to retrieveContents() for read contents from browsed file
     **/
    private void checkOut() {
        retrieveContents(mMetaDB.getDriveId().asDriveFile());
    }

    /**
     * Used to checked classmate_db drive file exists or not
     * and reports the result to the callback
     **/
    private void isSQLiteBackupExists(final IDriveCallback callBack) {

        AppLog.log(TAG, "isSQLiteBackupExists  " + "classmate_db_" + preferences.getPhoneNumber() + "_22");

        Query query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE,
                        "classmate_db_" + preferences.getPhoneNumber() + "_22"),
                        Filters.eq(SearchableField.MIME_TYPE, MIME_TYPE))).build();

        // The listeners are registered with this activity, so the Tasks API drops them when the
        // activity stops rather than calling into a stopped screen.
        Task<MetadataBuffer> queryTask = getDriveResourceClient().query(query);
        queryTask
                .addOnSuccessListener(this,
                        new OnSuccessListener<MetadataBuffer>() {
                            @Override
                            public void onSuccess(MetadataBuffer metadataBuffer) {
                                AppLog.log(TAG, "metadataBuffer onSuccess " + metadataBuffer.getCount());
                                isBackupExists = false;
                                if (metadataBuffer.getCount() == 0) {
                                    AppLog.log(TAG, "Backup metadataBuffer.getCount() " + isBackupExists);
                                    callBack.onError();
                                } else {
                                    for (int i = 0; i < metadataBuffer.getCount(); i++) {
                                        AppLog.log(TAG, "metadataBuffer getTitle " + metadataBuffer.get(i).getTitle());
                                        if (("classmate_db_" + preferences.getPhoneNumber() + "_22").equalsIgnoreCase(metadataBuffer.get(i).getTitle())) {
                                            AppLog.log(TAG, "Backup Exists");

                                            // freeze() copies the entry because the buffer is
                                            // released below; an unfrozen entry would become
                                            // invalid after release.
                                            callBack.onSuccess(metadataBuffer.get(i).freeze());
                                            isBackupExists = true;
                                            break;
                                        }
                                    }
                                    if (!isBackupExists) {
                                        AppLog.log(TAG, "Backup Exists " + isBackupExists);
                                        callBack.onError();
                                    }
                                }
                                // Release happens after the callbacks, which run synchronously, so
                                // they finish with the buffer before it is freed.
                                metadataBuffer.release();
                            }
                        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        AppLog.errLog(TAG, "Error retrieving files" + e.getMessage());
                        showMessage(getString(R.string.read_failed));
                        callBack.onError();
                    }
                });
    }

    /**
     * Resolves the name inside the database directory and deletes it only if it exists, logging
     * whether the delete succeeded.
     */
    private void deleteFileFromLocal(String fileName) {

        File dbPath = this.getDatabasePath(fileName);
        if (dbPath.exists()) {

            AppLog.log(TAG, "DELETED File from Local " + fileName
                    + " deleted: " + dbPath.delete());
        }
    }

    /**
     * Restore only reaches checkOut while the button is enabled, that is, after both backups are
     * found; skip goes through the same confirmation as the back key.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_restore_now:
                checkOut();
                break;
            case R.id.btn_skip:
                onBackPressed();
                break;
        }
    }


    /**
     * Returns true when the cloud copy should count as newer. A local lastModified of 0, which
     * File returns for a missing file, gives true; a non-positive cloud time gives false;
     * otherwise the cloud time must be strictly later, so local 1000 and cloud 2000 give true,
     * while equal times give false.
     */
    private boolean compareDriveLocalNewer(java.sql.Date aDate) {

        long lLocalDate = mLocalDb.lastModified();

        long lCloudDate = aDate.getTime();

        if (lLocalDate <= 0) {
            return true;

        } else if (lCloudDate <= 0) {
            return false;

        } else if (lCloudDate > lLocalDate) {
            return true;
        }

        return false;

    }


    /**
     * Copies in 4 KB chunks until read returns -1, flushing each chunk. It closes both streams in
     * every case, so the caller's later close of the output stream acts on an already closed
     * stream.
     */
    private void fileCopyHelper(InputStream is, OutputStream out) {
        byte[] buf = new byte[4 * 1024]; // 4KByte
        int bytesRead;
        try {
            while ((bytesRead = is.read(buf)) > 0) {//end of the stream.
                out.write(buf, 0, bytesRead);
                out.flush();//clearing buffer and writing bytes to stream.
            }
        } catch (IOException e) {
            // IOExceptions are logged and not rethrown; mCopyFailed tells the caller the copy is
            // incomplete. Both streams are closed in every case.
            mCopyFailed = true;
            AppLog.errLog(TAG, "Exception------: IOException [367] " + e.getMessage());
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                AppLog.errLog(TAG, "Exception------: IOException [372] " + e.getMessage());
            }
            try {
                out.close();
            } catch (IOException e) {
                AppLog.errLog(TAG, "Exception------: IOException [377] " + e.getMessage());
            }
        }
    }


    /**
     * Copies into "<db path>.tmp" and renames it over the local database only if mCopyFailed is
     * still false, which depends on retrieveContents having reset the flag. If the copy or the
     * rename fails, the flag is set and the temporary file is deleted, so the existing database
     * stays as it was.
     */
    private void writeCloudStreamToLocalDb(InputStream is) {

        OutputStream os = null;
        File tmp = new File(mLocalDb.getPath() + ".tmp");

        try {

            // The bytes go to a temporary file first, which replaces the local database only
            // once the copy is complete.
            os = new FileOutputStream(tmp);

            fileCopyHelper(is, os);

            // With the copy already failed, the short-circuit skips renameTo, so a partial
            // temporary file never replaces the database.
            if (mCopyFailed || !tmp.renameTo(mLocalDb)) {
                mCopyFailed = true;
                tmp.delete();
            }
            if (mLocalDb.exists()) {
                mLocalDb.setWritable(true);
            }
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, nothing is copied and the input stream is left unread.
            // The caller discards the contents and stops the restore.
            mCopyFailed = true;
            AppLog.errLog(TAG, "Local Db file not found");
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    AppLog.errLog(TAG, "Exception------: IOException [405] " + e.getMessage());
                }
            }
        }

    }

    /**
     * Downloads the database backup into the local database, then continues with
     * the shared preferences backup, showing the progress in a dialog
     **/
    private void retrieveContents(DriveFile file) {

        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but must update the byte count that onContents passes to the second stage.
        final long[] mCurrByte = {0};
        mCopyFailed = false;

        // create progress bar
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.show();

        // Open a progress listener for fetching the file contents.
        OpenFileCallback openFileCallback = new OpenFileCallback() {
            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected) {

                mCurrByte[0] = bytesDownloaded;
                // Calculate the percentage of the response received so far
                int percent = (int) ((mCurrByte[0] * 100) / TOTAL);
                AppLog.log(TAG, String.format("Loading progress: %d retrieveContents bytesExpected", bytesExpected));
                AppLog.log(TAG, String.format("Loading progress: %d bytesDownloaded", bytesDownloaded));
                AppLog.log(TAG, String.format("Loading progress: %d percent", percent));
                // Update the progress dialog
                progressDialog.setProgress(percent);
            }

            @Override
            public void onContents(@NonNull DriveContents driveContents) {

                // onProgress may not be called for files that are already available on the device.
                AppLog.log(TAG, String.format("Loading progress: %d percent", 100));

                InputStream is = driveContents.getInputStream();
                // The copy runs synchronously inside the callback, so mCopyFailed is final by the
                // time it is checked below.
                writeCloudStreamToLocalDb(is);


                // The contents were opened read-only, so they are discarded rather than committed,
                // on success and on failure alike.
                getDriveResourceClient().discardContents(driveContents);
                // On failure the preference download is never started and the dialog closes; the
                // database is left as writeCloudStreamToLocalDb left it.
                if (mCopyFailed) {
                    showMessage(getString(R.string.read_failed));
                    progressDialog.dismiss();
                    return;
                }
                AppLog.log(TAG, " read contents successfully");

                // Passes the same dialog and the database's byte count, so the bar continues from
                // where the first download stopped instead of restarting at zero.
                retrieveContentsSharedPref(mMetaDateSharedPref.getDriveId().asDriveFile(), progressDialog, mCurrByte[0]);
            }

            @Override
            public void onError(@NonNull Exception e) {
                AppLog.errLog(TAG, "Unable to read contents" + e.getMessage());
                showMessage(getString(R.string.read_failed));
                progressDialog.dismiss();
            }
        };

        getDriveResourceClient().openFile(file, DriveFile.MODE_READ_ONLY, openFileCallback);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Method for navigate to the sign in page
     **/
    private void navigateToProfileDashboard() {
        navigateToNextPage(SignInActivity.class, null, true);
    }

    /**
     * Stores a restart flag and the current access token in a separate private preferences file
     * through the framework API, then has AlarmManager launch SplashActivity 100 ms later and ends
     * the process. The next launch then reads the replaced database and preference XML from disk,
     * not from this process's memory.
     */
    private void restartApp() {
        android.content.SharedPreferences sharedpreferences = getSharedPreferences("tag_restart", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("tag_restart", 1);
        editor.putString("restore", preferences.getAccessToken());
        // commit writes synchronously, so the values are on disk before System.exit ends the
        // process; apply might not finish in time.
        editor.commit();

        Intent intent = new Intent(this, SplashActivity.class);
        // FLAG_CANCEL_CURRENT replaces any pending intent with the same request code before the
        // alarm is set.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        finishAffinity();
        System.exit(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocalDb != null) {
            mLocalDb = null;
        }
    }


    /**
     * First stage of the lookup: a found database backup leads to the preference lookup, while a
     * missing one dismisses the progress bar and shows "never" with the button still disabled.
     */
    private void checkBackup() {
        isSQLiteBackupExists(new IDriveCallback() {
            @Override
            public void onSuccess(Metadata metadata) {
                mMetaDB = metadata;
                checkBackupForSharedPref();
            }

            @Override
            public void onError() {
                Utils.dismissProgressBar();
                String str = getString(R.string.last_backup) + ": " + getString(R.string.never);
                mTextViewLastBackup.setText(str);
            }
        });
    }

    /**
     * Second stage, reached only after the database backup is found; both files must exist before
     * the date and size are shown and the button is enabled. A missing preference file shows
     * "never" even though the database backup exists.
     */
    private void checkBackupForSharedPref() {
        isSharePrefBackupExists(new IDriveCallback() {
            @Override
            public void onSuccess(Metadata metadata) {
                mMetaDateSharedPref = metadata;
                checkLastBackupDate();
                calTotalBackupSize();
                Utils.dismissProgressBar();
            }

            @Override
            public void onError() {
                String str = getString(R.string.last_backup) + ": " + getString(R.string.never);
                mTextViewLastBackup.setText(str);
                Utils.dismissProgressBar();
                AppLog.log(TAG, "Shared Pref Backup Not Exists");
                Toast.makeText(GoogleDriveRestoreActivity.this, getString(R.string.msg_backup_not_exist), 1, false);
            }
        });
    }

    /**
     * Same lookup as isSQLiteBackupExists, but for the title "classmate_sharepref_" plus the phone
     * number with no suffix and the XML MIME type, with the same one-callback-per-lookup outcome.
     */
    private void isSharePrefBackupExists(final IDriveCallback callBack) {

        AppLog.log(TAG, "isSharePrefBackupExists  " + "classmate_sharepref_" + preferences.getPhoneNumber());

        Query query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE,
                        "classmate_sharepref_" + preferences.getPhoneNumber()),
                        Filters.eq(SearchableField.MIME_TYPE, MIME_TYPE_XML))).build();

        Task<MetadataBuffer> queryTask = getDriveResourceClient().query(query);
        queryTask
                .addOnSuccessListener(this,
                        new OnSuccessListener<MetadataBuffer>() {
                            @Override
                            public void onSuccess(MetadataBuffer metadataBuffer) {
                                AppLog.log(TAG, "metadataBuffer onSuccess " + metadataBuffer.getCount());
                                isBackupExists = false;
                                if (metadataBuffer.getCount() == 0) {
                                    AppLog.log(TAG, "SharePrefBackupExists metadataBuffer.getCount() " + isBackupExists);
                                    callBack.onError();
                                } else {
                                    for (int i = 0; i < metadataBuffer.getCount(); i++) {
                                        AppLog.log(TAG, "metadataBuffer getTitle " + metadataBuffer.get(i).getTitle());
                                        if (("classmate_sharepref_" + preferences.getPhoneNumber()).equalsIgnoreCase(metadataBuffer.get(i).getTitle())) {
                                            AppLog.log(TAG, "Backup Exists");

                                            callBack.onSuccess(metadataBuffer.get(i).freeze());
                                            isBackupExists = true;
                                            break;
                                        }
                                    }
                                    if (!isBackupExists) {
                                        AppLog.log(TAG, "called onError on isSharePrefBackupExists");
                                        callBack.onError();
                                    }
                                }
                                metadataBuffer.release();
                            }
                        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        AppLog.errLog(TAG, "Error retrieving files" + e.getMessage());
                        showMessage(getString(R.string.read_failed));
                        callBack.onError();
                    }
                });

    }


    /**
     * The two lookup methods call exactly one of these per query: onSuccess with frozen metadata,
     * or onError.
     */
    private interface IDriveCallback {
        void onSuccess(Metadata metadata);

        void onError();
    }

    /**
     * Second download stage; the percentage adds lastTotalByte, so 204900 bytes already counted
     * plus 3000 downloaded of a 207900 TOTAL gives 100 percent. Only a successful copy leads to
     * restartApp.
     */
    private void retrieveContentsSharedPref(DriveFile file, final ProgressDialog progressDialog, final long lastTotalByte) {

        // Open a progress listener for fetching the file contents.
        OpenFileCallback openFileCallback = new OpenFileCallback() {
            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected) {

                // Calculate the percentage of the response received so far
                int percent = (int) (((lastTotalByte + bytesDownloaded) * 100) / TOTAL);

                AppLog.log(TAG, String.format("Loading progress: %d bytesExpected", bytesExpected));
                AppLog.log(TAG, String.format("Loading progress: %d bytesDownloaded", bytesDownloaded));
                AppLog.log(TAG, String.format("Loading progress: %d percent", percent));

                // Update the progress dialog
                progressDialog.setProgress(percent);

            }

            @Override
            public void onContents(@NonNull DriveContents driveContents) {

                // onProgress may not be called for files that are already available on the device.
                AppLog.log(TAG, String.format("Loading progress: %d percent", 100));

                InputStream is = driveContents.getInputStream();
                // Written synchronously, so mCopyFailed below reflects this copy.
                writeCloudStreamToLocalDbSharedPref(is);


                getDriveResourceClient().discardContents(driveContents);
                // At this point the database has already been replaced, while the preference file
                // keeps its previous contents.
                if (mCopyFailed) {
                    showMessage(getString(R.string.read_failed));
                    progressDialog.dismiss();
                    return;
                }
                AppLog.log(TAG, " read contents successfully");

                progressDialog.dismiss();
                // The dialog is dismissed first, because restartApp ends the process.
                restartApp();


            }

            @Override
            public void onError(@NonNull Exception e) {
                AppLog.errLog(TAG, "Unable to read contents" + e.getMessage());
                showMessage(getString(R.string.read_failed));
                progressDialog.dismiss();
            }
        };

        getDriveResourceClient().openFile(file, DriveFile.MODE_READ_ONLY, openFileCallback);

    }

    /**
     * Same temporary-file-then-rename copy as writeCloudStreamToLocalDb, targeting
     * classmate_sharepref.xml in the shared_prefs directory through classmate_sharepref.xml.tmp.
     */
    private void writeCloudStreamToLocalDbSharedPref(InputStream is) {

        OutputStream os = null;
        File tmp = new File(mLocalSharedPref.getPath() + ".tmp");

        try {

            // The preference XML is replaced once fully copied, bypassing the SharedPreferences API.
            os = new FileOutputStream(tmp);

            fileCopyHelper(is, os);

            if (mCopyFailed || !tmp.renameTo(mLocalSharedPref)) {
                mCopyFailed = true;
                tmp.delete();
            }
            if (mLocalSharedPref.exists()) {
                mLocalSharedPref.setWritable(true);
            }
        } catch (FileNotFoundException e) {
            mCopyFailed = true;
            AppLog.errLog(TAG, "Local Db file not found");
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    AppLog.errLog(TAG, "Exception------: IOException [649] " + e.getMessage());
                }
            }
        }

    }

    /**
     * Navigates back to the screen named by fromState, passing the profile id and url
     * as bundle; without a fromState it navigates to home
     **/
    private void navigateBackToFromState() {
        if (mFromState != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_userid", preferences.getProfileId());
            bundle.putString("url", mFromStateValue);

            // When the stored phone number is -1, no branch runs, so the dialog closes and the
            // user stays on this screen.
            if (preferences.getPhoneNumber() != -1) {
                if (mFromState.equalsIgnoreCase(MyTimetableActivity.TAG)) {
                    Utils.dismissProgressBar();
                    navigateToNextPage(MyTimetableActivity.class, bundle, true);
                } else if (mFromState.equalsIgnoreCase(CareerExplorerActivity.TAG)) {
                    Utils.dismissProgressBar();
                    navigateToNextPage(CareerExplorerActivity.class, bundle, true);
                } else if (mFromState.equalsIgnoreCase(UncoverAnimation.TAG)) {
                    Utils.dismissProgressBar();
                    navigateToNextPage(UncoverAnimation.class, bundle, true);
                } else if (mFromState.equalsIgnoreCase(SubjectFundasChooseClassActivity.TAG)) {
                    Utils.dismissProgressBar();
                    navigateToNextPage(SubjectFundasChooseClassActivity.class, bundle, true);
                } else if (mFromState.equalsIgnoreCase(SchedulerActivity.TAG)) {
                    Utils.dismissProgressBar();
                    navigateToNextPage(SchedulerActivity.class, bundle, true);
                } else if (mFromState.equalsIgnoreCase(FunZoneActivity.TAG)) {
                    Utils.dismissProgressBar();
                    navigateToNextPage(FunZoneActivity.class, bundle, true);
                } else if (mFromState.equalsIgnoreCase(QuizCornerActivity.TAG)) {
                    Utils.dismissProgressBar();
                    navigateToNextPage(QuizCornerActivity.class, bundle, true);
                } else if (mFromState.equalsIgnoreCase(ChangePhoneNumber.TAG)) {
                    Utils.dismissProgressBar();
                    navigateToNextPage(ChangePhoneNumber.class, bundle, true);
                } else {
                    Intent intent = new Intent(this, ProfilesDashboardActivity.class);
                    Utils.dismissProgressBar();
                    startActivity(intent);
                    finish();
                    Utils.animRightToLeft(this);
                }
            }
        } else {
            Utils.navigateToHome(this);
        }

    }

    /**
     * Replaces the default back behaviour with a confirmation dialog and does not call super, so
     * back never closes the screen directly; only "yes" navigates, through
     * navigateBackToFromState.
     */
    @Override
    public void onBackPressed() {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GoogleDriveRestoreActivity.this, R.style.AlertDialogCustom);

        alertDialogBuilder.setTitle(R.string.title_restore);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setMessage(getString(R.string.msg_check_for_backup));

        alertDialogBuilder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                navigateBackToFromState();
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });

        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returning true consumes every key event while the dialog is shown, not only
                // back, which merely dismisses it.
                return true;
            }
        });

        AlertDialog exitDialog = alertDialogBuilder.create();

        // show it
        exitDialog.show();
    }

    /**
     * Same confirmation as onBackPressed, but "yes" always goes home regardless of mFromState.
     */
    private void callExit() {

        final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogCustom);

        alertDialogBuilder.setTitle(R.string.title_restore);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setMessage(getString(R.string.msg_check_for_backup));

        alertDialogBuilder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // handle btn ok click
                dialog.dismiss();
                Utils.navigateToHome(GoogleDriveRestoreActivity.this);
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();

            }
        });

        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        android.support.v7.app.AlertDialog exitDialog = alertDialogBuilder.create();

        // show it
        exitDialog.show();
    }
}
