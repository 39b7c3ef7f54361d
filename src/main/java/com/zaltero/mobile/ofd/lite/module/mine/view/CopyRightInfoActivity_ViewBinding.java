package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltero.mobile.ofd.lite.R;

public class CopyRightInfoActivity_ViewBinding implements Unbinder {
  public CopyRightInfoActivity target;

  public View viewBack;

  @UiThread
  public CopyRightInfoActivity_ViewBinding(CopyRightInfoActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CopyRightInfoActivity_ViewBinding(final CopyRightInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvCopyrightInfo = Utils.findRequiredViewAsType(source, R.id.rv_copyright_info, "field 'rvCopyrightInfo'", RecyclerView.class);
    // The back view has no field in the activity, so it is kept here only to remove its listener
    // in unbind.
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'onClick'");
    viewBack = view;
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
    CopyRightInfoActivity target = this.target;
    // Guards against a second unbind, after which viewBack would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvCopyrightInfo = null;

    // Removing the listener stops the back view from calling the activity's onClick after
    // unbinding.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
