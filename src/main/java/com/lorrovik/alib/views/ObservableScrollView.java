/*
 * Extends ScrollView so outside code can follow scroll movement. onScrollChanged first lets
 * ScrollView do its own work, then passes the new and old offsets to the one registered listener,
 * if any.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
  private ScrollChangeListener scrollViewListener = null;

  public ObservableScrollView(Context context) {
    super(context);
  }

  public ObservableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Holds a single listener: a later call replaces the earlier one, and passing null stops
   * forwarding.
   */
  public void setScrollChangeListener(ScrollChangeListener scrollViewListener) {
    this.scrollViewListener = scrollViewListener;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if(scrollViewListener != null) {
      scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
    }
  }

  public interface ScrollChangeListener {
    void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
  }
}
