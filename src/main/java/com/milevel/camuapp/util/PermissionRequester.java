package com.milevel.camuapp.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Wraps one runtime permission for one activity, and both fields are set only in the constructor.
 */
public class PermissionRequester {

    public static final int PERMISSION_REQUEST_CODE = 101;

    private Activity activity;

    private String permissionString;

    private int permission;

    /**
     * Constructor of class to request some permission
     *
     * @param activity   activity used to check and request the permission
     * @param permString permission string to check
     */
    public PermissionRequester(Activity activity, String permString) {

        this.permissionString = permString;
        this.activity = activity;
    }

    /**
     * To check whether this permission is allowed or not
     *
     * @return true if the permission is granted
     */
    public boolean hasPermission() {
        permission = ContextCompat.checkSelfPermission(
                activity,
                permissionString);
        // DENIED gives false, and the else branch also returns false, so only
        // GRANTED gives true.
        if (permission == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            if (permission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * To open permission dialog and get user permission
     */
    public void openGetPermissiondialog() {
        permission = ContextCompat.checkSelfPermission(
                activity,
                permissionString);
        // Requests only when not yet granted. The answer arrives later in the activity's
        // onRequestPermissionsResult with request code 101.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{permissionString},
                    PERMISSION_REQUEST_CODE
            );
        }
    }
}
