/*
 * Exercises PhotoView's gestures and its enter and exit animations by checking getInfo().mImgRect,
 * the image's on-screen rectangle. setUp places a 200×100 bitmap in a 400×400 view and records the
 * view's screen offset, so expected rects are written as that offset plus view coordinates. touch
 * builds multi-pointer events that share the down time of the last ACTION_DOWN, and idles 10 ms
 * after each one.
 */
package com.lorrovik.alib.ui.magnifier.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {
    private PhotoView view;
    /**
     * The view's screen offset; expected rects add it because mImgRect is in screen coordinates.
     */
    private int left;
    private int top;
    private long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        view = new PhotoView(activity);
        view.enable();
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        root.addView(view, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        // Lets layout place the view before its screen location is read.
        idleFor(100);
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        left = loc[0];
        top = loc[1];
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A touch event with one pointer per (x, y) pair, in the view's coordinates. */
    private void touch(int action, float... xy) {
        // Values are read as pairs: pointer i has id i at (xy[2i], xy[2i+1]), and an odd trailing
        // value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Later events reuse this down time, as the events of one real gesture do.
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        // The trailing arguments set metaState, buttonState and deviceId to 0, precision to 1 and
        // 1, and edgeFlags, source and flags to 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idleFor(10);
    }

    /**
     * Each edge may differ by up to 1 px, and a failure message shows both rects.
     */
    private static void assertRect(RectF expected, RectF actual) {
        assertEquals(expected.toString() + " " + actual, expected.left, actual.left, 1);
        assertEquals(expected.toString() + " " + actual, expected.top, actual.top, 1);
        assertEquals(expected.toString() + " " + actual, expected.right, actual.right, 1);
        assertEquals(expected.toString() + " " + actual, expected.bottom, actual.bottom, 1);
    }

    @Test
    public void pinchZoomsAtMostThreeTimesAndADragLeavesNoGapAtTheEdge() {
        // fit centre: 200x100 in 400x400
        assertRect(new RectF(left, top + 100, left + 400, top + 300), view.getInfo().mImgRect);
        // Puts 1 into the pointer-index bits of ACTION_POINTER_DOWN, so the second finger goes
        // down as pointer index 1.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // The fingers start 200 px apart at (100, 200) and (300, 200).
        touch(second, 100, 200, 300, 200);
        // Spreads them to 300 px apart, 1.5 times the start.
        touch(MotionEvent.ACTION_MOVE, 50, 200, 350, 200);
        // Spreads them to 1200 px apart, six times the start, which is more than the zoom allows.
        touch(MotionEvent.ACTION_MOVE, -400, 200, 800, 200);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -400, 200, 800, 200);
        touch(MotionEvent.ACTION_UP, -400, 200);
        // The zoom stops at 3 times: the fitted 400×200 image becomes 1200×600 around the view
        // centre (200, 200), spanning x −400 to 800 and y −100 to 500.
        assertRect(new RectF(left - 400, top - 100, left + 800, top + 500), view.getInfo().mImgRect);

        // One finger drags 800 px to the right in total.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_MOVE, 1000, 200);
        touch(MotionEvent.ACTION_UP, 1000, 200);
        // Starting from left − 400, that drag would put the left edge at left + 400; instead the
        // edge stays at the view's left, so no gap opens.
        assertEquals(left, view.getInfo().mImgRect.left, 1);
    }

    @Test
    public void animaFromGrowsOutOfTheThumbnailAndAnimaToShrinksBackIntoIt() {
        // The fitted rect, where animaFrom should end.
        RectF own = view.getInfo().mImgRect;
        Info thumb = new Info(new RectF(left + 10, top + 10, left + 60, top + 60),
                new RectF(left + 10, top + 20, left + 60, top + 45));
        view.setAnimaDuring(300);
        // animaFrom jumps straight to the thumbnail's rect, as the next line checks, then animates
        // back to the fitted rect; 500 ms of idling covers the 300 ms duration.
        view.animaFrom(thumb, null);
        assertRect(thumb.mImgRect, view.getInfo().mImgRect);
        idleFor(500);
        assertRect(own, view.getInfo().mImgRect);

        final boolean[] ended = {false};
        // animaTo shrinks the image back into the thumbnail's rect and runs the Runnable when it
        // ends.
        view.animaTo(thumb, new Runnable() {
            @Override public void run() {
                ended[0] = true;
            }
        });
        idleFor(500);
        assertRect(thumb.mImgRect, view.getInfo().mImgRect);
        assertTrue(ended[0]);
    }
}
