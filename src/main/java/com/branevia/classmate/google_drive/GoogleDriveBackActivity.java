/*
 * Backs up the local SQLite database, a preferences XML file and the current profile's gallery
 * images to Google Drive from a screen with a single backup button. The button stays disabled
 * until onDriveClientReady runs. A click decrypts the profiles table and starts a chain of
 * asynchronous Drive steps: find and delete the old database file, upload a fresh copy, find and
 * delete the old preferences file, upload it, then upload the images into a per-phone folder and
 * confirm the preferences upload. Each step reports through IDriveCallback or task listeners and
 * starts the next, so the steps run one after another. The mCopyFailed and mDbUploadFailed fields
 * carry copy and upload outcomes between steps, and the profiles table is encrypted again after
 * the copy and on the failure paths.
 */
package com.branevia.classmate.google_drive;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.activities.ProfilesDashboardActivity;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.models.ImageGallaryDataModel;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FileManager;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.util.ArrayList;

/**
 * Drive calls go through getDriveResourceClient from the base class, and each listener is
 * registered with this activity as its scope, so callbacks are tied to the activity's lifecycle.
 */
public class GoogleDriveBackActivity extends BaseDriveBackupActivity implements View.OnClickListener {

    private static final String TAG = "GoogleDriveBackActivity";
    /**
     * MIME type given to the uploaded database file. isBackupExists filters on the same value, so
     * changing it here alone would stop earlier backups from being found and deleted.
     */
    private static String MIME_TYPE = "application/x-sqlite-3";
    /**
     * MIME type for the preferences upload. isBackupSharedPrefExists filters on it, so the two
     * must stay equal.
     */
    private static String MIME_TYPE_XML = "application/xml";
    /**
     * MIME type set on every uploaded image, whatever the file's real format.
     */
    private static String MIME_TYPE_IMAGE = "image/jpeg";
    private Button btBackup;
    private SharedPreferences preferences;
    /**
     * Directory of the app's preferences XML files, ending in a slash so a file name can be
     * appended directly.
     */
    private String SHARED_PREF_PATH;
    private TextView mTextViewLastBackup, mTextViewTotalSize;
    /**
     * Both files are resolved once in init and read three times: by calTotalBackupSize for the
     * size label, by the database and preferences uploads, and by compareDriveLocalNewer.
     */
    private File mLocalSQLiteDb, mLocalSharedPref;
    private ImageView imgViewProfile;
    /**
     * Loaded once in init for the profile id current at that moment. It is not reloaded in
     * onResume, so images added later are left out until the activity is created again.
     */
    private ArrayList<ImageGallaryDataModel> mListImages;
    /**
     * Shared by every copy into Drive contents: the database, the preferences file and each image.
     * Each caller resets it right before its copy and reads it right after, within the same
     * continuation.
     */
    private boolean mCopyFailed;
    /**
     * Reset when a backup starts and set when the database upload fails. retrieveFileFromAppFolder
     * reads it to decide whether to save the backup time and show the success toast.
     */
    private boolean mDbUploadFailed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        // The toolbar is set up first. Its profile listener reads preferences only when clicked,
        // so preferences can still be null at this point.
        initActionbar();
        // init must run before initView, because calTotalBackupSize in initView reads the two
        // files and the image list that init sets.
        init();
        initView();
    }

    private void init() {
        // The path is built under the app's data directory. The preferences file is read
        // from this directory under its fixed name.
        SHARED_PREF_PATH = getApplicationInfo().dataDir + "/shared_prefs/";
        preferences = SharedPreferences.getInstance(this);
        // getDatabasePath returns a path even if the database has not been created. length() then
        // gives 0, so the size label still works with no database.
        mLocalSQLiteDb = getDatabasePath("classmate_db");
        mLocalSharedPref = new File(SHARED_PREF_PATH + "classmate_sharepref.xml");
        if (mLocalSharedPref != null) {
            // The return values of setWritable are ignored, so a refused permission change goes
            // unnoticed here.
            mLocalSharedPref.setWritable(true);
        }
        if (mLocalSQLiteDb != null)
            mLocalSQLiteDb.setWritable(true);
        // Gallery images of the current profile. These are the images doUncoverImageBackup uploads
        // and calTotalBackupSize adds to the total.
        mListImages = FileManager.getAllImages(preferences.getProfileId());

    }

    @Override
    protected void onDriveClientReady() {
        AppLog.log(TAG, "Called onDriveClientReady");
        btBackup.setEnabled(true);
        btBackup.setAlpha(1f);
    }

    private void initView() {
        btBackup = findViewById(R.id.btn_backup_now);
        btBackup.setOnClickListener(this);
        mTextViewLastBackup = findViewById(R.id.textview_last_backup);
        mTextViewTotalSize = findViewById(R.id.textview_total_size);
        // Both labels are computed once here. A backup finished later in this session does not
        // refresh them.
        checkLastBackupDate();
        calTotalBackupSize();
        // The button starts disabled and semi-transparent. onDriveClientReady reverses both
        // settings.
        btBackup.setEnabled(false);
        btBackup.setAlpha(0.5f);
    }

    private void initActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView title = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        title.setText(getString(R.string.title_backup));
        imgViewProfile = toolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.VISIBLE);
        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A phone number of -1 means none is stored, so the user is sent to choose a
                // profile. Otherwise the user goes to the profiles dashboard.
                if (preferences.getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);
        ImageView imageViewLogo = Utils.getToolbarLogoIcon(toolbar);
        imageViewLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar logo leaves this screen and opens home in a new task, unlike the
                // back arrow, which just finishes normally.
                Utils.navigateToHomeNewTask(GoogleDriveBackActivity.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void checkLastBackupDate() {
        String strLastBackup;
        // -1 means no backup time has been stored. retrieveFileFromAppFolder is the only shown
        // code that stores one.
        long lastBackupDate = (SharedPreferences.getInstance(this)).getBackupTime();
        if (lastBackupDate == -1) {
            strLastBackup = (getString(R.string.last_backup) + ": " + getString(R.string.never));
        } else {
            // The stored millisecond time is formatted with a 12-hour clock and AM/PM marker, for
            // example "Last backup: 05/03/2021 04:07 PM" when the strings resolve that way.
            strLastBackup = (getString(R.string.last_backup) + ": " + Utils.getDateFromMillisec(lastBackupDate, "dd/MM/yyyy hh:mm a"));
            AppLog.log(TAG, "last backup date: " + strLastBackup);
        }
        mTextViewLastBackup.setText(strLastBackup);
    }

    private void calTotalBackupSize() {
        // Sums the sizes the image models report, not the sizes read from disk. The total can
        // therefore differ from the bytes actually uploaded.
        long totalImageSize = 0;
        for (ImageGallaryDataModel model : mListImages) {
            totalImageSize += model.getSize();
        }
        // Integer division truncates toward zero. For example, a 204800-byte database, a 3072-byte
        // preferences file and two images of 51200 bytes give 310272 bytes, which shows as 303 KB.
        // Anything under 1024 bytes shows as 0 KB.
        long size = mLocalSQLiteDb.length() + mLocalSharedPref.length() + totalImageSize;
        mTextViewTotalSize.setText(getString(R.string.total_size) + ": " + (size / 1024) + "KB");
        AppLog.log(TAG, "++++++++++++    Memory Breakup     +++++++++++++++++");
        AppLog.log(TAG, "Database size(In KB):" + (mLocalSQLiteDb.length() / 1024));
        AppLog.log(TAG, "SharedPref size(In KB): " + (mLocalSharedPref.length() / 1024));
        AppLog.log(TAG, "Totak Uncover Images : " + mListImages.size());
        AppLog.log(TAG, "Uncover Images size(In KB): " + (totalImageSize / 1024));
        AppLog.log(TAG, "total(In KB): " + (size / 1024));
        AppLog.log(TAG, "+++++++++++++++++++++++++++++++++++++++++++++++++++++");
    }

    /**
     * Create a new file and save it to Drive.
     */
    private void checkIn() {
        // Cleared on each run so an earlier failed database upload does not block saving the time
        // for this run.
        mDbUploadFailed = false;
        // The progress bar shown here is dismissed by whichever step ends the chain, including
        // each failure listener.
        Utils.showProgressBar(GoogleDriveBackActivity.this, true, -1);
        isBackupExists(new IDriveCallback() {
            @Override
            public void onSuccess(Metadata pMetadata) {
                // The old database backup is deleted before the new one is created, so repeated
                // backups do not leave several files with the same title.
                deleteFileFromDrive(pMetadata, new IDriveCallback() {
                    @Override
                    public void onSuccess(Metadata pMetadata) {
                        //File Deleted so create new file in app folder
                        createFileInAppFolder();
                    }

                    @Override
                    public void onError() {
                        // Deleting the old backup failed, so the chain stops here. No copy is
                        // made, so the table decrypted by onClick is encrypted again. The
                        // preferences file and images are not uploaded and no backup time is
                        // saved.
                        TableProfiles tableProfiles = new TableProfiles();
                        tableProfiles.openDB(GoogleDriveBackActivity.this);
                        tableProfiles.updateEncrypted();
                        tableProfiles.closeDB();
                        Utils.dismissProgressBar();
                    }
                });
            }

            // Also reached when the search itself fails, because isBackupExists calls onError then
            // too. In that case a new file is uploaded without deleting any existing one.
            @Override
            public void onError() {
                //No backup exist so create new file in app folder
                createFileInAppFolder();
            }
        });
    }

    private void checkInSharedPref() {
        // Shown again because the database failure path dismisses the bar before this runs.
        Utils.showProgressBar(GoogleDriveBackActivity.this, true, -1);
        isBackupSharedPrefExists(new IDriveCallback() {
            @Override
            public void onSuccess(final Metadata pMetadata) {
                // The old preferences file is deleted before uploading, the same way as the
                // database backup.
                deleteFileFromDrive(pMetadata, new IDriveCallback() {
                    @Override
                    public void onSuccess(Metadata pMetadata) {
                        createSharedPrefInAppFolder();
                    }

                    @Override
                    public void onError() {
                        // Deleting the old preferences file failed, so the chain ends. Images are
                        // not uploaded and no backup time is saved.
                        Utils.dismissProgressBar();
                    }
                });
            }

            // Reached both when no file matches and when the search fails, so a failed search
            // still leads to an upload.
            @Override
            public void onError() {
                //No backup exist so create new file in app folder
                createSharedPrefInAppFolder();
            }
        });
    }

    private void createFileInAppFolder() {
        // The root-folder lookup and the empty contents are requested at the same time, and
        // whenAll waits for both. The file is created in the root folder, not in a hidden app
        // folder.
        final Task<DriveFolder> rootFolderTask = getDriveResourceClient().getRootFolder();
        final Task<DriveContents> createContentsTask = getDriveResourceClient().createContents();
        Tasks.whenAll(rootFolderTask, createContentsTask).
                continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                        DriveContents contents = createContentsTask.getResult();
                        OutputStream outputStream = contents.getOutputStream();
                        // A copy failure is logged and stops the upload below once the local
                        // table is encrypted again.
                        mCopyFailed = false;
                        try {
                            // writeLocalDbToCloudStream handles its own IO errors by setting
                            // mCopyFailed. The catch here covers only unchecked exceptions.
                            writeLocalDbToCloudStream(outputStream, mLocalSQLiteDb);
                        } catch (Exception e) {
                            mCopyFailed = true;
                            AppLog.errLog(TAG, "Exception------: [275] " + e.getMessage());
                        }
                        // The copy holds the profiles decrypted; the local table is encrypted again.
                        TableProfiles tableProfiles = new TableProfiles();
                        tableProfiles.openDB(GoogleDriveBackActivity.this);
                        tableProfiles.updateEncrypted();
                        tableProfiles.closeDB();
                        // A failed copy must not be uploaded, because it would replace the backup
                        // just deleted with partial data. The contents are discarded and the
                        // thrown exception sends control to the failure listener.
                        if (mCopyFailed) {
                            getDriveResourceClient().discardContents(contents);
                            throw new IOException("Local database copy failed");
                        }
                        AppLog.log(TAG, "Written file to output stream of drive contents");

                        DriveFolder pappFolder = rootFolderTask.getResult();
                        AppLog.log(TAG, "createFile createFileInAppFolder:  classmate_db_" + preferences.getPhoneNumber() + "_22");
                        // The title must match the one isBackupExists searches for, or the next
                        // backup will not find and delete this file. For example, phone number
                        // 5551234 gives "classmate_db_5551234_22".
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle("classmate_db_" + preferences.getPhoneNumber() + "_22")
                                .setMimeType(MIME_TYPE)
                                .build();
                        outputStream.close();
                        // The task returned here becomes the chain's result: its DriveFile reaches
                        // the success listener, and its failure reaches the failure listener.
                        return getDriveResourceClient().createFile(pappFolder, changeSet, contents);
                    }
                })
                .addOnSuccessListener(this,
                        new OnSuccessListener<DriveFile>() {
                            @Override
                            public void onSuccess(DriveFile driveFile) {
                                AppLog.log(TAG, getString(R.string.file_created,
                                        driveFile.getDriveId().encodeToString()));
                                showMessage(getString(R.string.file_created,
                                        driveFile.getDriveId().encodeToString()));
                                // Only after the database file exists does the preferences step
                                // start. The failure listener below starts it too.
                                checkInSharedPref();
                            }
                        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The contents can fail before the profiles table was encrypted again.
                        TableProfiles tableProfiles = new TableProfiles();
                        tableProfiles.openDB(GoogleDriveBackActivity.this);
                        // Encrypting again here covers failures that happen before the
                        // continuation's own encrypt step, such as the root folder or contents
                        // task failing. When the continuation already encrypted, this runs a
                        // second time.
                        tableProfiles.updateEncrypted();
                        tableProfiles.closeDB();
                        AppLog.log(TAG, getString(R.string.file_create_error));
                        showMessage(getString(R.string.file_create_error));
                        // The preferences file is still uploaded after this, but the flag stops
                        // retrieveFileFromAppFolder from saving the backup time or reporting
                        // success.
                        mDbUploadFailed = true;
                        Utils.dismissProgressBar();
                        checkInSharedPref();
                    }
                });
    }

    /**
     * Calls exactly one method of pCallBack per search. onSuccess receives a frozen copy of the
     * first case-insensitive title match. onError is called when there are no results, no exact
     * match, or the query fails.
     */
    private void isBackupExists(final IDriveCallback pCallBack) {
        Query query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, ("classmate_db_" + preferences.getPhoneNumber() + "_22")),
                        Filters.eq(SearchableField.MIME_TYPE, MIME_TYPE)))
                .build();

        // query searches all files the Drive client can see, not only one folder.
        Task<MetadataBuffer> queryTask = getDriveResourceClient().query(query);

        queryTask.addOnSuccessListener(this,
                new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer metadataBuffer) {
                        AppLog.log(TAG, "metadataBuffer onSuccess " + metadataBuffer.getCount());
                        if (metadataBuffer.getCount() == 0) {
                            pCallBack.onError();
                        } else {
                            boolean isFileExists = false;
                            for (int i = 0; i < metadataBuffer.getCount(); i++) {
                                AppLog.log(TAG, "metadataBuffer getTitle " + metadataBuffer.get(i).getTitle());
                                // The query result is checked again in the client with a
                                // case-insensitive comparison. Only a result whose title equals
                                // the expected name is treated as the backup.
                                if (("classmate_db_" + preferences.getPhoneNumber() + "_22").equalsIgnoreCase(metadataBuffer.get(i).getTitle())) {
                                    isFileExists = true;
                                    AppLog.log(TAG, "Backup Exists");
                                    // freeze makes a copy that stays valid after the buffer is
                                    // released below. Without it, the metadata handed to
                                    // deleteFileFromDrive would refer to released data.
                                    pCallBack.onSuccess(metadataBuffer.get(i).freeze());
                                    break;
                                }
                            }
                            if (!isFileExists) {
                                pCallBack.onError();
                            }
                        }
                        // Released on every success path, after any callback has run synchronously
                        // with its frozen copy.
                        metadataBuffer.release();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        AppLog.errLog(TAG, "Error retrieving files" + e.getMessage());
                        showMessage(getString(R.string.read_failed));
                        pCallBack.onError();
                    }
                });
    }

    /**
     * On success, passes the same metadata it was given back through the callback. On failure, it
     * shows a message and calls onError.
     */
    private void deleteFileFromDrive(final Metadata pGoogleFile, final IDriveCallback pCallback) {
        AppLog.log(TAG, "Called deleteFileFromDrive");
        getDriveResourceClient().delete(pGoogleFile.getDriveId().asDriveFile())
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        AppLog.log(TAG, "deleted file");
                        showMessage(getString(R.string.file_deleted));
                        pCallback.onSuccess(pGoogleFile);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        AppLog.errLog(TAG, "Unable to delete file" + e.getMessage());
                        showMessage(getString(R.string.delete_failed));
                        pCallback.onError();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only the backup button is handled. Clicks on other views do nothing.
        switch (view.getId()) {
            case R.id.btn_backup_now:
                TableProfiles mTableProfiles = new TableProfiles();
                mTableProfiles.openDB(this);
                // The profiles table is decrypted synchronously before checkIn, so the database
                // copy made later holds decrypted rows. Every path of the chain then encrypts the
                // table again.
                mTableProfiles.updateDecrypted();
                mTableProfiles.closeDB();
                preferences.doApplicationOpenCount(0);
                checkIn();
                // The analytics event is logged as soon as the chain starts, so it counts
                // attempts, not completed backups.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "backup");
                mFirebaseAnalytics.logEvent("backup", bundle);
                break;
        }
    }

    /**
     * Returns true when the Drive time is later than the local database's last-modified time. It
     * also returns true when the local time is unknown (0 or less, as lastModified gives for a
     * missing file) and false when the Drive time is 0 or less. For example, local 1000 and Drive
     * 2000 give true, while local 2000 and Drive 2000 give false.
     */
    private boolean compareDriveLocalNewer(Date driveMdate) {
        final long filetime = mLocalSQLiteDb.lastModified();
        final long drivetime = driveMdate.getTime();
        if (filetime <= 0) return true;
        if (drivetime <= 0) return false;
        return drivetime > filetime;
    }

    /**
     * Copies in 4096-byte chunks and flushes after each one. Both streams are always closed here,
     * so callers must not write to either afterwards. IO errors are logged and set mCopyFailed,
     * not thrown.
     */
    private void fileCopyHelper(InputStream in, OutputStream out) {
        byte[] buffer = new byte[4096];
        int len;
        try {
            // Stops at end of stream (-1). A zero return would also stop it, which only happens
            // with a zero-length buffer.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
                // Flushing after each chunk pushes data into the Drive contents stream as it is
                // copied, at the cost of one flush per 4 KB.
                out.flush();
            }
        } catch (IOException e) {
            mCopyFailed = true;
            AppLog.errLog(TAG, "Exception------: IOException [453] " + e.getMessage());
        } finally {
            try {
                // The two closes are in separate try blocks, so a failure closing the input still
                // lets the output be closed.
                in.close();
            } catch (IOException e) {
                AppLog.errLog(TAG, "Exception------: IOException [458] " + e.getMessage());
            }
            try {
                out.close();
            } catch (IOException e) {
                AppLog.errLog(TAG, "Exception------: IOException [463] " + e.getMessage());
            }
        }
    }

    /**
     * Despite its name, this copies any file into the given stream: the database, the preferences
     * XML and each image. On a missing file it logs and sets mCopyFailed, so nothing is written
     * and the output stream is left open.
     */
    private void writeLocalDbToCloudStream(OutputStream fos, File pFile) {
        File f = pFile;
        InputStream fis = null;
        try {
            AppLog.log(TAG, "GoogleDrive path: " + f.getCanonicalPath());
            // If the file is missing, the constructor throws before any copy, so fos stays open
            // and the caller sees mCopyFailed set.
            fis = new FileInputStream(f);
            fileCopyHelper(fis, fos);
        } catch (FileNotFoundException e) {
            mCopyFailed = true;
            Log.e("Controller", "Local Db file not found");
        } catch (IOException e) {
            mCopyFailed = true;
            AppLog.errLog(TAG, "Exception------: IOException [493] " + e.getMessage());
        } finally {
            // fileCopyHelper normally closes fis already. This close matters when the copy ends in
            // an unchecked exception, and closing an already closed FileInputStream has no effect.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    AppLog.errLog(TAG, "Exception------: IOException [499] " + e.getMessage());
                }
            }
        }
    }

    /**
     * Final step of the chain, reached after the preferences upload succeeds. It reads that file's
     * metadata and dismisses the progress bar whether the read succeeds or fails.
     */
    private void retrieveFileFromAppFolder(DriveFile pDriveFile) {
        // Fetch the metadata of the uploaded file to confirm the backup.
        getDriveResourceClient().getMetadata(pDriveFile)
                .addOnSuccessListener(this, new OnSuccessListener<Metadata>() {
                    @Override
                    public void onSuccess(Metadata metadata) {
                        AppLog.log(TAG, getString(R.string.metadata_retrieved,
                                metadata.getTitle()));
                        AppLog.log(TAG, metadata.getFileSize() + "");
                        // The backup time is saved only when the database upload succeeded in this
                        // run. A preferences-only upload is not reported as a backup.
                        if (!mDbUploadFailed) {
                            (SharedPreferences.getInstance(GoogleDriveBackActivity.this)).setBackupTime((System.currentTimeMillis()));
                            Toast.makeText(getString(R.string.msg_backup_successful), false);
                        }
                        Utils.dismissProgressBar();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        AppLog.errLog(TAG, "Unable to retrieve metadata" + e.getMessage());
                        showMessage(getString(R.string.read_failed));
                        Utils.dismissProgressBar();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar profile picture is reloaded on every resume on a pooled background thread,
        // so a changed picture shows when returning to this screen.
        new ProfileImageDownloader(this, imgViewProfile, 70)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{preferences.getUserProfilePic()});
    }

    //convert File to byte[]
    static byte[] file2Bytes(File f) {
        // Returns null for a null file, a missing file or an empty file. is2Bytes closes the file
        // stream it is given.
        byte[] bytes = null;
        try {
            if (f != null)
                bytes = is2Bytes(new FileInputStream(f));
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [542] " + e.getMessage());
        }
        return bytes;
    }

    /**
     * Reads the whole stream through a buffered wrapper in 4096-byte chunks. It returns null for a
     * null stream or one with no bytes, and closes the stream when it finishes.
     */
    static byte[] is2Bytes(InputStream is) {
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        BufferedInputStream bis = null;
        byte[] barr = null;
        try {
            if (is != null) {
                baos = new ByteArrayOutputStream();
                bis = new BufferedInputStream(is);

                barr = new byte[4096];
                int readChars = -1;
                // Loops until read returns -1. A zero return cannot stop it here because the
                // buffer is never empty.
                while ((readChars = bis.read(barr)) >= 0)
                    baos.write(barr, 0, readChars);
                // An empty stream gives null rather than an empty array, so callers must handle
                // null for both a missing and an empty source.
                result = baos.size() > 0 ? baos.toByteArray() : null;
            }
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [561] " + e.getMessage());
            result = barr;
        } finally {
            try {
                // Closing the buffered wrapper also closes the stream it wraps.
                if (bis != null) bis.close();
            } catch (Exception e) {
                AppLog.errLog(TAG, "Exception------: [566] " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Same contract as isBackupExists: exactly one callback per call, with a frozen first exact
     * match or onError. The title has no suffix and the MIME type is XML.
     */
    private void isBackupSharedPrefExists(final IDriveCallback pCallBack) {
        Query query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, ("classmate_sharepref_" + preferences.getPhoneNumber())),
                        Filters.eq(SearchableField.MIME_TYPE, MIME_TYPE_XML)))
                .build();

        Task<MetadataBuffer> queryTask = getDriveResourceClient().query(query);

        queryTask.addOnSuccessListener(this,
                new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer metadataBuffer) {
                        AppLog.log(TAG, "metadataBuffer onSuccess " + metadataBuffer.getCount());
                        if (metadataBuffer.getCount() == 0) {
                            pCallBack.onError();
                        } else {
                            boolean isFileExists = false;
                            for (int i = 0; i < metadataBuffer.getCount(); i++) {
                                AppLog.log(TAG, "metadataBuffer getTitle " + metadataBuffer.get(i).getTitle());
                                // The expected title must stay equal to the one
                                // createSharedPrefInAppFolder sets, or old preferences backups
                                // will pile up.
                                if (("classmate_sharepref_" + preferences.getPhoneNumber()).equalsIgnoreCase(metadataBuffer.get(i).getTitle())) {
                                    isFileExists = true;
                                    AppLog.log(TAG, "Backup Exists");
                                    pCallBack.onSuccess(metadataBuffer.get(i).freeze());
                                    break;
                                }
                            }
                            if (!isFileExists) {
                                pCallBack.onError();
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
                        pCallBack.onError();
                    }
                });
    }

    private void createSharedPrefInAppFolder() {
        // Same pattern as the database upload: root folder and contents are fetched together, and
        // failures of either surface through getResult in the continuation.
        final Task<DriveFolder> rootFolderTask = getDriveResourceClient().getRootFolder();
        final Task<DriveContents> createContentsTask = getDriveResourceClient().createContents();
        Tasks.whenAll(rootFolderTask, createContentsTask).
                continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                        DriveContents contents = createContentsTask.getResult();
                        OutputStream outputStream = contents.getOutputStream();
                        // Reset right before the copy, so a failure left over from the database
                        // copy does not discard this upload.
                        mCopyFailed = false;
                        try {
                            writeLocalDbToCloudStream(outputStream, mLocalSharedPref);
                        } catch (Exception e) {
                            mCopyFailed = true;
                            AppLog.errLog(TAG, "Exception------: [637] " + e.getMessage());
                        }
                        // Unlike the database step, no re-encryption is needed here, since only
                        // the profiles table was decrypted.
                        if (mCopyFailed) {
                            getDriveResourceClient().discardContents(contents);
                            throw new IOException("Local preferences copy failed");
                        }
                        AppLog.log(TAG, "Written file to output stream of drive contents");

                        DriveFolder pappFolder = rootFolderTask.getResult();
                        AppLog.log(TAG, "createFile createSharedPrefInAppFolder:  classmate_sharepref_" + preferences.getPhoneNumber());
                        // For example, phone number 5551234 gives the title
                        // "classmate_sharepref_5551234".
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle("classmate_sharepref_" + preferences.getPhoneNumber())
                                .setMimeType(MIME_TYPE_XML)
                                .build();
                        outputStream.close();
                        return getDriveResourceClient().createFile(pappFolder, changeSet, contents);
                    }
                })
                .addOnSuccessListener(this,
                        new OnSuccessListener<DriveFile>() {
                            @Override
                            public void onSuccess(final DriveFile driveFile) {
                                try {
                                    // doUncoverImageBackup only starts asynchronous queries. The
                                    // catch covers exceptions thrown while starting them, not
                                    // failures reported later by their tasks.
                                    doUncoverImageBackup();
                                } catch (Exception e) {
                                    AppLog.errLog(TAG, "Exception------: [659] " + e.getMessage());
                                }
                                // This is the only place the last-backup time is saved. It happens
                                // after the preferences upload when the database upload succeeded,
                                // whatever the outcome of the images.
                                retrieveFileFromAppFolder(driveFile);
                                AppLog.log(TAG, "Created SharedPreference: " + driveFile.getDriveId().encodeToString());
                            }
                        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        AppLog.log(TAG, "Unable to create SharedPreference");
                        // The chain ends here without uploading images or saving the backup time,
                        // even when the database upload succeeded.
                        showMessage("Unable to create SharedPreference");
                        Utils.dismissProgressBar();
                    }
                });
    }

    /**
     * Finds or creates the folder for the current phone number, then uploads each image in
     * mListImages. When the folder already exists, images whose name is found there are skipped.
     * Each lookup and upload runs on its own, in parallel.
     */
    private void doUncoverImageBackup() {
        AppLog.log(TAG, "doUncoverImageBackup called");
        // For example, phone number 5551234 gives the folder name "uncover_classmate_5551234".
        isFolderExists("uncover_classmate_" + preferences.getPhoneNumber(), new IDriveCallback() {
            @Override
            public void onSuccess(final Metadata pMetadata) {
                AppLog.log(TAG, "doUncoverImageBackup isFolderExists onSuccess");
                for (final ImageGallaryDataModel model : mListImages) {
                    AppLog.log(TAG, "doUncoverImageBackup check image::: " + model.getImageName());
                    // One query is started per image without waiting for the previous one. With an
                    // empty list nothing is started and no callback runs.
                    isImageExistsInFolder(pMetadata.getDriveId().asDriveFolder(), model.getImageName(), new IDriveCallback() {
                        @Override
                        public void onSuccess(Metadata pMetadata) {
                            AppLog.log(TAG, "doUncoverImageBackup isImageExistsInFolder onSuccess");
                            // Each image's outcome dismisses the progress bar, so the bar can
                            // close while other images are still in progress.
                            Utils.dismissProgressBar();
                            showMessage("Image already present in Google drive: " + pMetadata.getDriveId().encodeToString());
                        }

                        @Override
                        public void onError() {
                            AppLog.log(TAG, "doUncoverImageBackup isImageExistsInFolder onError");
                            createImageInFolder(pMetadata.getDriveId().asDriveFolder(), new File(model.getImageFilePath()));
                        }
                    });
                }
            }

            @Override
            public void onError() {
                AppLog.log(TAG, "doUncoverImageBackup Folder not exist");
                String folderName = "uncover_classmate_" + preferences.getPhoneNumber();
                // A newly created folder is empty, so createFolder uploads every image without
                // checking whether it already exists.
                createFolder(folderName);
            }
        });
    }

    private void createFolder(final String pFolderName) {
        AppLog.log(TAG, "doUncoverImageBackup createFolder ");
        final Task<DriveFolder> rootFolderTask = getDriveResourceClient().getRootFolder();
        // The folder is created in the Drive root folder returned by getRootFolder.
        rootFolderTask.continueWithTask(new Continuation<DriveFolder, Task<DriveFolder>>() {
            @Override
            public Task<DriveFolder> then(@NonNull Task<DriveFolder> task) throws Exception {
                DriveFolder parent = task.getResult();
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle(pFolderName)
                        .setMimeType(DriveFolder.MIME_TYPE).build();
                return getDriveResourceClient().createFolder(parent, changeSet);
            }
        }).addOnSuccessListener(this, new OnSuccessListener<DriveFolder>() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                // A message is shown once per image, not once per folder. With an empty image list
                // the folder is created but nothing is shown and no upload starts.
                for (ImageGallaryDataModel model : mListImages) {
                    showMessage(pFolderName + " folder has been created: " + driveFolder.getDriveId().encodeToString());
                    createImageInFolder(driveFolder.getDriveId().asDriveFolder(), new File(model.getImageFilePath()));
                }
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // If the folder cannot be created, no images are uploaded. The database and
                // preferences uploads are not affected.
                Utils.dismissProgressBar();
                AppLog.errLog(TAG, "Unable to create file:" + pFolderName + ": " + e);
                showMessage(getString(R.string.file_create_error));
            }
        });
    }

    /**
     * Filters only on title and not-trashed state, so any visible item with that name counts as a
     * match. It calls back exactly once: with a frozen first exact match, or onError on no match
     * or query failure.
     */
    private void isFolderExists(final String pFolderName, final IDriveCallback pCallBack) {
        Query query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, pFolderName),
                        Filters.eq(SearchableField.TRASHED, Boolean.valueOf(false))))
                .build();

        Task<MetadataBuffer> queryTask = getDriveResourceClient().query(query);

        queryTask.addOnSuccessListener(this,
                new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer metadataBuffer) {
                        AppLog.log(TAG, "metadataBuffer onSuccess " + metadataBuffer.getCount());
                        if (metadataBuffer.getCount() == 0) {
                            pCallBack.onError();
                        } else {
                            boolean isFolderExists = false;
                            for (int i = 0; i < metadataBuffer.getCount(); i++) {
                                AppLog.log(TAG, "metadataBuffer getTitle " + metadataBuffer.get(i).getTitle());
                                // The search result is checked again case-insensitively against
                                // the expected folder name before it is accepted.
                                if (pFolderName.equalsIgnoreCase(metadataBuffer.get(i).getTitle())) {
                                    isFolderExists = true;
                                    AppLog.log(TAG, pFolderName + " Folder Exists");
                                    pCallBack.onSuccess(metadataBuffer.get(i).freeze());
                                    break;
                                }
                            }
                            if (!isFolderExists) {
                                pCallBack.onError();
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
                        pCallBack.onError();
                    }
                });
    }

    /**
     * Uploads one image with the file's name as its title. The existence check searches by the
     * model's image name, so it finds earlier uploads only when that name equals the file name.
     */
    private void createImageInFolder(final DriveFolder pDriveFolder, final File imageUri) {
        AppLog.log(TAG, "doUncoverImageBackup createImageInFolder " + imageUri.getName());
        getDriveResourceClient().createContents().continueWithTask(new Continuation<DriveContents, Task<DriveFile>>() {
            @Override
            public Task<DriveFile> then(@NonNull Task<DriveContents> task) throws Exception {
                DriveContents driveContents = task.getResult();
                OutputStream outputStream = driveContents.getOutputStream();
                // Each upload resets and reads mCopyFailed inside its own continuation, right
                // around its own copy.
                mCopyFailed = false;
                writeLocalDbToCloudStream(outputStream, imageUri);
                // A missing or unreadable image is discarded and reported through the failure
                // listener, not uploaded empty.
                if (mCopyFailed) {
                    getDriveResourceClient().discardContents(driveContents);
                    throw new IOException("Local image copy failed");
                }
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setMimeType(MIME_TYPE_IMAGE)
                        .setTitle(imageUri.getName())
                        .build();
                return getDriveResourceClient().createFile(pDriveFolder, changeSet, driveContents);
            }
        }).addOnSuccessListener(this, new OnSuccessListener<DriveFile>() {
            @Override
            public void onSuccess(DriveFile driveFile) {
                AppLog.log(TAG, "doUncoverImageBackup created image successfully " + driveFile.getDriveId().encodeToString());
                showMessage("Image has been uploaded: " + driveFile.getDriveId().encodeToString());
                // Each finished upload dismisses the progress bar, so the first image to finish
                // closes it.
                Utils.dismissProgressBar();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                AppLog.log(TAG, "doUncoverImageBackup failed to create image in folder " + e.getMessage());
                showMessage(getString(R.string.file_create_error));
                Utils.dismissProgressBar();
            }
        });
    }

    /**
     * Searches only the direct children of pDriveFolder for a JPEG with the given title, then
     * calls back exactly once. A null folder instead shows an error, sets the last-backup label to
     * "never" and dismisses the progress bar without calling back.
     */
    private void isImageExistsInFolder(DriveFolder pDriveFolder, final String pFileName, final IDriveCallback pCallBack) {
        try {
            if (pDriveFolder != null) {
                AppLog.log(TAG, "doUncoverImageBackup isImageExistsInFolder called");
                Query query = new Query.Builder()
                        .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, pFileName),
                                Filters.eq(SearchableField.MIME_TYPE, "image/jpeg")))
                        .build();

                // queryChildren restricts the search to this folder, so an image with the same
                // name elsewhere in Drive does not count.
                Task<MetadataBuffer> queryTask = getDriveResourceClient().queryChildren(pDriveFolder, query);

                queryTask.addOnSuccessListener(this,
                        new OnSuccessListener<MetadataBuffer>() {
                            @Override
                            public void onSuccess(MetadataBuffer metadataBuffer) {
                                AppLog.log(TAG, "doUncoverImageBackup onSuccess " + metadataBuffer.getCount());
                                if (metadataBuffer.getCount() == 0) {
                                    pCallBack.onError();
                                } else {
                                    boolean isFileExists = false;
                                    for (int i = 0; i < metadataBuffer.getCount(); i++) {
                                        AppLog.log(TAG, "doUncoverImageBackup getTitle " + metadataBuffer.get(i).getTitle());
                                        // Titles are compared case-insensitively, so two files
                                        // differing only in letter case are treated as the same
                                        // image.
                                        if (pFileName.equalsIgnoreCase(metadataBuffer.get(i).getTitle())) {
                                            isFileExists = true;
                                            AppLog.log(TAG, "doUncoverImageBackup File Exists");
                                            pCallBack.onSuccess(metadataBuffer.get(i).freeze());
                                            break;
                                        }
                                    }
                                    if (!isFileExists) {
                                        pCallBack.onError();
                                    }
                                }
                                metadataBuffer.release();
                            }
                        })
                        .addOnFailureListener(this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                AppLog.errLog(TAG, "doUncoverImageBackup Error retrieving files" + e.getMessage());
                                showMessage(getString(R.string.read_failed));
                                pCallBack.onError();
                            }
                        });
            } else {
                Toast.makeText(getString(R.string.internal_server_error), false);
                // The label is changed on screen only. The stored backup time is left as it was.
                String mStrLastBackup = (getString(R.string.last_backup) + ": " + getString(R.string.never));
                mTextViewLastBackup.setText(mStrLastBackup);
                Utils.dismissProgressBar();
            }
        } catch (Exception e) {
            // Catches only exceptions thrown while building or starting the query. Later failures
            // arrive through the failure listener.
            AppLog.errLog(TAG, "Exception------: [898] " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Result callback for the search and delete helpers: onSuccess carries frozen metadata for the
     * matched or deleted item, and onError carries no detail about the cause.
     */
    private interface IDriveCallback {
        void onSuccess(Metadata pMetadata);

        void onError();
    }

}
