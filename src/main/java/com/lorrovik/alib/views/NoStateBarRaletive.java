/*
 * RelativeLayout that keeps its own height equal to the visible part of the window, such as the
 * area above a soft keyboard. A global layout listener, added on attach and removed on detach,
 * reads the visible display frame. When the frame's bottom changes, the listener writes a new
 * height into the layout params and requests layout. usableHeightPrevious holds the last value
 * applied; it starts at 0, so the first pass always applies.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class NoStateBarRaletive extends RelativeLayout{
    private int usableHeightPrevious;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public NoStateBarRaletive(Context context) {
        super(context);
        mInit();
    }

    public NoStateBarRaletive(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInit();
    }

    public NoStateBarRaletive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInit();
    }

    private void mInit(){
        // Not fitting system windows lets content extend under the system bars, and disabling
        // clip-to-padding lets children draw into the padding area.
        this.setFitsSystemWindows(false);
        this.setClipToPadding(false);

        // 全局布局监听，挂到窗口时注册，离开窗口时注销
        final View rootView = this;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 获取当前窗口的可见区域
                Rect r = new Rect();
                NoStateBarRaletive.this.getWindowVisibleDisplayFrame(r);
                //高度变化时就直接修改高度
                int b;
                // From KITKAT on, the visible frame's bottom is used; on older versions its height
                // is used.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    b = r.bottom;
                }else {
                    b = r.height();
                }
                if(b != usableHeightPrevious){
                    int rootH = rootView.getRootView().getHeight();
                    int heightDifference = rootH - b;
                    // rootH - heightDifference equals b, so the height becomes the visible bottom
                    // whenever it lies above the root's bottom, e.g. root 1920 with a keyboard top
                    // at 1200 gives 1200; otherwise the height is the root height.
                    if(heightDifference > 0){
                        //有高差时减去就是内容部分高度
                        getLayoutParams().height = rootH-heightDifference;
                    }else {
                        // 无高差时使用根视图高度
                        getLayoutParams().height = rootH;
                    }

                    // Changing the params field in place does not trigger a new layout by itself.
                    requestLayout();

                    usableHeightPrevious = b;
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        // Adding here and removing in onDetachedFromWindow pairs each registration with exactly
        // one removal.
        super.onAttachedToWindow();
        // 注册全局布局监听
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The window's observer outlives this view, so a removed view must leave it.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
