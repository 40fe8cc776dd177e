/*
 * Builder that collects options for a full-screen photo viewer and passes them to a new
 * PhotoMagnifierDialog in show(). Callers chain with(), then any of count, target, showWith,
 * hideWith, loader and saveAble, and finish with show(). The defaults are one photo, position 0
 * and saving enabled. showWith gives the view to open from, and hideWith gives a way to find the
 * on-screen view for whichever page is in front at closing, so the dialog can animate back to it.
 * getImageViewWithPositionAndId maps an adapter position to a visible child of a list or grid for
 * that lookup.
 */
package com.lorrovik.alib.ui.magnifier;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrovik.alib.ui.magnifier.interfaces.HideViewGetter;
import com.lorrovik.alib.ui.magnifier.interfaces.PhotoLoader;

public class PhotoMagnifier {

    private int photoCount;
    private int targetPosition;
    private PhotoLoader photoLoader;
    private boolean saveAble;

    private HideViewGetter hideViewGetter;
    private ImageView showImageView;
    private Activity mActivity;

    private PhotoMagnifier(Activity activity){
        this.mActivity = activity;
        this.photoCount =1;
        this.targetPosition = 0;
        this.saveAble = true;
    }

    public static PhotoMagnifier with(Activity activity){
        return new PhotoMagnifier(activity);
    }

    public PhotoMagnifier count(int count){
        this.photoCount = count;
        return this;
    }

    public PhotoMagnifier target(int position){
        this.targetPosition = position;
        return this;
    }

    public PhotoMagnifier showWith(ImageView showImageView){
        this.showImageView = showImageView;
        return this;
    }

    /**
     * The lookup runs at each call, so it sees the list's scroll state at the moment the dialog
     * closes, not at the moment the builder was set up.
     */
    public PhotoMagnifier hideWith(final int id, final ViewGroup parent){
       hideViewGetter=new HideViewGetter() {
           @Override public ImageView getHideView(int position) {
               return getImageViewWithPositionAndId(parent,position,id);
           }
       };

        return this;
    }

    public PhotoMagnifier hideWith(HideViewGetter hideViewGetter){
        this.hideViewGetter = hideViewGetter;

        return this;
    }

    public PhotoMagnifier loader(PhotoLoader photoLoader){
        this.photoLoader = photoLoader;
        return this;
    }


    public PhotoMagnifier saveAble(boolean saveAble){
        this.saveAble = saveAble;
        return this;
    }



    /**
     * The source view's bounds are measured when d.showWith runs here, at show time, not when the
     * builder's showWith was called.
     */
    public void show(){
        PhotoMagnifierDialog d = new PhotoMagnifierDialog();
        d.setPhotoCount(photoCount);
        d.setTargetPosition(targetPosition);
        d.showWith(showImageView);
        d.setHideViewGetter(hideViewGetter);
        d.setPhotoLoader(photoLoader);
        d.setSaveAble(saveAble);
        try {
            FragmentManager fm = mActivity.getFragmentManager();
            // A magnifier still registered under the same tag is removed first, so two viewers do
            // not stack; any failure here is only logged and the new dialog is shown anyway.
            Fragment fragment = fm.findFragmentByTag("PhotoMagnifierDialog");
            if (null != fragment) {
                FragmentTransaction beginTransaction = fm.beginTransaction();
                beginTransaction.remove(fragment);
                beginTransaction.commit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Uses the same tag that the lookup above searches for, so the next show() can find and
        // replace this dialog.
        d.show(mActivity.getFragmentManager(),"PhotoMagnifierDialog");
    }


    /**
     * 获取滚动控件中，含有viewId（id）的，满足位置（position）的控件
     * @param viewGroup 可滚动的view，支持AdapterView及RecyclerView
     * @param position 所寻找的ImageView控件的展示位置（position）
     * @param viewId 要获取的ImageView控件id
     * @return 返回符合条件的ImageView控件，查找失败返回null
     */
    public static ImageView getImageViewWithPositionAndId(ViewGroup viewGroup, int position,int viewId){
        if (viewGroup == null) {
            return null;
        }
        // Adapter position of the first child; it stays 0 for a plain ViewGroup, so there child
        // index equals position.
        int mBaseIndex = 0;
        //是AdapterView
        if (viewGroup instanceof AdapterView) {
            mBaseIndex = ((AdapterView) viewGroup).getFirstVisiblePosition();
        }
        //是RecyclerView
        if (viewGroup instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) viewGroup).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                mBaseIndex = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            // GridLayoutManager is a LinearLayoutManager, so the branch above has already run;
            // this one repeats the same lookup.
            if (layoutManager instanceof GridLayoutManager) {
                mBaseIndex = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // For staggered grids the first span's first visible position is used as the base.
                int[] visibleRowIndex = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                mBaseIndex = visibleRowIndex[0];
            }
        }
        // Example: first visible position 10 with 6 children covers positions 10 to 15; position
        // 12 resolves to child 2, and position 16 returns null.
        int endIndex = mBaseIndex + viewGroup.getChildCount() - 1;
        //如果用户要找的position在可见界面之内，则直接返回view
        if (mBaseIndex <= position && position <= endIndex) {
            // findViewById yields null if that child has no view with viewId.
            return viewGroup.getChildAt(position - mBaseIndex).findViewById(viewId);
        }
        return null;
    }

}
