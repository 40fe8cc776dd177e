/*
 * Checks the chained permission request builder and its static result handler on a Robolectric
 * activity. A request names permission groups, asks the activity only for permissions not yet
 * granted, and holds the callback until handleResult receives the matching request code. The tests
 * therefore read the shadow's last request and answer it by hand. answer stays null until the
 * callback runs, and then holds the denied permissions.
 */
package com.lorrovik.alib.utils.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private String[] answer;

    private PermissionCallback keep() {
        // Every callback stores into the same field, so the last callback to run decides what
        // answer holds.
        return denied -> answer = denied;
    }

    @Test
    public void asksForTheMissingOnesAndAnswersWithTheDenied() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // READ_EXTERNAL_STORAGE is already granted, so storage adds only its write permission to
        // the request.
        PermissionUtil.with(activity).camera().storage().callback(keep()).request();

        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                asked.requestedPermissions);
        // No callback has run yet, because the result has to come through handleResult first.
        assertNull(answer);
        PermissionUtil.handleResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, answer);
    }

    @Test
    public void allGrantedAnswersAtOnceWithNothing() {
        shadowOf(activity.getApplication()).grantPermissions(PermissionGroup.ALL);
        PermissionUtil.with(activity).camera().storage().callback(keep()).request();

        // With nothing missing, no system request is made and the callback runs at once with an
        // empty array.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, answer.length);
    }

    @Test
    public void anInterruptedRequestLetsTheNextOneThrough() {
        PermissionUtil.with(activity).storage().callback(keep()).request();
        // Empty permission and result arrays stand for a request that ended without answers. The
        // builder must still be free to send the next request.
        PermissionUtil.handleResult(PermissionOperator.permission_request, new String[0], new int[0]);

        PermissionUtil.with(activity).camera().callback(keep()).request();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so nothing is denied.
        PermissionUtil.handleResult(asked.requestCode, asked.requestedPermissions, new int[1]);
        assertEquals(0, answer.length);
    }

    @Test
    public void xmlTakesTheManifestsDangerousPermissions() {
        PermissionUtil.with(activity).xml().callback(keep()).request();

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The lists are compared as sets because the manifest order need not match the request
        // order.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)), new HashSet<>(Arrays.asList(asked)));
        PermissionUtil.handleResult(PermissionOperator.permission_request, asked, new int[asked.length]);
        assertEquals(0, answer.length);
    }
}
