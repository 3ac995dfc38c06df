/*
 * Restores JPEG images from a Google Drive backup folder into a folder under the device's public
 * Pictures directory. onCreate requests permissions and creates the local folder. When the base
 * class reports that the Drive client is ready, initView disables the restore button and runs
 * checkBackup. checkBackup finds the folder named after the stored phone number, lists its JPEG
 * children, filters them through FileManager, then shows the folder's date and the total size and
 * enables the button. Clicking restore downloads the list one file at a time: each finished
 * download in downloadImage starts the next one, using the shared imageCounter index, and
 * mCopyFailed carries copy errors back to that callback.
 */
package com.branevia.classmate.google_drive;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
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
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.branevia.classmate.R;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FileManager;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.permission_manager.PermissionResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoogleDriveRestoreImagesActivity extends BaseDriveBackupActivity implements View.OnClickListener {
    /**
     * The two onSuccess overloads serve different lookups: isFolderExists calls the
     * single-Metadata form with the matched folder, and isFileExistsInFolder calls the list form
     * with the folder's images, so each implementation leaves the overload it does not receive
     * empty.
     */
    private interface IDriveCallback {
        public void onSuccess(Metadata pMetadata);

        public void onError();

        public void onSuccess(List<Metadata> pMetadata);
    }

    private static final String TAG = "GoogleDriveRestoreImagesActivity";
    /**
     * Children are listed only if their MIME type equals this value exactly, so other image types
     * in the folder are not counted or restored.
     */
    private static String MIME_TYPE_IMAGE = "image/jpeg";
    private TextView mTextViewLastBackup;
    private TextView mTextViewTotalSize;
    private Button mBtnRestore;
    /**
     * Sum in bytes of the file sizes of the images to restore, set by calTotalBackupSize and
     * zeroed by reset.
     */
    private long TOTAL;
    /**
     * Accumulates the bytesDownloaded values reported to onProgress during a restore, and is
     * zeroed by reset.
     */
    private long mCurrByte;
    /**
     * Destination folder; null until permissionGranted or a restore click assigns it, and cleared
     * again in onDestroy.
     */
    private File mLocalDb;
    private SharedPreferences preferences;
    /**
     * Filtered image list from checkBackup; stays null until that query succeeds, which is why the
     * restore click checks it for null and empty.
     */
    private List<Metadata> mMetaDBList;
    /**
     * Index into the image list of the file being downloaded, which also drives the progress
     * value; it is put back to 0 by reset after a restore ends or fails.
     */
    private int imageCounter;
    /**
     * Set by fileCopyHelper or writeCloudStreamToLocalDb when a copy fails; onContents reads it
     * after each file and clears it before stopping.
     */
    private boolean mCopyFailed;

    /**
     * All three permissions are requested in init and checked again before the backup check and
     * before a restore starts.
     */
    private String[] permissionAsk = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        // The layout must be set before initActionbar, because it looks up the toolbar in that
        // layout.
        initActionbar();
        init();
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView title = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        title.setText(getString(R.string.title_restore));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);
        // Both the logo and the navigation icon go through callExit, so leaving from the toolbar
        // always asks for confirmation first.
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callExit();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callExit();
            }
        });
    }

    /**
     * init function
     */
    private void init() {
        preferences = SharedPreferences.getInstance(this);
        // The destination folder is created only on the granted path; a denial shows a toast, and
        // a permanent denial also opens the app settings.
        askCompactPermissions(permissionAsk, new PermissionResult() {
            @Override
            public void permissionGranted() {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                mLocalDb = new File(dir, "uncover_classmate");
                // mkdirs returns false when the folder already exists; the result is ignored, so
                // an existing folder is reused.
                mLocalDb.mkdirs();
            }

            @Override
            public void permissionDenied() {
                Toast.makeText(getString(R.string.msg_allow_storage_permission), true);
            }

            @Override
            public void permissionForeverDenied() {
                Toast.makeText(getString(R.string.msg_allow_storage_permission), true);
                openSettingsApp(GoogleDriveRestoreImagesActivity.this);
            }
        });
    }

    /**
     * Continue after it has been signed into Google Drive.
     */
    @Override
    protected void onDriveClientReady() {
        AppLog.log(TAG, "Called onDriveClientReady");
        // This is the only shown call to initView, so the backup check runs only if the
        // permissions are already granted when the Drive client becomes ready.
        if (isPermissionsGranted(this, permissionAsk)) initView();
    }

    /**
     * init views
     */
    private void initView() {
        mTextViewLastBackup = (TextView) findViewById(R.id.textview_last_backup);
        mTextViewTotalSize = (TextView) findViewById(R.id.textview_total_size);
        mBtnRestore = (Button) findViewById(R.id.btn_restore_now);
        mBtnRestore.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_skip)).setOnClickListener(this);
        // The button stays disabled and half-transparent until calTotalBackupSize receives a
        // nonzero total.
        mBtnRestore.setAlpha(0.5f);
        mBtnRestore.setEnabled(false);
        Utils.showProgressBar(this, true, -1);
        mTextViewLastBackup.setText(getString(R.string.msg_please_wait));
        // Exceptions raised while starting the lookup are only logged, and this catch does not
        // dismiss the progress bar.
        try {
            checkBackup();
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [167] " + e.getMessage());
        }
    }

    /**
     * show last backup date from Google Drive
     *
     * @param pMetadata
     */
    private void checkLastBackupDate(Metadata pMetadata) {
        // In checkBackup the metadata passed here is the backup folder's, so the date shown is the
        // folder's modified date, not the date of any single image.
        Date lastBackUpDate = pMetadata.getModifiedDate();
        // The pattern uses a 12-hour clock with an AM/PM marker and day before month.
        String mLastBackDateFromDrive = Utils.getDateFromDate(lastBackUpDate, "dd/MM/yyyy hh:mm a");
        String textMessage = getString(R.string.last_backup) + ": " + mLastBackDateFromDrive;
        AppLog.log(TAG, "last backup date: " + textMessage);
        mTextViewLastBackup.setText(textMessage);
    }

    /**
     * calculate total backup size
     *
     * @param size
     */
    private void calTotalBackupSize(long size) {
        mTextViewTotalSize.setVisibility(View.VISIBLE);
        TOTAL = size;
        // Integer division truncates: 1,536,000 bytes shows as 1500KB, and 1023 bytes shows as 0KB
        // even though the button is then enabled, because the check below tests bytes, not
        // kilobytes.
        mTextViewTotalSize.setText(getString(R.string.total_size) + ": " + TOTAL / 1024L + "KB");
        AppLog.log(TAG, "Image size: KB " + size / 1024L);
        AppLog.log(TAG, "total: " + TOTAL / 1024L);
        // A zero total, for instance when the filter removed every image or every size is zero,
        // leaves nothing to restore, so the button stays disabled.
        if (size == 0) {
            mBtnRestore.setAlpha(0.5f);
            mBtnRestore.setEnabled(false);
        } else {
            mBtnRestore.setAlpha(1f);
            mBtnRestore.setEnabled(true);
        }
    }

    /**
     * delete a file from the local database path
     *
     * @param pFileName
     */
    private void deleteFileFromLocal(String pFileName) {
        // The file is looked up with getDatabasePath, in the app's database directory, not in the
        // Pictures folder; this local variable hides the field, so the field keeps its value.
        File mLocalDb = getDatabasePath(pFileName);
        if (mLocalDb.exists()) {
            boolean deleted = mLocalDb.delete();
            AppLog.log(TAG, "DELETED File from Local " + pFileName + " deleted: " + deleted);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // restore now
            case R.id.btn_restore_now: {
                // Permissions are checked again at click time, and the destination folder is built
                // and created again before each restore.
                if (isPermissionsGranted(this, permissionAsk)) {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    mLocalDb = new File(dir, "uncover_classmate");
                    mLocalDb.mkdirs();
                    if (mMetaDBList != null && mMetaDBList.size() > 0)
                        retrieveImagesFromGoogleDrive(mMetaDBList);
                    else AppLog.log(TAG, "There is no image in Google drive folder");
                } else {
                    Toast.makeText(getString(R.string.msg_allow_storage_permission), true);
                    openSettingsApp(this);
                }
            }
            break;
            case R.id.btn_skip: {
                onBackPressed();
            }
            break;
        }
    }

    /**
     * Returns true when the local folder has no timestamp (lastModified is 0 when the file is
     * missing) and false when the Drive date is not positive; otherwise the comparison is strict,
     * e.g. local 1000 and Drive 2000 give true, while equal times give false.
     */
    private boolean compareDriveLocalNewer(java.sql.Date pDriveDate) {
        long localModifiedDate = mLocalDb.lastModified();        //in mills
        long driveFileDate = pDriveDate.getTime();    //in mills
        if (localModifiedDate <= 0) {
            return true;
        } else if (driveFileDate <= 0) {
            return false;
        } else return driveFileDate > localModifiedDate;
    }

    private void fileCopyHelper(InputStream pInputStream, OutputStream pOutputStream) {
        // Copies in 4 KB chunks, so memory use does not depend on the image size.
        byte[] buff = new byte[4096];
        int len;
        try {
            // read returns -1 at end of stream, which ends the loop. Errors are logged and recorded
            // in mCopyFailed, and the method returns normally either way.
            while ((len = pInputStream.read(buff)) > 0)
            {
                // Only the len bytes read in this pass are written, because the last chunk usually
                // fills only part of the buffer.
                pOutputStream.write(buff, 0, len);
                pOutputStream.flush();
            }
        } catch (IOException e) {
            AppLog.errLog(TAG, "Exception------: IOException [276] " + e.getMessage());
            mCopyFailed = true;
        } finally {
            // Both streams are closed here even after a failure, so the caller's later close of
            // the same output stream is a second close, which a FileOutputStream ignores.
            try {
                pInputStream.close();
            } catch (IOException e) {
                AppLog.errLog(TAG, "Exception------: IOException [281] " + e.getMessage());
            }

            try {
                pOutputStream.close();
            } catch (IOException e) {
                AppLog.errLog(TAG, "Exception------: IOException [286] " + e.getMessage());
            }
        }
    }

    private void writeCloudStreamToLocalDb(
            Metadata pMetadata, InputStream pCloudInputStream
    ) {
        OutputStream localFileOutputStream = null;
        try {
            AppLog.log(TAG, "pMetadata.getOriginalFilename(): " + pMetadata.getOriginalFilename());
            // The local name comes from the file's original name on Drive, joined to the
            // destination folder.
            File localDbFile = new File(mLocalDb, pMetadata.getOriginalFilename());
            // The canonical path check rejects names that resolve outside the folder, such as ones
            // containing "../"; this path returns without setting mCopyFailed, so downloadImage
            // goes on to the next image.
            if (!isInsideFolder(mLocalDb, localDbFile)) {
                AppLog.errLog(TAG, "Invalid file name: " + pMetadata.getOriginalFilename());
                return;
            }
            // Opening a FileOutputStream truncates an existing file of the same name, so a
            // restored image replaces any local copy.
            localFileOutputStream = new FileOutputStream(localDbFile);
            fileCopyHelper(pCloudInputStream, localFileOutputStream);
            // A partly written file is deleted after a failed copy, so no truncated image is left
            // in the folder.
            if (mCopyFailed) localDbFile.delete();
            // This makes the destination folder writable, not the file just written.
            if (mLocalDb.exists()) mLocalDb.setWritable(true);

        } catch (FileNotFoundException e) {
            AppLog.errLog(TAG, "Local Db file not found:: " + e.getMessage());
            mCopyFailed = true;
        } finally {
            if (localFileOutputStream != null) {
                try {
                    localFileOutputStream.close();
                } catch (IOException e) {
                    AppLog.errLog(TAG, "Exception------: IOException [316] " + e.getMessage());
                }
            }
        }
    }

    private boolean isInsideFolder(File pFolder, File pFile) {
        try {
            // The trailing separator stops a sibling folder with a longer name from matching: for
            // folder /a/pics, the path /a/pics2/x.jpg does not start with "/a/pics/", so it is
            // rejected.
            String folderPath = pFolder.getCanonicalPath() + File.separator;
            return pFile.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            AppLog.errLog(TAG, "Exception------: IOException " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * check backup
     */
    private void checkBackup() {
        // The two lookups are chained: the folder search must succeed before its children are
        // listed, and either failure shows the "never" backup text and dismisses the progress bar.
        isFolderExists(
                "uncover_classmate_" + preferences.getPhoneNumber(),
                new IDriveCallback() {
                    @Override
                    public void onSuccess(Metadata pMetadata) {
                        isFileExistsInFolder(pMetadata.getDriveId().asDriveFolder(), new IDriveCallback() {
                            @Override
                            public void onSuccess(Metadata pMetadata) {
                            }

                            @Override
                            public void onError() {
                                String textMessage = getString(R.string.last_backup)
                                        + ": " + getString(R.string.never);
                                mTextViewLastBackup.setText(textMessage);
                                Utils.dismissProgressBar();
                                AppLog.log(TAG, "Image Backup Not Exists");
                                Toast.makeText(GoogleDriveRestoreImagesActivity.this, getString(R.string.msg_backup_not_exist), 1, false);
                            }

                            @Override
                            public void onSuccess(List<Metadata> pMetaDataList) {
                                AppLog.log(TAG, "doUncoverImageBackup checkBackup++ onSuccess called ");
                                // The list kept for the restore is the filter's result, so both
                                // the size shown and the files downloaded cover only the entries
                                // the filter returns.
                                mMetaDBList = FileManager.filterNonExistImages(pMetaDataList);
                                // Sizes are summed as a long, so large backups do not overflow an
                                // int.
                                long total = 0;
                                for (Metadata metadata : mMetaDBList) {
                                    total += metadata.getFileSize();
                                }
                                // pMetadata here is the folder metadata from the outer onSuccess,
                                // because this method's own parameter is named pMetaDataList.
                                checkLastBackupDate(pMetadata);
                                calTotalBackupSize(total);
                                Utils.dismissProgressBar();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        String textMessage = getString(R.string.last_backup)
                                + ": " + getString(R.string.never);
                        mTextViewLastBackup.setText(textMessage);
                        Utils.dismissProgressBar();
                        AppLog.log(TAG, "Image Backup Not Exists");
                        Toast.makeText(GoogleDriveRestoreImagesActivity.this, getString(R.string.msg_backup_not_exist), 1, false);
                    }

                    @Override
                    public void onSuccess(List<Metadata> pMetadata) {

                    }
                });

    }

    /**
     * check folder exists in Google Drive
     *
     * @param pFolderName
     */
    private void isFolderExists(final String pFolderName, final IDriveCallback pCallBack) {
        // Searches Drive for items whose title equals the folder name and that are not in the
        // trash.
        Query query = new Query.Builder()
                .addFilter(
                        Filters.and(
                                Filters.eq(SearchableField.TITLE, pFolderName),
                                Filters.eq(SearchableField.TRASHED, false)))
                .build();

        getDriveResourceClient().query(query)
                .addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer metadataBuffer) {
                        AppLog.log(TAG, "metadataBuffer onSuccess " + metadataBuffer.getCount());
                        if (metadataBuffer.getCount() == 0) {
                            pCallBack.onError();
                        } else {
                            boolean isBackupExists = false;
                            for (int i = 0; i < metadataBuffer.getCount(); i++) {
                                AppLog.log(TAG, " : " + metadataBuffer.get(i).getTitle());
                                // Titles are compared again, ignoring case, and the first match
                                // wins even if several items share the name.
                                if (pFolderName.equalsIgnoreCase(metadataBuffer.get(i).getTitle())) {
                                    AppLog.log(TAG, pFolderName + " Folder Exists");
                                    isBackupExists = true;
                                    // freeze returns a copy that stays usable after the buffer is
                                    // released below.
                                    pCallBack.onSuccess(metadataBuffer.get(i).freeze());
                                    break;
                                }
                            }
                            if (!isBackupExists) pCallBack.onError();
                        }
                        // The buffer is released only after the callback has run, because the
                        // metadata was frozen while the buffer was still open.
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
     * retrieve images from Google Drive
     *
     * @param pMetaDataList
     */
    private void retrieveImagesFromGoogleDrive(final List<Metadata> pMetaDataList) {
        // The dialog cannot be cancelled and shows 0 to 100, so the user waits until the chain of
        // downloads ends or fails.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.show();
        AppLog.log(TAG, String.format("List size: %d ", pMetaDataList.size()));
        // Only the first image is started here; each later one is started from onContents. The
        // caller guarantees the list is not empty, and imageCounter starts at 0 because it begins
        // at zero and reset puts it back there.
        downloadImage(progressDialog, pMetaDataList.get(0), pMetaDataList);
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving: Yes finishes the activity, and No only closes the
        // dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        alertDialog.setTitle(R.string.title_restore);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.msg_check_for_backup));
        alertDialog.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        alertDialog.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The listener returns true for every key, so keys are consumed; Back only dismisses the
        // dialog and does not finish the activity.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent keyEvent) {
                if (keycode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                }
                return true;
            }
        });

        alertDialog.create().show();
    }

    /**
     * Same confirmation as onBackPressed, but Yes goes to the home screen through Utils instead of
     * finishing this activity.
     */
    private void callExit() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        alertDialog.setTitle(R.string.title_restore);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.msg_check_for_backup));
        alertDialog.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Utils.navigateToHome(GoogleDriveRestoreImagesActivity.this);
            }
        });

        alertDialog.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent keyEvent) {
                if (keycode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                }
                return true;
            }
        });

        alertDialog.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocalDb != null) mLocalDb = null;
    }

    /**
     * check file exists in folder
     *
     * @param pDriveFolder
     */
    private void isFileExistsInFolder(DriveFolder pDriveFolder, final IDriveCallback pCallBack) {
        try {
            // A null folder does not start a query; it shows an error toast and the "never" backup
            // text and dismisses the progress bar directly.
            if (pDriveFolder != null) {
                Query query = new Query.Builder()
                        .addFilter(Filters.eq(SearchableField.MIME_TYPE, MIME_TYPE_IMAGE))
                        .build();

                getDriveResourceClient().queryChildren(pDriveFolder, query)
                        .addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
                            @Override
                            public void onSuccess(MetadataBuffer metadataBuffer) {
                                AppLog.log(TAG, "doUncoverImageBackup onSuccess " + metadataBuffer.getCount());
                                if (metadataBuffer.getCount() == 0) {
                                    pCallBack.onError();
                                } else {
                                    boolean isBackupExists = false;
                                    List<Metadata> listData = new ArrayList<>();
                                    // Every child in the buffer is added, so isBackupExists is
                                    // true whenever the count is above zero, and the list form of
                                    // onSuccess is called.
                                    for (int i = 0; i < metadataBuffer.getCount(); i++) {
                                        AppLog.log(TAG, "doUncoverImageBackup getTitle " + metadataBuffer.get(i).getTitle());
                                        listData.add(metadataBuffer.get(i).freeze());
                                        AppLog.log(TAG, "doUncoverImageBackup File Exists");
                                        isBackupExists = true;
                                    }
                                    AppLog.log(TAG, "doUncoverImageBackup isBackupExists " + isBackupExists);
                                    if (!isBackupExists) pCallBack.onError();
                                    else pCallBack.onSuccess(listData);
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
                String textMessage = getString(R.string.last_backup)
                        + ": " + getString(R.string.never);
                mTextViewLastBackup.setText(textMessage);
                Utils.dismissProgressBar();
            }
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------: [578] " + e.getMessage());
        }
    }

    /**
     * download image from Google drive
     *
     * @param progressDialog
     * @param metadata
     * @param pMetaDataList
     */
    private void downloadImage(final ProgressDialog progressDialog,
                               final Metadata metadata,
                               final List<Metadata> pMetaDataList) {
        // Opens the file read-only with a callback, so progress, contents and errors arrive
        // asynchronously.
        getDriveResourceClient().openFile(metadata.getDriveId().asDriveFile(), DriveFile.MODE_READ_ONLY, new OpenFileCallback() {
            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected) {
                mCurrByte += bytesDownloaded;
                // Progress counts files, not bytes: with 4 images the first shows (0+1)*100/4 = 25
                // and the third 75, and with 3 images integer division gives 33, 66 and 100.
                int progress = (imageCounter + 1) * progressDialog.getMax() / pMetaDataList.size();
                AppLog.log(TAG, String.format("Loading progress: %d bytesExpected", bytesExpected));
                AppLog.log(TAG, String.format("Loading progress: %d bytesDownloaded", bytesDownloaded));
                AppLog.log(TAG, String.format("Loading progress: %d percent", progress));
                progressDialog.setProgress(progress);
            }

            @Override
            public void onContents(@NonNull DriveContents driveContents) {
                AppLog.log(TAG, String.format("Loading progress: %d percent", 100));
                // The contents are copied first and then released with discardContents, since
                // nothing is committed back in read-only mode.
                writeCloudStreamToLocalDb(metadata, driveContents.getInputStream());
                getDriveResourceClient().discardContents(driveContents);
                // The first failed copy ends the whole restore; the flag is cleared so that a
                // later attempt does not stop at once.
                if (mCopyFailed) {
                    mCopyFailed = false;
                    reset();
                    showMessage(getString(R.string.read_failed));
                    progressDialog.dismiss();
                    return;
                }
                AppLog.log(TAG, " read contents successfully:getProgress: " + progressDialog.getProgress());
                // The index is advanced only after a successful copy, and the next download is
                // started from this callback, so files are fetched one at a time in list order.
                imageCounter++;
                if (imageCounter < pMetaDataList.size()) {
                    AppLog.log(TAG, "download image no : " + imageCounter);
                    downloadImage(progressDialog, pMetaDataList.get(imageCounter), pMetaDataList);
                } else {
                    // After the last file the counters are zeroed, a success toast is shown and
                    // the activity finishes.
                    reset();
                    progressDialog.dismiss();
                    Toast.makeText(getString(R.string.msg_uncover_restore), false);
                    finish();
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                // On error the chain stops here, the counters are reset and the dialog is
                // dismissed.
                AppLog.errLog(TAG, "Unable to read contents" + e.getMessage());
                reset();
                showMessage(getString(R.string.read_failed));
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Zeroes the shared counters so that a later restore starts again at index 0 with fresh
     * totals.
     */
    private void reset() {
        mCurrByte = 0;
        TOTAL = 0;
        mCurrByte = 0;
        imageCounter = 0;
    }
}
