/*
 * Wires a LoginPasswordFragment to its layout by assigning six view fields and attaching click
 * listeners to four views. Each listener forwards to target.Onclick, which switches on the view
 * id. The clickable views are kept in fields so that unbind can detach their listeners. Every
 * lookup is required, so a layout missing any of these ids throws when the binding is created.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class LoginPasswordFragment_ViewBinding implements Unbinder {
  public LoginPasswordFragment target;

  public View tvChangeView;

  public View flBackView;

  public View btnLoginView;

  public View tvForgetPasswordView;

  @UiThread
  public LoginPasswordFragment_ViewBinding(final LoginPasswordFragment target, View source) {
    this.target = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.imageCode = Utils.findRequiredViewAsType(source, R.id.image_code, "field 'imageCode'", ImageView.class);
    target.rlCode = Utils.findRequiredViewAsType(source, R.id.rl_code, "field 'rlCode'", RelativeLayout.class);
    View view;
    // tv_change is both a field and a click target, so one lookup serves both. castView then
    // checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'Onclick'");
    target.tvChange = Utils.castView(view, R.id.tv_change, "field 'tvChange'", TextView.class);
    tvChangeView = view;
    // DebouncingOnClickListener filters repeated clicks before Onclick runs its own fast-click
    // check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'Onclick'");
    flBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'Onclick'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'Onclick'");
    tvForgetPasswordView = view;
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
    LoginPasswordFragment target = this.target;
    // Unbinding twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etPassword = null;
    target.etCode = null;
    target.imageCode = null;
    target.rlCode = null;
    target.tvChange = null;

    // Removing the listeners lets the views drop the anonymous listeners, which hold a reference
    // to the fragment.
    tvChangeView.setOnClickListener(null);
    tvChangeView = null;
    flBackView.setOnClickListener(null);
    flBackView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
  }
}
