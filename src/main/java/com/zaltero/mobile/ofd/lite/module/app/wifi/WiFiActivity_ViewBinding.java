/*
 * Connects WiFiActivity's annotated fields and its click handler to the inflated views, and later
 * releases them. The constructor looks up each view by ID and fails if any is absent. It assigns
 * each view to the activity and routes clicks on the start/stop and back views to Onclick. unbind
 * reverses all of this.
 */
package com.zaltero.mobile.ofd.lite.module.app.wifi;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class WiFiActivity_ViewBinding implements Unbinder {
    public WiFiActivity target;

    /**
     * Held for the start/stop and back views so that unbind can detach their click listeners.
     */
    public View startStopView;

    public View backView;

    @UiThread
    public WiFiActivity_ViewBinding(WiFiActivity WiFiActivity) {
        // Searches from the window's decor view, so the layout must already be set or the required
        // lookups fail.
        this(WiFiActivity, WiFiActivity.getWindow().getDecorView());
    }

    @UiThread
    public WiFiActivity_ViewBinding(final WiFiActivity target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.flyMessage = Utils.findRequiredViewAsType(source, R.id.flyMessage, "field 'flyMessage'", FrameLayout.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.ivRight, "field 'ivRight'", ImageButton.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        this.startStopView = Utils.findRequiredView(source, R.id.tv_wifi_start_stop, "field 'tvWifiStartStop' and method 'Onclick'");
        target.tvWifiStartStop = Utils.castView(this.startStopView, R.id.tv_wifi_start_stop, "field 'tvWifiStartStop'", TextView.class);
        this.startStopView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        target.ivWifiStatus = Utils.findRequiredViewAsType(source, R.id.iv_wifi_status, "field 'ivWifiStatus'", ImageView.class);
        // The back view has no activity field and is bound only for its click.
        this.backView = Utils.findRequiredView(source, R.id.fl_back, "method 'Onclick'");
        this.backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WiFiActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared first, then each activity field, then the listeners, so no bound view
        // stays referenced.
        this.target = null;
        target.tvTitle = null;
        target.flyMessage = null;
        target.ivRight = null;
        target.tvTips = null;
        target.tvWifiStartStop = null;
        target.ivWifiStatus = null;
        this.startStopView.setOnClickListener(null);
        this.startStopView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
