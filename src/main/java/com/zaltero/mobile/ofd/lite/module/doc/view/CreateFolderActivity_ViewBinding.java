/*
 * Connects CreateFolderActivity's layout to its fields and sends clicks on the back, create and
 * close views to its onClick. It keeps those three views so unbind can detach their listeners and
 * null the activity's view fields. Binding must happen after the layout is set, and unbind may run
 * only once.
 */
package com.zaltero.mobile.ofd.lite.module.doc.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class CreateFolderActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind then throws.
   */
  public CreateFolderActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  public View ivBackView;

  public View tvCreateView;

  public View tvCloseView;

  @UiThread
  public CreateFolderActivity_ViewBinding(CreateFolderActivity target) {
    // Looks views up from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateFolderActivity_ViewBinding(final CreateFolderActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type fails here, with a message naming the field.
    target.tvFolderName = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tvFolderName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Butter Knife's debouncing listener collapses rapid repeat taps into one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onClick'");
    target.tvCreate = Utils.castView(view, R.id.tv_create, "field 'tvCreate'", TextView.class);
    tvCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.docListRV = Utils.findRequiredViewAsType(source, R.id.docListRV, "field 'docListRV'", RecyclerView.class);
    // The close view has no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onClick'");
    tvCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFolderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so a repeated call hits the check above.
    this.target = null;

    target.tvFolderName = null;
    target.ivBack = null;
    target.tvCreate = null;
    target.docListRV = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvCreateView.setOnClickListener(null);
    tvCreateView = null;
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
  }
}
