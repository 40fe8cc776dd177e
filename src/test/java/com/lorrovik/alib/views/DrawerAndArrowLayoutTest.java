/*
 * Touch tests for DrawerMenuLayout and a code-built DialogArrowLayout under Robolectric's paused
 * main looper. Animations and posted clicks advance only when idle moves the looper's clock
 * forward. Each case therefore taps through dispatchTouchEvent, lets a second of virtual time
 * pass, and calls computeScroll once to read where the scroller settled. A scrollX of -160 means
 * the 200px menu is open apart from its 40px strip, and 0 means it is closed.
 */
package com.lorrovik.alib.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndArrowLayoutTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * A one-element array lets the lambdas count clicks, both from the menu item and from the
     * arrow layout's outside-tap listener.
     */
    private final int[] clicks = {0};
    private final DrawerMenuLayout drawer = new DrawerMenuLayout(activity);

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view, float downX, float upX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, 200, 0));
        // Running posted work at once lets a click posted by the up event reach its listener
        // before the test checks it.
        idle(0);
    }

    /** A 200px menu: a clickable 160px item, then the 40px drawer strip; the menu is shown as the screen. */
    private void showDrawer() {
        LinearLayout menu = new LinearLayout(activity);
        View item = new View(activity);
        item.setOnClickListener(v -> clicks[0]++);
        menu.addView(item, new LinearLayout.LayoutParams(160, ViewGroup.LayoutParams.MATCH_PARENT));
        View strip = new View(activity);
        menu.addView(strip, new LinearLayout.LayoutParams(40, ViewGroup.LayoutParams.MATCH_PARENT));
        drawer.addView(menu, new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
        // The 40px drawer width matches the strip, and the strip view is registered as the part
        // that toggles the menu.
        drawer.setmDrawerWidthAndHave(40, true);
        drawer.setmDrawerView(strip);
        activity.setContentView(drawer);
        idle(0);
    }

    private int settledScrollX() {
        // One virtual second is expected to outlast the scroll animation, and computeScroll then
        // applies the scroller's final offset.
        idle(1000);
        drawer.computeScroll();
        return drawer.getScrollX();
    }

    @Test
    public void drawerStripTapTogglesTheMenu() {
        showDrawer();
        // When closed, the strip is the part of the menu on screen at x 0..40, so x 20 hits it.
        // Once open (scrollX -160) the strip sits at x 160..200, which x 180 hits.
        tap(drawer, 20, 20);
        assertEquals(-160, settledScrollX());
        tap(drawer, 180, 180);
        assertEquals(0, settledScrollX());
    }

    @Test
    public void openMenuItemsTakeTapsAndATapOutsideClosesItFully() {
        showDrawer();
        drawer.showMenu();
        settledScrollX();
        // With the menu open, x 50 lands on the 160px item, so the tap goes to the item's click
        // listener and does not close the menu.
        tap(drawer, 50, 50);
        assertEquals(1, clicks[0]);
        tap(drawer, 250, 260); // the finger slides 10px before it lifts
        assertEquals(0, settledScrollX());
    }

    @Test
    public void menuCaughtWhileOpeningSettlesWhenReleased() {
        showDrawer();
        drawer.showMenu();
        // 40ms is short of the full animation, so computeScroll leaves the menu part way open when
        // the tap at x 5 catches it.
        idle(40);
        drawer.computeScroll(); // part way open
        tap(drawer, 5, 5);
        assertEquals(-160, settledScrollX());
    }

    @Test
    public void codeBuiltArrowLayoutKeepsTheGivenTipAndOnlyOutsideTapsCountAsOutside() {
        DialogArrowLayout arrow = new DialogArrowLayout(activity);
        activity.setContentView(arrow); // laid out while still empty
        idle(0);
        View dialog = new View(activity);
        arrow.addView(dialog, new ViewGroup.LayoutParams(100, 50));
        // The tip is at (100, 170) and points up, and the runnable is the listener for taps
        // outside the dialog.
        arrow.setArrowParams(DialogArrowLayout.ArrowDirection.topArrow, 100, 170, () -> clicks[0]++);
        idle(0);
        // the dialog hangs 10dp (the default arrow height) below the tip
        assertEquals(new Rect(50, 180, 150, 230), new Rect(dialog.getLeft(), dialog.getTop(), dialog.getRight(), dialog.getBottom()));
        tap(arrow, 100, 100); // inside the dialog, which takes no taps of its own
        tap(arrow, 250, 250);
        assertEquals(1, clicks[0]);
    }
}
