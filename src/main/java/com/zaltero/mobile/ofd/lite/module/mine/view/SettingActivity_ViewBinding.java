/*
 * Binds SettingActivity's views by id and routes clicks on the clean, back and auto-sync rows to
 * its Onclick. The one-argument constructor searches the window's decor view, and the two-argument
 * one looks up each required view and assigns it to the activity's fields. The three clickable
 * views are kept in fields so that unbind can remove their listeners. unbind nulls every bound
 * field and may run only once.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

/**
 * Holds the target until unbind; a null target marks the bindings as cleared.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  public SettingActivity target;

  public View rlCleanView;

  public View flBackView;

  public View rlAutoAsyView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the decor view as the search root, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType fails if the id is absent or the view has another type, so the
    // layout and the field types must agree.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.readAutoPage = Utils.findRequiredViewAsType(source, R.id.read_auto_page, "field 'readAutoPage'", ToggleButton.class);
    target.inkMode = Utils.findRequiredViewAsType(source, R.id.ink_mode, "field 'inkMode'", ToggleButton.class);
    target.singleModeAutoPage = Utils.findRequiredViewAsType(source, R.id.single_mode_auto_page, "field 'singleModeAutoPage'", ToggleButton.class);
    target.nightMode = Utils.findRequiredViewAsType(source, R.id.night_mode, "field 'nightMode'", TextView.class);
    target.llNightMode = Utils.findRequiredViewAsType(source, R.id.ll_night_mode, "field 'llNightMode'", LinearLayout.class);
    target.readNoLockScreen = Utils.findRequiredViewAsType(source, R.id.read_no_lock_screen, "field 'readNoLockScreen'", ToggleButton.class);
    target.backgroundRead = Utils.findRequiredViewAsType(source, R.id.background_read, "field 'backgroundRead'", ToggleButton.class);
    target.tbNetDisable = Utils.findRequiredViewAsType(source, R.id.tb_net_disable, "field 'tbNetDisable'", ToggleButton.class);
    target.rlCustomInfo = Utils.findRequiredViewAsType(source, R.id.rl_custom_info, "field 'rlCustomInfo'", RelativeLayout.class);
    target.extraTitleTV = Utils.findRequiredViewAsType(source, R.id.extraTitleTV, "field 'extraTitleTV'", TextView.class);
    target.extraContentTV = Utils.findRequiredViewAsType(source, R.id.extraContentTV, "field 'extraContentTV'", TextView.class);
    // rl_clean is both a field and a click target, so it is found once, cast for the field and
    // kept in rlCleanView for unbind.
    View view = Utils.findRequiredView(source, R.id.rl_clean, "field 'rlClean' and method 'Onclick'");
    target.rlClean = Utils.castView(view, R.id.rl_clean, "field 'rlClean'", RelativeLayout.class);
    rlCleanView = view;
    // Drops clicks that come too close together before doClick forwards the view to Onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    // fl_back and rl_auto_asy have no field; only their click listener is set.
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'Onclick'");
    flBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_asy, "method 'Onclick'");
    rlAutoAsyView = view;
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
    SettingActivity target = this.target;
    // A second call throws, because target is set to null just after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.readAutoPage = null;
    target.inkMode = null;
    target.singleModeAutoPage = null;
    target.nightMode = null;
    target.llNightMode = null;
    target.readNoLockScreen = null;
    target.backgroundRead = null;
    target.tbNetDisable = null;
    target.rlCustomInfo = null;
    target.extraTitleTV = null;
    target.extraContentTV = null;
    target.rlClean = null;
    target.tvCacheSize = null;

    // Removing the listeners drops these views' references to the activity held through the inner
    // listener classes.
    rlCleanView.setOnClickListener(null);
    rlCleanView = null;
    flBackView.setOnClickListener(null);
    flBackView = null;
    rlAutoAsyView.setOnClickListener(null);
    rlAutoAsyView = null;
  }
}
