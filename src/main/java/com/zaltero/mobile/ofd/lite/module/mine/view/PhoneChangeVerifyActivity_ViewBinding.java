/*
 * Binds PhoneChangeVerifyActivity's title, contact, get-code, code-input and tips views into its
 * fields and routes taps on tv_verify, fl_back and btn_next to its Onclick. unbind clears the
 * fields and the listeners and can run once per binding.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class PhoneChangeVerifyActivity_ViewBinding implements Unbinder {
  public PhoneChangeVerifyActivity target;

  /**
   * Held so unbind can remove the listener; fl_back and btn_next have no activity field, so these
   * references are their only handles.
   */
  public View viewTvVerify;

  public View viewFlBack;

  public View viewBtnNext;

  @UiThread
  public PhoneChangeVerifyActivity_ViewBinding(PhoneChangeVerifyActivity target) {
    // Uses the decor view as the lookup root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneChangeVerifyActivity_ViewBinding(final PhoneChangeVerifyActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or of the wrong type, naming the member from the quoted text.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvOldPhoneOrEmail = Utils.findRequiredViewAsType(source, R.id.tv_old_phone, "field 'tvOldPhoneOrEmail'", TextView.class);
    // One lookup serves both the tvVerify field and the click listener, so the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'Onclick'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    viewTvVerify = view;
    // DebouncingOnClickListener filters repeat taps, and Onclick then applies the isFastClick
    // check too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    target.etVerify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'etVerify'", EditText.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'Onclick'");
    viewFlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'Onclick'");
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneChangeVerifyActivity target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvOldPhoneOrEmail = null;
    target.tvVerify = null;
    target.etVerify = null;
    target.tvTips = null;

    // Removing the listeners stops the views from keeping the cleared activity reachable.
    viewTvVerify.setOnClickListener(null);
    viewTvVerify = null;
    viewFlBack.setOnClickListener(null);
    viewFlBack = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
