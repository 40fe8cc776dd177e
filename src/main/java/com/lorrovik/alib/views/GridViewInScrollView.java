/*
 * GridView for use inside a scrolling parent. It measures at the full height of its content and
 * can report a tap on empty grid space to a listener. Taps are told apart from drags by comparing
 * the UP position with the DOWN position stored in mDownX and mDownY.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridViewInScrollView extends GridView {
    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInScrollView(Context context) {
        super(context);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with the largest size a MeasureSpec can hold (its top two bits carry the
        // mode) lets the grid measure every row instead of fitting into a given height, leaving
        // scrolling to the parent.
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4, MeasureSpec.AT_MOST));
    }

    private GridViewInScrollView.OnClickInvalidPositionListener onClickInvalidPositionListener;

    public void setOnClickInvalidPositionListener(GridViewInScrollView.OnClickInvalidPositionListener onClickInvalidPositionListener) {
        this.onClickInvalidPositionListener = onClickInvalidPositionListener;
    }

    public interface OnClickInvalidPositionListener{
        boolean onClickInvalidPosition(int position);
    }
    private int mDownX;
    private int mDownY;
    /**
     * 这个类的目标是当点击item下方的空白区域时触发点击回调。
     * 而且点击错位很大再抬起时，由于上面的回调，会直接移动item，导致用户误按。
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //回调监听器为空说明没必要删除误差点击
        if(onClickInvalidPositionListener == null){
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownX = (int)ev.getX();
                mDownY = (int)ev.getY();
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                // Movement of more than 20 px on either axis counts as a drag, e.g. DOWN at
                // (100,500) and UP at (130,505) goes to the base handling.
                if(Math.abs(ev.getX() - mDownX) > 20.0F || Math.abs(ev.getY() - mDownY) > 20.0F){
                    return super.onTouchEvent(ev);
                }else {
                    // A short tap on a spot with no item goes to the listener, and the listener's
                    // return value becomes this method's result.
                    if(pointToPosition((int)ev.getX(),(int)ev.getY()) == INVALID_POSITION){
                        //调用回调方法
                        return onClickInvalidPositionListener.onClickInvalidPosition(INVALID_POSITION);
                    }else {
                        return super.onTouchEvent(ev);
                    }
                }
        }
        return super.onTouchEvent(ev);
    }
}
