/*
 * Binds SelectFileActivity's annotated fields to views under a root view, and wires tv_right_title
 * and fl_back clicks to the activity's onClick through debouncing listeners. The single-argument
 * constructor uses the window's decor view as the root. unbind reverses this: it sets the
 * activity's view fields to null and detaches both click listeners. A second call to unbind throws
 * IllegalStateException because the first call clears target.
 */
package com.zaltero.mobile.ofd.lite.module.selectfile;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltero.mobile.ofd.lite.R;

public class SelectFileActivity_ViewBinding implements Unbinder {
  private SelectFileActivity target;

  /**
   * Held only so unbind can detach the click listeners set on these views after the activity's
   * fields are gone.
   */
  private View rightTitleView;
  private View backView;

  @UiThread
  public SelectFileActivity_ViewBinding(SelectFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectFileActivity_ViewBinding(final SelectFileActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when an id is missing from the layout, and the quoted text names
    // the field or method in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right_title, "field 'tvRightTitle' and method 'onClick'");
    target.tvRightTitle = Utils.castView(view, R.id.tv_right_title, "field 'tvRightTitle'", TextView.class);
    rightTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager2, "field 'mViewPager2'", ViewPager2.class);
    target.homeSubTitleRG = Utils.findRequiredViewAsType(source, R.id.homeSubTitleRG, "field 'homeSubTitleRG'", RadioGroup.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.searchFileET = Utils.findRequiredViewAsType(source, R.id.searchFileET, "field 'searchFileET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvRightTitle = null;
    target.mViewPager2 = null;
    target.homeSubTitleRG = null;
    target.viewLine = null;
    target.searchFileET = null;

    // Listeners are detached through the retained view references, because the activity's own
    // fields were already set to null above.
    rightTitleView.setOnClickListener(null);
    rightTitleView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
