/*
 * Binds the views of a LoginVerifyFragment layout to that fragment's fields and sends clicks on
 * four views to its single Onclick method. The constructor looks up each view under the given
 * source view, writes the typed ones into the fragment, and keeps the clickable ones here so
 * unbind can detach their listeners. unbind clears the fragment's fields and the listeners and may
 * run only once per binding.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltero.mobile.ofd.lite.R;

public class LoginVerifyFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  public LoginVerifyFragment target;

  public View tvVerifyView;

  public View flBackView;

  public View btnLoginView;

  public View tvAccountLoginView;

  @UiThread
  public LoginVerifyFragment_ViewBinding(final LoginVerifyFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need this view, for the error
    // Butterknife raises when the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'Onclick'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    // Kept so unbind can remove the click listener later.
    tvVerifyView = view;
    // DebouncingOnClickListener drops a rapid repeat click, so one double tap runs Onclick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    target.checkboxAgree = Utils.findRequiredViewAsType(source, R.id.checkbox_agree, "field 'checkboxAgree'", CheckBox.class);
    // This view only gets a click listener; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'Onclick'");
    flBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'Onclick'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_login, "method 'Onclick'");
    tvAccountLoginView = view;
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
    LoginVerifyFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVerify = null;
    target.etPhone = null;
    target.etCode = null;
    target.tvPrivacy = null;
    target.checkboxAgree = null;

    // Removing the listeners stops these views from calling Onclick on a fragment whose fields are
    // now null.
    tvVerifyView.setOnClickListener(null);
    tvVerifyView = null;
    flBackView.setOnClickListener(null);
    flBackView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvAccountLoginView.setOnClickListener(null);
    tvAccountLoginView = null;
  }
}
