/*
 * Binds ScreenLockActivity's nine view fields to their layout ids when created, and sets all of
 * them back to null on unbind. It attaches no listeners, because the activity registers its own
 * click handlers in initViews.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class ScreenLockActivity_ViewBinding implements Unbinder {
  public ScreenLockActivity target;

  @UiThread
  public ScreenLockActivity_ViewBinding(ScreenLockActivity target) {
    // Uses the activity window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScreenLockActivity_ViewBinding(ScreenLockActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type.
    target.tv_index = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tv_index'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.mTtsStartItem = Utils.findRequiredViewAsType(source, R.id.mTtsStartItem, "field 'mTtsStartItem'", ImageView.class);
    target.mTtsPreviousItem = Utils.findRequiredViewAsType(source, R.id.mTtsPreviousItem, "field 'mTtsPreviousItem'", ImageView.class);
    target.mTtsNextItem = Utils.findRequiredViewAsType(source, R.id.mTtsNextItem, "field 'mTtsNextItem'", ImageView.class);
    target.ll_Start = Utils.findRequiredViewAsType(source, R.id.ll_Start, "field 'll_Start'", LinearLayout.class);
    // The layout id ll_next is spelled differently from the field ll_Next; the binding links them
    // by this explicit pairing.
    target.ll_Next = Utils.findRequiredViewAsType(source, R.id.ll_next, "field 'll_Next'", LinearLayout.class);
    target.ll_Previous = Utils.findRequiredViewAsType(source, R.id.ll_Previous, "field 'll_Previous'", LinearLayout.class);
    target.img_bg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'img_bg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenLockActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting these fields to null stops the activity from holding views after unbind; any later
    // access to them throws a NullPointerException.
    target.tv_index = null;
    target.tv_content = null;
    target.mTtsStartItem = null;
    target.mTtsPreviousItem = null;
    target.mTtsNextItem = null;
    target.ll_Start = null;
    target.ll_Next = null;
    target.ll_Previous = null;
    target.img_bg = null;
  }
}
