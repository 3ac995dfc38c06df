package com.branevia.classmate.utils.permission_manager;

/**
 * Outcome of a runtime permission request made through ActivityManagePermission.
 */
public interface PermissionResult {

    /**
     * Every requested permission is granted.
     */
    void permissionGranted();

    /**
     * At least one permission was refused, and the system may still ask again.
     */
    void permissionDenied();

    /**
     * At least one permission was refused with "don't ask again"; only the app's settings page
     * can grant it now.
     */
    void permissionForeverDenied();
}
