/*
 * Shows a full-screen image guide until a seen flag is saved: show(Activity) checks the flag in
 * SharedPreferences, appends a trailing blank page and displays the dialog. createDialogView binds
 * the views, registers the exit animation, attaches GuideAdapter and the indicator dots, then
 * wires the listeners, in that order because later steps read guidePager, indicatorLl and
 * guideAdapter. While the user swipes toward the blank page, the buttons and dots scroll with the
 * swipe and the shadow fades. Settling on the blank page closes the dialog, and so do the begin
 * and skip buttons; close writes the flag before dismissing.
 */
package com.lorrovik.alib.ui.simple.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorrovik.alib.R;
import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.views.TextImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：
 * 适用于app引导页
 */
public class GuideDialog extends BaseDialog{
    static final boolean DEBUG = false;

    ViewPager guidePager;
    LinearLayout indicatorLl, beginLl, skipLl;
    TextImage beginTi, skipTi;
    /**
     * Page image resource ids in order. The list must be non-null before the view is created,
     * which show(Activity) ensures, and its last entry is the 0 blank page.
     */
    List<Integer> guideResList;
    String beginText;
    boolean isShowSkip;
    GuideAdapter guideAdapter;

    /**
     * The guide counts as seen only when the preference under GUIDE_TAG_KEY equals GUIDE_TAG_VALUE
     * exactly.
     */
    final static String GUIDE_TAG_KEY = "first_use";
    final static String GUIDE_TAG_VALUE = "true_first_uses";

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guide_dialog, container, false);
        setClickBackToDismiss(false);
        initView(rootView);
        initAnimation(rootView);
        initAdapter();
        initListener();
        return rootView;
    }

    private void initView(View rootView) {
        guidePager = rootView.findViewById(R.id.guide_pager);
        beginLl = rootView.findViewById(R.id.begin_ll);
        skipLl = rootView.findViewById(R.id.skip_ll);
        indicatorLl = rootView.findViewById(R.id.indicator_ll);
        beginTi = rootView.findViewById(R.id.begin_ti);
        if (!TextUtils.isEmpty(beginText)) {
            beginTi.setText(beginText);
        }
        // Starts hidden; scrollButtons shows it only near the last image pages.
        beginTi.setVisibility(View.GONE);
        skipTi = rootView.findViewById(R.id.skip_ti);
        if (isShowSkip) {
            skipTi.setVisibility(View.VISIBLE);
        }else {
            skipTi.setVisibility(View.GONE);
        }
    }

    private void initAnimation(View rootView) {
        // Slides the view left by its own full width over 100 ms, speeding up as it goes, with no
        // vertical movement.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateInterpolator());
        addAnimation(rootView, null, animation);
    }

    private void initAdapter() {
        guideAdapter = new GuideAdapter(this);
        guidePager.setAdapter(guideAdapter);
        guidePager.setOffscreenPageLimit(4);
        IndicatorAdapter.with(this);
    }

    /**
     * 初始化点击监听
     */
    private void initListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
            }
        };
        beginTi.setOnClickListener(clickListener);
        skipTi.setOnClickListener(clickListener);
        guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set once the blank last page is selected. The close then waits for the scroll to go
            // idle, so the swipe finishes first.
            boolean end = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollButtons(position, positionOffsetPixels);
            }
            @Override
            public void onPageSelected(int position) {
                if (position == guideAdapter.getCount() - 1) {
                    end = true;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (end) {
                        close(false);
                    }
                }
            }
        });
    }

    private void scrollButtons(int position, int positionOffsetPixels) {
        // count - 2 is the last image page while it is swiped toward the blank page. The skip,
        // begin and indicator rows scroll with the finger and the shadow fades; for example, width
        // 1080 and offset 540 give scrollTo(540) and alpha 1 - 540/1080 = 0.5.
        if (position == guideAdapter.getCount() - 2) {
            skipLl.scrollTo(positionOffsetPixels, 0);
            beginTi.setVisibility(View.VISIBLE);
            beginLl.scrollTo(positionOffsetPixels, 0);
            indicatorLl.scrollTo(positionOffsetPixels, 0);
            tDialogShadow.setAlpha(1 - positionOffsetPixels / (float) guidePager.getWidth());
        } else if (position == guideAdapter.getCount() - 3) {
            beginTi.setVisibility(View.VISIBLE);
            beginLl.scrollTo(positionOffsetPixels - guidePager.getWidth(), 0);
        } else {
            beginTi.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the app's private preferences file named after the package. A missing key gives the
     * empty string, so a fresh install counts as first use.
     */
    private boolean firstUse(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String guideFlag = preferences.getString(GUIDE_TAG_KEY, "");
        // DEBUG 为 true 时每次都显示引导页
        return DEBUG || !GUIDE_TAG_VALUE.equals(guideFlag);
    }

    private void close(boolean isClose) {
        // 标记
        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GUIDE_TAG_KEY, GUIDE_TAG_VALUE);
        // commit writes synchronously, so the flag is saved before the dialog goes away.
        editor.commit();
        if (isClose) {
            dismiss();
        } else {
            // 滑过最后一页时直接关闭，不播放动画
            superDismiss();
        }
    }

    /**************************************************
     *                    公开方法
     *************************************************/
    public GuideDialog addGuide(int... guideRes) {
        // Appends in argument order; repeated calls add further pages after the earlier ones.
        if (guideResList == null) guideResList = new ArrayList<>();
        for (int res : guideRes) {
            guideResList.add(res);
        }
        return this;
    }
    public GuideDialog addGuide(int guideRes) {
        if (guideResList == null) guideResList = new ArrayList<>();
        guideResList.add(guideRes);
        return this;
    }

    public GuideDialog showSkip(boolean isShowSkip) {
        this.isShowSkip = isShowSkip;
        return this;
    }

    public GuideDialog beginText(String beginText) {
        this.beginText = beginText;
        return this;
    }

    public void show(Activity activity) {
        // When the guide was already seen, nothing is shown.
        if (firstUse(activity)) {
            if (guideResList == null) guideResList = new ArrayList<>();
            // This 0 entry becomes the blank final page; IndicatorAdapter leaves it out of the dot
            // count.
            guideResList.add(0);
            show(activity.getFragmentManager(), "PromptDialog");
        }
    }

    public static GuideDialog get() {
        return new GuideDialog();
    }

}
