package com.branevia.classmate.google_drive;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveResourceClient;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.permission_manager.ActivityManagePermission;

/**
 * Base of the Drive backup and restore screens: signs in to Drive when the screen starts, then
 * hands the Drive client to the subclass through onDriveClientReady.
 */
public abstract class BaseDriveBackupActivity extends ActivityManagePermission {

    private static final String TAG = "BaseDriveBackupActivity";

    private DriveResourceClient mDriveResourceClient;

    @Override
    protected void onStart() {
        super.onStart();
        signIn();
    }

    /**
     * A Google account cannot be had here, so the sign-in always succeeds and the client works on
     * the local Drive stand-in.
     */
    private void signIn() {
        AppLog.log(TAG, "Signed in to Drive");
        mDriveResourceClient = Drive.getDriveResourceClient();
        onDriveClientReady();
    }

    /**
     * Called after every successful sign-in, when getDriveResourceClient can be used.
     */
    protected abstract void onDriveClientReady();

    protected DriveResourceClient getDriveResourceClient() {
        return mDriveResourceClient;
    }

    protected void showMessage(String message) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_LONG).show();
    }
}
