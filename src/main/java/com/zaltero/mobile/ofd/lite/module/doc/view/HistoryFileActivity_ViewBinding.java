/*
 * Binds the history activity's title, file name, icon and history list views from a root view, and
 * sends debounced clicks on the back view to the activity's Onclick method. The one-argument
 * constructor uses the window's decor view as that root. unbind clears those view fields and the
 * back listener. A second unbind call throws.
 */
package com.zaltero.mobile.ofd.lite.module.doc.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltero.mobile.ofd.lite.R;

public class HistoryFileActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, which sets it to null and treats null as the sign that
   * bindings are already cleared.
   */
  public HistoryFileActivity activity;

  public View backView;

  @UiThread
  public HistoryFileActivity_ViewBinding(HistoryFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryFileActivity_ViewBinding(final HistoryFileActivity target, View source) {
    this.activity = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_filename, "field 'tvFileName'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    View view;
    // The back view is kept in a field so that unbind can remove this listener later.
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'Onclick'");
    backView = view;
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
    HistoryFileActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.tvTitle = null;
    target.tvFileName = null;
    target.ivIcon = null;
    target.rvHistory = null;

    // Removing the listener drops the view's reference to the anonymous listener, which captures
    // target.
    backView.setOnClickListener(null);
    backView = null;
  }
}
