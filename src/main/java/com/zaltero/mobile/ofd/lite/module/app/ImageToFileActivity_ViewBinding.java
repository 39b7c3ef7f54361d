/*
 * Binds ImageToFileActivity's annotated views. The constructor looks up each required view by id
 * under a root view, assigns it to the activity's field, and, for the three clickable text views,
 * attaches a debouncing listener that forwards to the activity's onClick. unbind reverses this: it
 * clears the fields and removes the listeners, and may run only once.
 */
package com.zaltero.mobile.ofd.lite.module.app;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltero.mobile.ofd.lite.R;

public class ImageToFileActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    public ImageToFileActivity target;

    /**
     * The three clickable views are kept here so unbind can detach their listeners.
     */
    public View viewRightTitle;
    public View viewBack;
    public View viewConversion;

    @UiThread
    public ImageToFileActivity_ViewBinding(ImageToFileActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageToFileActivity_ViewBinding(final ImageToFileActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups fail at bind time if the id is missing or has the wrong type,
        // instead of leaving a null field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_right_title, "field 'tvRightTitle' and method 'onClick'");
        target.tvRightTitle = Utils.castView(view, R.id.tv_right_title, "field 'tvRightTitle'", TextView.class);
        viewRightTitle = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that follows another too
        // closely; the conversion case adds its own fast-click check on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_conversion, "field 'tvConversion' and method 'onClick'");
        target.tvConversion = Utils.castView(view, R.id.tv_conversion, "field 'tvConversion'", TextView.class);
        viewConversion = view;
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
        ImageToFileActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvRightTitle = null;
        target.tvBack = null;
        target.tvConversion = null;
        target.docListRV = null;

        // Removing the listeners stops the views from holding references back to the activity.
        viewRightTitle.setOnClickListener(null);
        viewRightTitle = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewConversion.setOnClickListener(null);
        viewConversion = null;
    }
}
