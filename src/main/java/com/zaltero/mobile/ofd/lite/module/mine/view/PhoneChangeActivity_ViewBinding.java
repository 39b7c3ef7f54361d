package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import i1iL1ILlll1lL.IIILLlIi1IilI.IIILLlIi1IilI_2;
import i1iL1ILlll1lL.IIILLlIi1IilI.ILill1111LIIi_2;

import i1lLLiILI.i1iL1ILlll1lL.Ii1L1li1IILi1;
import i1lLLiILI.i1iL1ILlll1lL.iLIIIIilI1ilI_2;

/**
 * Holds the views bound into PhoneChangeActivity and their click listeners. unbind() releases
 * both.
 */
public class PhoneChangeActivity_ViewBinding implements Unbinder {
  public PhoneChangeActivity target;

  public View viewTvConfirm;

  public View viewFlBack;

  @Ii1L1li1IILi1
  public PhoneChangeActivity_ViewBinding(PhoneChangeActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @Ii1L1li1IILi1
  public PhoneChangeActivity_ViewBinding(final PhoneChangeActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = ILill1111LIIi_2.II1IlLi1iL(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvOldPhone = ILill1111LIIi_2.II1IlLi1iL(source, R.id.tv_old_phone, "field 'tvOldPhone'", TextView.class);
    target.tvOldPhoneText = ILill1111LIIi_2.II1IlLi1iL(source, R.id.tv_old_phone_text, "field 'tvOldPhoneText'", TextView.class);
    // tv_confirm is both a field and a click target. Keeping it in viewTvConfirm lets unbind()
    // remove its listener after the field is cleared.
    view = ILill1111LIIi_2.iilLiILi(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = ILill1111LIIi_2.IIILLlIi1IilI(view, R.id.tv_confirm, "field 'tvConfirm'", Button.class);
    viewTvConfirm = view;
    view.setOnClickListener(new IIILLlIi1IilI_2() {
      @Override
      public void i1lLLiILI(View v) {
        target.onClick(v);
      }
    });
    target.tvTips = ILill1111LIIi_2.II1IlLi1iL(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    // fl_back has no field on the activity, so viewFlBack is the only reference kept to it.
    view = ILill1111LIIi_2.iilLiILi(source, R.id.fl_back, "method 'onClick'");
    viewFlBack = view;
    view.setOnClickListener(new IIILLlIi1IilI_2() {
      @Override
      public void i1lLLiILI(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @iLIIIIilI1ilI_2
  public void unbind() {
    PhoneChangeActivity target = this.target;
    // A second unbind() throws. target is cleared first, so the binding no longer points at the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvOldPhone = null;
    target.tvOldPhoneText = null;
    target.tvConfirm = null;
    target.tvTips = null;

    // The listeners capture target, so they are removed along with the views.
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
    viewFlBack.setOnClickListener(null);
    viewFlBack = null;
  }
}
