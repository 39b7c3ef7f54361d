/*
 * Connects the auto-sync settings activity to its layout by looking up each required view and
 * assigning it to the matching public field. It also routes taps on fl_back to onClose through a
 * debouncing listener. unbind reverses all of this and may be called once.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltero.mobile.ofd.lite.R;

public class SettingAutoSynDocActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it first, which is what makes a second unbind fail.
   */
  public SettingAutoSynDocActivity target;

  public View viewBack;

  @UiThread
  public SettingAutoSynDocActivity_ViewBinding(SettingAutoSynDocActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingAutoSynDocActivity_ViewBinding(final SettingAutoSynDocActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has the wrong type; the quoted text names the field in that
    // error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rb_disable = Utils.findRequiredViewAsType(source, R.id.rb_disable, "field 'rb_disable'", RadioButton.class);
    target.rb_only_wifi = Utils.findRequiredViewAsType(source, R.id.rb_only_wifi, "field 'rb_only_wifi'", RadioButton.class);
    target.rb_wifi_cellular = Utils.findRequiredViewAsType(source, R.id.rb_wifi_cellular, "field 'rb_wifi_cellular'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'onClose'");
    viewBack = view;
    // The debouncing listener drops taps that arrive too close together, so a double tap calls
    // onClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAutoSynDocActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rb_disable = null;
    target.rb_only_wifi = null;
    target.rb_wifi_cellular = null;
    target.radioGroup = null;

    // Removes the listener so the back view no longer holds the anonymous class that refers to the
    // activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
