/*
 * Fills the container, icon, title and divider fields of MineFunctionAdapter.ViewHolder from an
 * item view and clears them on unbind. ButterKnife.bind in the holder's constructor reaches it by
 * class name, and unbind may run once.
 */
package com.zaltero.mobile.ofd.lite.module.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class MineFunctionAdapter$ViewHolder_ViewBinding implements Unbinder {
    public MineFunctionAdapter.ViewHolder target;

    @UiThread
    public MineFunctionAdapter$ViewHolder_ViewBinding(MineFunctionAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each typed lookup throws, naming the field, if the id is missing or the view has another
        // type.
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
        target.tvFunctionName = Utils.findRequiredViewAsType(source, R.id.tv_function_name, "field 'tvFunctionName'", TextView.class);
        // The divider is fetched as a plain View with findRequiredView, since the adapter only
        // sets its layout params.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFunctionAdapter.ViewHolder target = this.target;
        // Clearing target first makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the item views.
        target.llContainer = null;
        target.imgIcon = null;
        target.tvFunctionName = null;
        target.divider = null;
    }
}
