/*
 * Exercises PhotoMagnifier opened from a 100×100 thumbnail. The loader stub gives each page an
 * 80×60 bitmap, records the page by position when it is loaded and removes it when cleared, so the
 * keys of loaded show which pages are alive. The first test checks that the dialog opens on the
 * target page, loads its neighbours and hides the thumbnail, and that a tap closes it and shows
 * the thumbnail again. The second checks that, with saveAble set, a long press opens
 * SaveImageDialog above the magnifier.
 */
package com.lorrovik.alib.ui.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lorrovik.alib.R;
import com.lorrovik.alib.ui.magnifier.interfaces.PhotoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class PhotoMagnifierTest {
    private Activity activity;
    private ImageView thumb;
    /**
     * A TreeMap keeps the positions sorted, so keySet().toString() can be compared with a fixed
     * string.
     */
    private final Map<Integer, ImageView> loaded = new TreeMap<>();
    private final PhotoLoader loader = new PhotoLoader() {
        @Override public void load(ImageView view, int position) {
            view.setImageBitmap(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
            loaded.put(position, view);
        }

        @Override public void clear(ImageView view, int position) {
            loaded.remove(position);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        thumb = new ImageView(activity);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setImageBitmap(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
        root.addView(thumb, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // Lets layout run, so the thumbnail has a size and position before the magnifier opens
        // from it.
        idleFor(100);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private DialogFragment dialog(String tag) {
        // Uses the platform FragmentManager because the dialogs are android.app.DialogFragment;
        // the result is null once the dialog is dismissed.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static void touch(View view, int action, long downTime) {
        // Every event lands at the same point (50, 50), so no movement between down and up is
        // seen.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, 50, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void opensOnTheTargetLoadsItsPagesAndATapDismisses() {
        PhotoMagnifier.with(activity).count(10).target(5).showWith(thumb).loader(loader).show();
        // Idles a second so posted work and animations finish before the pager is inspected.
        idleFor(1000);
        ViewPager pager = dialog("PhotoMagnifierDialog").getView().findViewById(R.id.pager);
        assertEquals(5, pager.getCurrentItem());
        // the target page and three on each side
        assertEquals("[2, 3, 4, 5, 6, 7, 8]", loaded.keySet().toString());
        // While the magnifier is open the thumbnail is INVISIBLE.
        assertEquals(View.INVISIBLE, thumb.getVisibility());

        long down = SystemClock.uptimeMillis();
        // DOWN and UP with the same down time and no wait between them form a tap.
        touch(loaded.get(5), MotionEvent.ACTION_DOWN, down);
        touch(loaded.get(5), MotionEvent.ACTION_UP, down);
        idleFor(1000);
        // The dismissed dialog is no longer found by its tag.
        assertNull(dialog("PhotoMagnifierDialog"));
        assertEquals(View.VISIBLE, thumb.getVisibility());
    }

    @Test
    public void longPressOpensSaveImageDialogWhenSaveAble() {
        // With two pages and no target, the magnifier opens on page 0.
        PhotoMagnifier.with(activity).count(2).showWith(thumb).loader(loader).saveAble(true).show();
        idleFor(1000);
        touch(loaded.get(0), MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis());
        // Waiting past the long-press timeout without an UP turns the down into a long press.
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        assertNotNull(dialog("SaveImageDialog"));
        // The magnifier stays open beneath the save dialog.
        assertNotNull(dialog("PhotoMagnifierDialog"));
    }
}
