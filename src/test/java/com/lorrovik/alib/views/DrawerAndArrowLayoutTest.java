package com.lorrovik.alib.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndArrowLayoutTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final int[] clicks = {0};
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view, float downX, float upX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, 200, 0));
        idle(0);
    }

    @Test
    public void codeBuiltArrowLayoutKeepsTheGivenTipAndOnlyOutsideTapsCountAsOutside() {
        DialogArrowLayout arrow = new DialogArrowLayout(activity);
        activity.setContentView(arrow); // laid out while still empty
        idle(0);
        View dialog = new View(activity);
        arrow.addView(dialog, new ViewGroup.LayoutParams(100, 50));
        arrow.setArrowParams(DialogArrowLayout.ArrowDirection.topArrow, 100, 170, () -> clicks[0]++);
        idle(0);
        // the dialog hangs 10dp (the default arrow height) below the tip
        assertEquals(new Rect(50, 180, 150, 230), new Rect(dialog.getLeft(), dialog.getTop(), dialog.getRight(), dialog.getBottom()));
        tap(arrow, 100, 100); // inside the dialog, which takes no taps of its own
        tap(arrow, 250, 250);
        assertEquals(1, clicks[0]);
    }
}
