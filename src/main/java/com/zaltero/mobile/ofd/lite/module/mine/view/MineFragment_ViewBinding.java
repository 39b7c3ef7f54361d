/*
 * Binds MineFragment's name text, avatar image and function list to its fields, and sends clicks
 * on the name and avatar to the fragment's OnClick. The two clickable views are kept here so
 * unbind can detach their listeners before clearing the fragment's fields. unbind may run only
 * once.
 */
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
import com.zaltero.mobile.ofd.lite.widgets.RoundCornerImageView;

public class MineFragment_ViewBinding implements Unbinder {
  public MineFragment target;

  public View tvUserNameView;

  public View imgAvarView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName' and method 'OnClick'");
    target.tvUserName = Utils.castView(view, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    tvUserNameView = view;
    // The name and avatar both call the same OnClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_avar, "field 'imgAvar' and method 'OnClick'");
    target.imgAvar = Utils.castView(view, R.id.img_avar, "field 'imgAvar'", RoundCornerImageView.class);
    imgAvarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The list is only bound as a field; its item clicks are set up by the fragment's adapter.
    target.recyclerViewFunction = Utils.findRequiredViewAsType(source, R.id.recyclerView_function, "field 'recyclerViewFunction'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Throws on a second unbind because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserName = null;
    target.imgAvar = null;
    target.recyclerViewFunction = null;

    // Listeners are removed so the views no longer call into the fragment after its fields are
    // cleared.
    tvUserNameView.setOnClickListener(null);
    tvUserNameView = null;
    imgAvarView.setOnClickListener(null);
    imgAvarView = null;
  }
}
