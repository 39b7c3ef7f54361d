/*
 * Connects PasswordForgetActivity's view fields to the views in its layout and routes clicks on
 * tv_verify, fl_back, btn_next and btn_reset to its Onclick method, as a ButterKnife Unbinder. The
 * constructor fills the fields and attaches the listeners. unbind reverses both and may run only
 * once, since it clears target and throws on a second call.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class PasswordForgetActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which also uses it as the already-cleared flag.
     */
    public PasswordForgetActivity target;
    /**
     * Kept only so unbind can detach the listeners; tv_verify is also held, cast to TextView, in
     * target.tvVerify.
     */
    public View tvVerifyView;
    public View flBackView;
    public View btnNextView;
    public View btnResetView;

    @UiThread
    public PasswordForgetActivity_ViewBinding(PasswordForgetActivity target) {
        // Without an explicit root, lookups search the activity window's decor view, so the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordForgetActivity_ViewBinding(final PasswordForgetActivity target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, if the id is absent from the layout or
        // its view has another type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.llOne = Utils.findRequiredViewAsType(source, R.id.ll_one, "field 'llOne'", LinearLayout.class);
        target.llTwo = Utils.findRequiredViewAsType(source, R.id.ll_two, "field 'llTwo'", LinearLayout.class);
        tvVerifyView = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'Onclick'");
        target.tvVerify = Utils.castView(tvVerifyView, R.id.tv_verify, "field 'tvVerify'", TextView.class);
        // Clicks go through DebouncingOnClickListener here and through isFastClick again inside
        // Onclick.
        tvVerifyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.Onclick(clickedView);
            }
        });
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);

        flBackView = Utils.findRequiredView(source, R.id.fl_back, "method 'Onclick'");
        flBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.Onclick(clickedView);
            }
        });

        btnNextView = Utils.findRequiredView(source, R.id.btn_next, "method 'Onclick'");
        btnNextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.Onclick(clickedView);
            }
        });

        btnResetView = Utils.findRequiredView(source, R.id.btn_reset, "method 'Onclick'");
        btnResetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.Onclick(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PasswordForgetActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields so that a repeated call fails at the check above.
        this.target = null;

        target.tvTitle = null;
        target.llOne = null;
        target.llTwo = null;
        target.tvVerify = null;
        target.etPhone = null;
        target.etCode = null;

        // Detaching the listeners drops their hold on the old target.
        tvVerifyView.setOnClickListener(null);
        tvVerifyView = null;
        flBackView.setOnClickListener(null);
        flBackView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        btnResetView.setOnClickListener(null);
        btnResetView = null;
    }
}
