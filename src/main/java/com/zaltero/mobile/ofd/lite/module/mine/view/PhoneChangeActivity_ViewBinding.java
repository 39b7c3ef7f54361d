/*
 * Binds PhoneChangeActivity's layout views into its public fields and routes taps on tv_confirm
 * and fl_back to its onClick. unbind undoes both and can run once per binding.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class PhoneChangeActivity_ViewBinding implements Unbinder {
  public PhoneChangeActivity target;

  /**
   * Kept only so unbind can detach the listener; fl_back has no field on the activity, so its view
   * is held here alone.
   */
  public View viewTvConfirm;

  public View viewFlBack;

  @UiThread
  public PhoneChangeActivity_ViewBinding(PhoneChangeActivity target) {
    // Looks views up under the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneChangeActivity_ViewBinding(final PhoneChangeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has the wrong type; the quoted text names the member
    // in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvOldPhone = Utils.findRequiredViewAsType(source, R.id.tv_old_phone, "field 'tvOldPhone'", TextView.class);
    target.tvOldPhoneText = Utils.findRequiredViewAsType(source, R.id.tv_old_phone_text, "field 'tvOldPhoneText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", Button.class);
    viewTvConfirm = view;
    // DebouncingOnClickListener filters rapid taps before onClick, which then applies its own
    // isFastClick check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'onClick'");
    viewFlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneChangeActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvOldPhone = null;
    target.tvOldPhoneText = null;
    target.tvConfirm = null;
    target.tvTips = null;

    // Clearing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners.
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
    viewFlBack.setOnClickListener(null);
    viewFlBack = null;
  }
}
