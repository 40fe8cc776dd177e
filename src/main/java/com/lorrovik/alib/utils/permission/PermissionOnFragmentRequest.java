/*
 * Asks for missing permissions through a platform android.app.Fragment. The result goes to that
 * fragment, not to its activity.
 */
package com.lorrovik.alib.utils.permission;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;

/**
 * Requests the collected permissions through an android.app Fragment; the answer comes back through
 * PermissionUtil.handleResult, called from its onRequestPermissionsResult.
 */
public class PermissionOnFragmentRequest extends PermissionOperator {

    private Fragment fragment;

    public PermissionOnFragmentRequest(Fragment fragment) {
        // getActivity returns null when the fragment is not attached, so the fragment must be
        // attached before this is constructed.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * Fragment.requestPermissions exists only from API 23. The annotation limits this method to
     * those versions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void request() {
        String[] missing = startRequest();
        if (missing != null) {
            fragment.requestPermissions(missing, permission_request);
        }
    }
}
