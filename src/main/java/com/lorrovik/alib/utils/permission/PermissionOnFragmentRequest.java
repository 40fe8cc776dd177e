package com.lorrovik.alib.utils.permission;

import android.annotation.TargetApi;
import android.app.Fragment;

/**
 * Requests the collected permissions through an android.app Fragment; the answer comes back through
 * PermissionUtil.handleResult, called from its onRequestPermissionsResult.
 */
public class PermissionOnFragmentRequest extends PermissionOperator {

    private Fragment fragment;

    public PermissionOnFragmentRequest(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @TargetApi(23)
    @Override
    public void request() {
        String[] missing = startRequest();
        if (missing != null) {
            fragment.requestPermissions(missing, permission_request);
        }
    }
}
