/*
 * Shows the guide dialog on a plain activity and checks its three ways of ending: skip, swiping
 * onto the blank end page, and not showing at all once the shared-preferences flag is stored.
 * Closing the guide writes that flag, and the flag is what stops the next guide from being added.
 */
package com.lorrovik.alib.ui.simple.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrovik.alib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogTest {
    /**
     * A fresh activity per test instance, and Robolectric clears shared preferences between tests,
     * so each test starts with no flag.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Two colours make two guide pages; the pager's extra page is the blank end whose selection
     * closes the guide.
     */
    private GuideDialog show() {
        GuideDialog dialog = GuideDialog.get().addGuide(R.color.theme_color, R.color.black)
                .showSkip(true).beginText("开始");
        dialog.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, dialog.guidePager.getAdapter().getCount()); // two pages and the blank end
        assertEquals(2, dialog.indicatorLl.getChildCount());
        assertEquals(View.VISIBLE, dialog.skipTi.getVisibility());
        assertEquals("开始", ((TextView) dialog.beginTi).getText().toString());
        return dialog;
    }

    private String flag() {
        // Reads the preferences file named after the package; an empty result means no guide has
        // finished.
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getString(GuideDialog.GUIDE_TAG_KEY, "");
    }

    @Test
    public void skipClosesTheGuideAndStoresTheFlag() {
        GuideDialog dialog = show();
        dialog.skipTi.performClick();
        // Dismissal is not immediate; 200 ms of looper time lets it complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isAdded());
        assertEquals(GuideDialog.GUIDE_TAG_VALUE, flag());
    }

    @Test
    public void aFinishedGuideIsNotShownAgain() {
        show().skipTi.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A one-page guide, refused on show because the stored flag is already set.
        GuideDialog again = GuideDialog.get().addGuide(R.color.black);
        again.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isAdded());
    }

    @Test
    public void swipingPastTheLastPageClosesTheGuide() {
        GuideDialog dialog = show();
        // Gives the pager a size, without which the fake drag has nothing to measure.
        dialog.guidePager.layout(0, 0, 300, 500);
        dialog.guidePager.beginFakeDrag();
        // Jumps to index 2, the blank end page, inside a drag so the change is reported like a
        // user swipe.
        dialog.guidePager.setCurrentItem(2, false);
        dialog.guidePager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertEquals(GuideDialog.GUIDE_TAG_VALUE, flag());
    }
}
