package com.branevia.classmate.utils.permission_manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.branevia.classmate.activities.BaseActivity;

import java.util.ArrayList;

/**
 * Base activity for screens that need runtime permissions. A request reports back through its
 * PermissionResult once the user has answered; permissions already held are reported at once.
 */
public abstract class ActivityManagePermission extends BaseActivity {

    /**
     * Request codes start here and grow by one for each pending request, so overlapping requests
     * keep their own callbacks. FragmentActivity accepts codes up to 0xffff.
     */
    private static final int REQUEST_CODE_BASE = 0x4d00;

    private final SparseArray<PermissionResult> mPendingResults = new SparseArray<PermissionResult>();
    private int mNextRequestCode = REQUEST_CODE_BASE;

    public void askCompactPermission(String permission, PermissionResult permissionResult) {
        askCompactPermissions(new String[]{permission}, permissionResult);
    }

    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isPermissionGranted(this, permission)) {
                missing.add(permission);
            }
        }

        if (missing.isEmpty()) {
            permissionResult.permissionGranted();
            return;
        }

        int requestCode = mNextRequestCode++;
        if (mNextRequestCode > 0xffff) {
            mNextRequestCode = REQUEST_CODE_BASE;
        }
        mPendingResults.put(requestCode, permissionResult);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
    }

    public boolean isPermissionsGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted by hand.
     */
    public void openSettingsApp(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionResult permissionResult = mPendingResults.get(requestCode);
        if (permissionResult == null) {
            // Not ours: fragments' requests are routed on by the support library.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        mPendingResults.remove(requestCode);

        // An empty result means the request was interrupted; it counts as a denial.
        boolean granted = grantResults.length > 0;
        boolean foreverDenied = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // After a refusal the system stops offering a rationale only when the user chose
                // "don't ask again".
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    foreverDenied = true;
                }
            }
        }

        if (granted) {
            permissionResult.permissionGranted();
        } else if (foreverDenied) {
            permissionResult.permissionForeverDenied();
        } else {
            permissionResult.permissionDenied();
        }
    }
}
