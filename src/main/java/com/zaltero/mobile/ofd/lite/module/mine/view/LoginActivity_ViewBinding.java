/*
 * Attaches LoginActivity to its layout: it looks up the checkbox and the privacy text by id and
 * stores them in the activity's fields. It then sets a DebouncingOnClickListener on each of eight
 * clickable views, and every one of these calls target.onLogin. Those views are kept in fields so
 * that unbind can remove their listeners and clear every reference.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and a null here is how a second unbind is detected.
   */
  public LoginActivity target;

  /**
   * These view references are held only so that unbind can detach their listeners.
   */
  public View viewLoginWeixin;
  public View viewLoginDingding;
  public View viewLoginPhone;
  public View viewQq;
  public View viewSina;
  public View viewUserAgreement;
  public View viewUserPrivacy;
  public View viewBack;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit root, the lookup searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or points to a view of
    // another type, so a layout that does not match fails here at bind time.
    target.checkboxAgree = Utils.findRequiredViewAsType(source, R.id.checkbox_agree, "field 'checkboxAgree'", CheckBox.class);
    target.tvPrivacy2 = Utils.findRequiredViewAsType(source, R.id.tv_privacy2, "field 'tvPrivacy2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_login_weixin, "method 'onLogin'");
    viewLoginWeixin = view;
    // The listener drops clicks until the main thread runs its queued re-enable, which adds a
    // second layer on top of the isFastClick check in onLogin.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_login_dingding, "method 'onLogin'");
    viewLoginDingding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_phone, "method 'onLogin'");
    viewLoginPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_qq, "method 'onLogin'");
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_sina, "method 'onLogin'");
    viewSina = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onLogin'");
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_privacy, "method 'onLogin'");
    viewUserPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'onLogin'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws here instead of failing on the listener fields that were already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkboxAgree = null;
    target.tvPrivacy2 = null;

    // Each listener is removed before the view reference is dropped, so a view that outlives the
    // binding no longer calls into the activity.
    viewLoginWeixin.setOnClickListener(null);
    viewLoginWeixin = null;
    viewLoginDingding.setOnClickListener(null);
    viewLoginDingding = null;
    viewLoginPhone.setOnClickListener(null);
    viewLoginPhone = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewSina.setOnClickListener(null);
    viewSina = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
    viewUserPrivacy.setOnClickListener(null);
    viewUserPrivacy = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
