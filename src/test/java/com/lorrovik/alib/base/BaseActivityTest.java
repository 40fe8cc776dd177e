/*
 * Pins down the order in which BaseActivity and BaseFragment call their four hooks: view, data,
 * control, listener. Screen and Page append each call to the shared steps list, which is cleared
 * before each check. The activity test also shows that finishing inside initData skips the
 * remaining two hooks. The fragment test shows that initView runs only after getView() is
 * non-null.
 */
package com.lorrovik.alib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Static, because Screen and Page are created by Robolectric and the FragmentManager rather
     * than by the test; it must be cleared before every check.
     */
    static final List<String> steps = new ArrayList<>();

    public static class Screen extends BaseActivity {
        protected void initView() { steps.add("view"); }
        protected void initData() {
            steps.add("data");
            // The "finish" extra makes initData finish the activity, so the test can check that
            // the later hooks do not run.
            if (getIntent().hasExtra("finish")) {
                finish();
            }
        }
        protected void initControl() { steps.add("control"); }
        protected void initListener() { steps.add("listener"); }
    }

    public static class Page extends BaseFragment {
        protected View bindView(LayoutInflater inflater) { return new View(inflater.getContext()); }
        protected void initView() { steps.add("view " + (getView() != null)); }
        public void initData() { steps.add("data"); }
        protected void initControl() { steps.add("control"); }
        protected void initListener() { steps.add("listener"); }
    }

    @Test
    public void activityRunsTheStepsInOrderAndStopsAfterFinish() {
        steps.clear();
        // setup drives the activity through creation to resumed, so all four hooks have run by the
        // time it returns.
        Robolectric.buildActivity(Screen.class).setup();
        assertEquals(Arrays.asList("view", "data", "control", "listener"), steps);

        steps.clear();
        Screen finished = Robolectric.buildActivity(Screen.class,
                new android.content.Intent().putExtra("finish", true)).create().get();
        assertEquals(Arrays.asList("view", "data"), steps);
        assertTrue(finished.isFinishing());
    }

    @Test
    public void fragmentRunsTheStepsInOrderOnceItsViewExists() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // Cleared after the host is set up, so only the fragment's own calls are recorded.
        steps.clear();
        // commitNow adds the fragment synchronously, so every hook has run when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Page()).commitNow();
        assertEquals(Arrays.asList("view true", "data", "control", "listener"), steps);
    }
}
