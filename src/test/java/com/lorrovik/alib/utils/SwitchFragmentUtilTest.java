/*
 * Checks SwitchFragmentUtil's switching, which keeps one fragment per class in a container,
 * showing the chosen one and hiding the previous one, on a support activity. It also checks two
 * PhoneUtil calls: opening the dialer and reading the device ID when none is available.
 */
package com.lorrovik.alib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchFragmentUtilTest {
    /**
     * Gives each fragment a bare view so isVisible can be true once it is added.
     */
    public static class Home extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }
    }

    /**
     * A separate class, so switchPage treats it as a different page from Home even though it
     * inherits all of Home.
     */
    public static class Mine extends Home {
    }

    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

    @Test
    public void switchPageShowsOneFragmentPerClassAndHidesThePreviousOne() {
        // The container is the activity's content view.
        Home home = SwitchFragmentUtil.switchPage(activity, android.R.id.content, Home.class);
        assertTrue(home.isVisible());

        Mine mine = SwitchFragmentUtil.switchPage(activity, android.R.id.content, Mine.class);
        assertTrue(mine.isVisible());
        assertTrue(home.isHidden());

        // Switching back returns the existing Home rather than a new one.
        assertSame(home, SwitchFragmentUtil.switchPage(activity, android.R.id.content, Home.class));
        assertFalse(home.isHidden());
        assertTrue(mine.isHidden());
        // Two classes, two fragments: switching never adds a duplicate.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void goCallOpensTheDialer() {
        // ACTION_DIAL fills in the number without placing the call.
        PhoneUtil.goCall(activity, "10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
    }

    @Test
    public void getDeviceIdIsEmptyWhenThereIsNoneOrItIsRefused() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With permission granted but no ID set on the shadow, the result is empty rather than
        // null.
        assertEquals("", PhoneUtil.getDeviceId(activity));
        // Refusal in the telephony shadow also yields an empty string, not an exception.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals("", PhoneUtil.getDeviceId(activity));
    }
}
