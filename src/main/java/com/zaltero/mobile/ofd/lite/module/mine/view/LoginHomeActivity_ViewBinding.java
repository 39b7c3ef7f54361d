/*
 * Binds the three views of a LoginHomeActivity layout (a FrameLayout, a SmartTabLayout and a
 * ViewPager) to the activity's fields, and later clears them. The one-argument constructor uses
 * the window's decor view as the lookup root and passes it to the two-argument constructor. Each
 * lookup throws if the id is missing or the view has the wrong type, so a layout without any of
 * these ids fails at bind time.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class LoginHomeActivity_ViewBinding implements Unbinder {
  public LoginHomeActivity target;

  @UiThread
  public LoginHomeActivity_ViewBinding(LoginHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginHomeActivity_ViewBinding(LoginHomeActivity target, View source) {
    this.target = target;

    target.fmReturn = Utils.findRequiredViewAsType(source, R.id.fm_return, "field 'fmReturn'", FrameLayout.class);
    target.tabList = Utils.findRequiredViewAsType(source, R.id.tab_list, "field 'tabList'", SmartTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginHomeActivity target = this.target;
    // A second unbind call finds target already null and throws, so bindings are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fmReturn = null;
    target.tabList = null;
    target.viewPager = null;
  }
}
