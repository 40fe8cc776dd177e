/*
 * Looks up the update dialog's views by id and stores them in the dialog's fields. It wires four
 * text views to the dialog's click methods, and unbind undoes all of it. The constructor runs once
 * per bound view tree. A view that is missing or of the wrong type stops binding with an exception
 * that names the field. unbind must run at most once and clears everything the constructor set.
 */
package com.valdevio.htjq.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdevio.htjq.R;

public class VersionUpdateDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. unbind sets it to null, and that null marks the bindings as already
   * cleared.
   */
  private VersionUpdateDialog target;

  /**
   * This and the other three View fields keep the clickable views so unbind can remove their
   * listeners.
   */
  private View updateForceTvView;

  private View updateNorTvView;

  private View updateRetryTvView;

  private View updateCancelTvView;

  public VersionUpdateDialog_ViewBinding(VersionUpdateDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the view and checks its class in one step. The text after
    // the id names the field in any error.
    target.updateVersionTv = Utils.findRequiredViewAsType(source, R.id.update_version_tv, "field 'updateVersionTv'", TextView.class);
    target.updateContentTv = Utils.findRequiredViewAsType(source, R.id.update_content_tv, "field 'updateContentTv'", TextView.class);
    // The force, normal and retry buttons all call updateApp. The dialog tells them apart by the
    // View it receives.
    view = Utils.findRequiredView(source, R.id.update_force_tv, "field 'updateForceTv' and method 'updateApp'");
    target.updateForceTv = Utils.castView(view, R.id.update_force_tv, "field 'updateForceTv'", TextView.class);
    updateForceTvView = view;
    // DebouncingOnClickListener ignores a second tap that arrives before the first has been
    // handled, so updateApp does not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateApp(p0);
      }
    });
    target.updateForceLl = Utils.findRequiredViewAsType(source, R.id.update_force_ll, "field 'updateForceLl'", LinearLayout.class);
    target.updateNorLl = Utils.findRequiredViewAsType(source, R.id.update_nor_ll, "field 'updateNorLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.update_nor_tv, "field 'updateNorTv' and method 'updateApp'");
    target.updateNorTv = Utils.castView(view, R.id.update_nor_tv, "field 'updateNorTv'", TextView.class);
    updateNorTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateApp(p0);
      }
    });
    target.updateProgressBar = Utils.findRequiredViewAsType(source, R.id.update_progress_bar, "field 'updateProgressBar'", ProgressBar.class);
    target.updateProgressTv = Utils.findRequiredViewAsType(source, R.id.update_progress_tv, "field 'updateProgressTv'", TextView.class);
    target.updateRetryLl = Utils.findRequiredViewAsType(source, R.id.update_retry_ll, "field 'updateRetryLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.update_retry_tv, "field 'updateRetryTv' and method 'updateApp'");
    target.updateRetryTv = Utils.castView(view, R.id.update_retry_tv, "field 'updateRetryTv'", TextView.class);
    updateRetryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateApp(p0);
      }
    });
    target.updateOverLl = Utils.findRequiredViewAsType(source, R.id.update_over_ll, "field 'updateOverLl'", LinearLayout.class);
    target.updateOverTv = Utils.findRequiredViewAsType(source, R.id.update_over_tv, "field 'updateOverTv'", TextView.class);
    target.updateProgressLl = Utils.findRequiredViewAsType(source, R.id.update_progress_ll, "field 'updateProgressLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.update_cancel_tv, "field 'updateCancelTv' and method 'updateCancel'");
    target.updateCancelTv = Utils.castView(view, R.id.update_cancel_tv, "field 'updateCancelTv'", TextView.class);
    updateCancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateCancel(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws IllegalStateException, because the first one set target to null.
    VersionUpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated call fails before touching any field.
    this.target = null;

    target.updateVersionTv = null;
    target.updateContentTv = null;
    target.updateForceTv = null;
    target.updateForceLl = null;
    target.updateNorLl = null;
    target.updateNorTv = null;
    target.updateProgressBar = null;
    target.updateProgressTv = null;
    target.updateRetryLl = null;
    target.updateRetryTv = null;
    target.updateOverLl = null;
    target.updateOverTv = null;
    target.updateProgressLl = null;
    target.updateCancelTv = null;

    // Removing the listeners breaks the link from the views back to the dialog, so the views no
    // longer keep it alive.
    updateForceTvView.setOnClickListener(null);
    updateForceTvView = null;
    updateNorTvView.setOnClickListener(null);
    updateNorTvView = null;
    updateRetryTvView.setOnClickListener(null);
    updateRetryTvView = null;
    updateCancelTvView.setOnClickListener(null);
    updateCancelTvView = null;
  }
}
