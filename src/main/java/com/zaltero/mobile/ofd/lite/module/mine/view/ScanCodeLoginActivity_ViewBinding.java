/*
 * Connects ScanCodeLoginActivity to its layout: it fills tvTitle and routes clicks on the back,
 * login and cancel views to the activity's single Onclick handler. Each clickable view is kept in
 * a field so unbind can detach its listener later. Unbinding clears the activity reference first,
 * so a second unbind fails.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class ScanCodeLoginActivity_ViewBinding implements Unbinder {
  public ScanCodeLoginActivity target;

  public View cancelLoginView;

  public View loginView;

  public View backView;

  @UiThread
  public ScanCodeLoginActivity_ViewBinding(ScanCodeLoginActivity target) {
    // Uses the window's decor view as the root that the ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanCodeLoginActivity_ViewBinding(final ScanCodeLoginActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequired helpers fail with an exception naming the field or method when
    // the id is not in the layout.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'Onclick'");
    backView = view;
    // Butter Knife's debouncing listener ignores further clicks until it re-enables itself, on top
    // of the isFastClick check inside Onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'Onclick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_login, "method 'Onclick'");
    cancelLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCodeLoginActivity target = this.target;
    // target is nulled before the views are cleared, so calling unbind twice throws instead of
    // running on half-cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer keep it reachable.
    backView.setOnClickListener(null);
    backView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    cancelLoginView.setOnClickListener(null);
    cancelLoginView = null;
  }
}
