/*
 * Builds one circular dot per real guide page inside the dialog's indicator row and recolours the
 * dots as pages are selected. with() creates an instance that reads the dialog's pager, list and
 * activity, so it must run after those are bound. The instance stays reachable through the
 * page-change listener it registers.
 */
package com.lorrovik.alib.ui.simple.guide;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorrovik.alib.R;
import com.lorrovik.alib.views.TextImage;

import java.util.ArrayList;

public class IndicatorAdapter {
    private ArrayList<View> indicatorList;
    private GuideDialog guideDialog;
    // 指示器大小和间距
    private int indicatorSize, indicatorSpacing;

    static void with(GuideDialog guideDialog) {
        new IndicatorAdapter().init(guideDialog);
    }

    private void init(GuideDialog guideDialog) {
        this.guideDialog = guideDialog;
        indicatorList = new ArrayList<>();
        float density = this.guideDialog.getResources().getDisplayMetrics().density;
        // Sizes are 7 and 3 density-independent pixels, truncated to whole pixels. For example,
        // density 1.5 gives a 10 px dot with 4 px margins on each side, so dots sit 8 px apart.
        indicatorSize = (int) (7 * density);
        indicatorSpacing = (int) (3 * density);
        initIndicator();
    }

    private void initIndicator() {
        for (int i=0; i<getCount(); i++) {
            View indicator = getIndicator();
            // Only the dot for the pager's current page starts in the theme colour; the rest keep
            // shadow_bg from getIndicator.
            if (i == guideDialog.guidePager.getCurrentItem()) {
                ((TextImage) indicator).setFillColor(ContextCompat.getColor(guideDialog.getActivity(), R.color.theme_color));
            }
            guideDialog.indicatorLl.addView(indicator);
            indicatorList.add(indicator);
        }
        guideDialog.guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When the blank last page is selected no index matches, so every dot takes the
                // light shadow colour.
                for (int j=0; j<indicatorList.size(); ++j) {
                    if (j == position) {
                        ((TextImage) indicatorList.get(j)).setFillColor(ContextCompat.getColor(guideDialog.getActivity(), R.color.theme_color));
                    } else {
                        ((TextImage) indicatorList.get(j)).setFillColor(ContextCompat.getColor(guideDialog.getActivity(), R.color.shadow_light_bg));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private View getIndicator() {
        TextImage indicatorTi = new TextImage(guideDialog.getActivity());
        indicatorTi.radiusAutoCircle(true);
        indicatorTi.setFillColor(ContextCompat.getColor(guideDialog.getActivity(), R.color.shadow_bg));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        params.leftMargin = indicatorSpacing;
        params.rightMargin = indicatorSpacing;
        indicatorTi.setLayoutParams(params);
        return indicatorTi;
    }

    public int getCount() {
        // Minus one leaves out the blank page appended by GuideDialog.show; for example, three
        // images plus the blank page give 3 dots.
        return guideDialog.guideResList.size() - 1;
    }
}
