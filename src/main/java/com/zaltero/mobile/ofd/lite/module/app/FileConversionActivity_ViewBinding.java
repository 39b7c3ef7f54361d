/*
 * Binds FileConversionActivity's views. It writes the title, tips and list views into the
 * activity's fields, and for the right-title, back and conversion buttons it also installs
 * debounced listeners that call the activity's onClick. Views with listeners are kept in fields
 * here so unbind can detach them. unbind also nulls the activity's view fields and may run only
 * once.
 */
package com.zaltero.mobile.ofd.lite.module.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class FileConversionActivity_ViewBinding implements Unbinder {
  public FileConversionActivity target;

  public View rightTitleView;

  public View backView;

  public View conversionView;

  @UiThread
  public FileConversionActivity_ViewBinding(FileConversionActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be in place
    // when this runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileConversionActivity_ViewBinding(final FileConversionActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the field and the listener; castView then checks that the view is a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_right_title, "field 'tvRightTitle' and method 'onClick'");
    target.tvRightTitle = Utils.castView(view, R.id.tv_right_title, "field 'tvRightTitle'", TextView.class);
    rightTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_conversion, "field 'tvConversion' and method 'onClick'");
    target.tvConversion = Utils.castView(view, R.id.tv_conversion, "field 'tvConversion'", TextView.class);
    conversionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.docListRV = Utils.findRequiredViewAsType(source, R.id.docListRV, "field 'docListRV'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local because this.target is cleared before the activity's fields are reset
    // through it.
    FileConversionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references to its views once unbinding is done.
    target.tvTitle = null;
    target.tvRightTitle = null;
    target.tvBack = null;
    target.tvTips = null;
    target.tvConversion = null;
    target.docListRV = null;

    // Each listener holds the activity, so detaching it ends that reference from the view.
    rightTitleView.setOnClickListener(null);
    rightTitleView = null;
    backView.setOnClickListener(null);
    backView = null;
    conversionView.setOnClickListener(null);
    conversionView = null;
  }
}
