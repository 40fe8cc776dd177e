/*
 * Asks for missing permissions through an androidx Fragment. The result goes to that fragment's
 * onRequestPermissionsResult.
 */
package com.lorrovik.alib.utils.permission;

import androidx.fragment.app.Fragment;

/**
 * Requests the collected permissions through an androidx Fragment; the answer comes back through
 * PermissionUtil.handleResult, called from its onRequestPermissionsResult.
 */
public class PermissionOnFragmentV4Request extends PermissionOperator {

    private Fragment fragment;

    public PermissionOnFragmentV4Request(Fragment fragment) {
        // The fragment must already be attached, because its activity is handed to the base class
        // here.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public void request() {
        String[] missing = startRequest();
        if (missing != null) {
            // The request runs only when startRequest returns a non-null array.
            fragment.requestPermissions(missing, permission_request);
        }
    }
}
