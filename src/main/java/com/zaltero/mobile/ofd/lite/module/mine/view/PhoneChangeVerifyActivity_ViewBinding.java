package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import i1iL1ILlll1lL.IIILLlIi1IilI.IIILLlIi1IilI_2;
import i1iL1ILlll1lL.IIILLlIi1IilI.ILill1111LIIi_2;

import i1lLLiILI.i1iL1ILlll1lL.Ii1L1li1IILi1;
import i1lLLiILI.i1iL1ILlll1lL.iLIIIIilI1ilI_2;

/**
 * Binds PhoneChangeVerifyActivity's views and sends taps on tv_verify, fl_back and btn_next to
 * Onclick. unbind() undoes all of it.
 */
public class PhoneChangeVerifyActivity_ViewBinding implements Unbinder {
  public PhoneChangeVerifyActivity target;

  public View viewTvVerify;

  public View viewFlBack;

  public View viewBtnNext;

  @Ii1L1li1IILi1
  public PhoneChangeVerifyActivity_ViewBinding(PhoneChangeVerifyActivity target) {
    // Uses the decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @Ii1L1li1IILi1
  public PhoneChangeVerifyActivity_ViewBinding(final PhoneChangeVerifyActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = ILill1111LIIi_2.II1IlLi1iL(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvOldPhoneOrEmail = ILill1111LIIi_2.II1IlLi1iL(source, R.id.tv_old_phone, "field 'tvOldPhoneOrEmail'", TextView.class);
    // tv_verify is both a field and a click target. viewTvVerify keeps it so its listener can be
    // removed later.
    view = ILill1111LIIi_2.iilLiILi(source, R.id.tv_verify, "field 'tvVerify' and method 'Onclick'");
    target.tvVerify = ILill1111LIIi_2.IIILLlIi1IilI(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    viewTvVerify = view;
    view.setOnClickListener(new IIILLlIi1IilI_2() {
      @Override
      public void i1lLLiILI(View v) {
        target.Onclick(v);
      }
    });
    target.etVerify = ILill1111LIIi_2.II1IlLi1iL(source, R.id.et_verify, "field 'etVerify'", EditText.class);
    target.tvTips = ILill1111LIIi_2.II1IlLi1iL(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    // fl_back and btn_next are click targets only and have no field on the activity.
    view = ILill1111LIIi_2.iilLiILi(source, R.id.fl_back, "method 'Onclick'");
    viewFlBack = view;
    view.setOnClickListener(new IIILLlIi1IilI_2() {
      @Override
      public void i1lLLiILI(View v) {
        target.Onclick(v);
      }
    });
    view = ILill1111LIIi_2.iilLiILi(source, R.id.btn_next, "method 'Onclick'");
    viewBtnNext = view;
    view.setOnClickListener(new IIILLlIi1IilI_2() {
      @Override
      public void i1lLLiILI(View v) {
        target.Onclick(v);
      }
    });
  }

  @Override
  @iLIIIIilI1ilI_2
  public void unbind() {
    PhoneChangeVerifyActivity target = this.target;
    // A second unbind() throws. target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvOldPhoneOrEmail = null;
    target.tvVerify = null;
    target.etVerify = null;
    target.tvTips = null;

    // Each listener captures target, so it is removed to keep the views from holding the activity.
    viewTvVerify.setOnClickListener(null);
    viewTvVerify = null;
    viewFlBack.setOnClickListener(null);
    viewFlBack = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
