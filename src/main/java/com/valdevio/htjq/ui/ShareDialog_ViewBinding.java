/*
 * Connects ShareDialog to its inflated layout: it looks up the required content view and attaches
 * debounced click listeners that call the four annotated methods. unbind undoes all of it once.
 * The debouncing listener drops a second click that arrives before the first one has been handled,
 * so a double tap starts only one share.
 */
package com.valdevio.htjq.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdevio.htjq.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  /**
   * Each clickable view is kept so that unbind can detach its listener.
   */
  private View shareWxcircleLl;

  private View shareWechatLl;

  private View shareWxfavLl;

  private View cancelBt;

  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    this.target = target;

    // Lookups are required, so a layout missing any of these ids throws at bind time, with the
    // quoted description in the message.
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.share_wxcircle_ll, "method 'shareWxcircle'");
    shareWxcircleLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWxcircle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat_ll, "method 'shareWechat'");
    shareWechatLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWechat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wxfav_ll, "method 'shareWxfav'");
    shareWxfavLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWxfav(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'cancelDialog'");
    cancelBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelDialog(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field, the listeners and the held views drops every reference between the
    // dialog and its layout after the view is destroyed.
    target.contentLl = null;

    shareWxcircleLl.setOnClickListener(null);
    shareWxcircleLl = null;
    shareWechatLl.setOnClickListener(null);
    shareWechatLl = null;
    shareWxfavLl.setOnClickListener(null);
    shareWxfavLl = null;
    cancelBt.setOnClickListener(null);
    cancelBt = null;
  }
}
