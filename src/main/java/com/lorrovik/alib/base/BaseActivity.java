/*
 * Base for the app's activities that fixes the order of setup: an optional light status bar theme,
 * a saved-state hook, then view, data, control and listener setup, each skipped once finish() has
 * been called. On resume it forces portrait, marks itself visible, records itself in
 * BaseApplication as the current activity and notifies an optional resume listener; onPause clears
 * the visibility flag. Activity results are passed to an optional result listener after the
 * framework has handled them.
 */
package com.lorrovik.alib.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrovik.alib.R;
import com.lorrovik.alib.base.interfaces.OnActivityResultListener;
import com.lorrovik.alib.base.interfaces.OnActivityResumeListener;
import com.lorrovik.alib.utils.statusbar.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity {

    protected boolean isVisible = false;
    /**
     * Read at the very start of onCreate, so a subclass must set it in its field initializer or
     * constructor for it to take effect.
     */
    protected boolean statusBarIsLight = false; //是否使用浅色状态栏
    /**
     * Set by finish(); onCreate checks it between init steps to stop once one of them has finished
     * the activity.
     */
    private boolean isFinish;
    private OnActivityResumeListener onActivityResumeListener;
    private OnActivityResultListener onActivityResultListener;

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initControl();

    protected abstract void initListener();

    protected void savedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (statusBarIsLight) {
            //检查是否支持浅色状态栏，如果不支持，则恢复为深色状态栏
            if (!StatusBarUtil.setStatusBarIsLight(this)) {
                // Switched before super.onCreate so the dark theme is in place when the window is
                // built.
                this.setTheme(R.style.ThomasAppThemeDark);
            }
        }
        // Runs before super.onCreate and before any init step, so subclasses can read restored
        // state first.
        savedInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Each step rechecks isFinish: if initView calls finish(), then initData, initControl and
        // initListener are all skipped.
        if (!isFinish) {
            initView();
        }
        if (!isFinish) {
            initData();
        }
        if (!isFinish) {
            initControl();
        }
        if (!isFinish) {
            initListener();
        }
    }

    @Override
    protected void onResume() {
        //强制竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        isVisible = true;
        // Makes BaseApplication.getBaseActivity() return whichever BaseActivity resumed most
        // recently.
        BaseApplication.setBaseActivity(this);
        if (onActivityResumeListener != null) {
            onActivityResumeListener.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        isFinish = true;
        super.finish();
    }

    public void setOnActivityResumeListener(OnActivityResumeListener onActivityResumeListener) {
        this.onActivityResumeListener = onActivityResumeListener;
    }

    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }
}
