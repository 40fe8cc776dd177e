/*
 * Supplies the guide pager's pages by reading the owning GuideDialog's guideResList directly, with
 * one inflated image item per entry. Each page view is also its own key object: it is added to the
 * container when created and removed when destroyed.
 */
package com.lorrovik.alib.ui.simple.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorrovik.alib.R;

public class GuideAdapter extends PagerAdapter {
    private GuideDialog guideDialog;

    GuideAdapter(GuideDialog guideDialog) {
        this.guideDialog = guideDialog;
    }

    @Override
    public int getCount() {
        return guideDialog.guideResList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View guideView = View.inflate(guideDialog.getActivity(), R.layout.guide_dialog_item, null);
        ImageView guideIv = guideView.findViewById(R.id.guide_iv);
        // A 0 entry is the blank page that GuideDialog.show appends; it is drawn with the
        // transparent colour instead of passing 0 as a resource id.
        if (guideDialog.guideResList.get(position) == 0) {
            guideIv.setImageResource(R.color.transparent);
        } else {
            guideIv.setImageResource(guideDialog.guideResList.get(position));
        }
        container.addView(guideView);
        return guideView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
