/*
 * Connects BindPhoneActivity's title, phone and code inputs and verify view to its fields.
 * Debounced clicks from the verify, back and bind views go to Onclick, where the view id picks the
 * action. A required lookup throws if the layout lacks that view, and unbind releases the fields
 * and listeners exactly once.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltero.mobile.ofd.lite.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a repeated call.
   */
  public BindPhoneActivity target;

  public View viewVerify;

  public View viewBack;

  public View viewBind;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // Defaults the lookup root to the decor view, which covers the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // Looked up untyped because the same view also receives a click listener; castView then checks
    // it is a TextView for the field.
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'Onclick'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    viewVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'Onclick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    // The bind button has no field in the activity and is kept only in viewBind, so its listener
    // can be removed later.
    view = Utils.findRequiredView(source, R.id.btn_bind, "method 'Onclick'");
    viewBind = view;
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
    BindPhoneActivity target = this.target;
    // Throws on a second call, before touching the view fields that the first call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etPhone = null;
    target.etCode = null;
    target.tvVerify = null;

    // Detaching the listeners keeps the views from forwarding clicks to the activity once unbound.
    viewVerify.setOnClickListener(null);
    viewVerify = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBind.setOnClickListener(null);
    viewBind = null;
  }
}
