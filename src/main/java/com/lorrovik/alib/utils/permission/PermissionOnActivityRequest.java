/*
 * Asks for missing permissions from an activity. The activity shows the system dialog, and the
 * answer comes back to it.
 */
package com.lorrovik.alib.utils.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Requests the collected permissions through an activity; the answer comes back through
 * PermissionUtil.handleResult, called from its onRequestPermissionsResult.
 */
public class PermissionOnActivityRequest extends PermissionOperator {

    private Activity activity;

    public PermissionOnActivityRequest(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void request() {
        // startRequest, in PermissionOperator, returns the permissions to ask for. When it returns
        // null, no dialog is shown.
        String[] missing = startRequest();
        if (missing != null) {
            // permission_request is the request code that comes back to
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, missing, permission_request);
        }
    }
}
