/*
 * ListView that measures at full content height so it can sit inside a scrolling parent, and that
 * declines touches when it has neither an item click nor an item long-click listener.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewInScrollView extends ListView {
    public ListViewInScrollView(Context context) {
        super(context);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //进行自适应高度修改
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size lets every row be measured, so the list shows its whole content
        // and leaves scrolling to the parent.
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4, MeasureSpec.AT_MOST));
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false for DOWN leaves the whole gesture to the parent, e.g. for its own
        // scrolling or click handling.
        if(getOnItemClickListener() == null && getOnItemLongClickListener() == null){
            return false;
        }else {
            return super.onTouchEvent(ev);
        }
    }
}
