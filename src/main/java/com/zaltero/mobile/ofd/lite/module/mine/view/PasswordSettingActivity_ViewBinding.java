/*
 * Binds PasswordSettingActivity's title and three password fields to its layout and sends clicks
 * on fl_back and btn_confirm through ButterKnife's DebouncingOnClickListener to Onclick, which
 * also applies its own isFastClick check. unbind clears those fields, detaches both listeners and
 * throws if called again.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class PasswordSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set until unbind; its null state marks the binding as cleared.
     */
    public PasswordSettingActivity target;
    public View flBackView;
    public View btnConfirmView;

    @UiThread
    public PasswordSettingActivity_ViewBinding(PasswordSettingActivity target) {
        // Searches the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordSettingActivity_ViewBinding(final PasswordSettingActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // edit_old_password is bound even when initViews hides it, so Onclick can always read its
        // text.
        target.editOldPassword = Utils.findRequiredViewAsType(source, R.id.edit_old_password, "field 'editOldPassword'", EditText.class);
        target.editNewPassword = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'editNewPassword'", EditText.class);
        target.editConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'editConfirmPassword'", EditText.class);

        flBackView = Utils.findRequiredView(source, R.id.fl_back, "method 'Onclick'");
        flBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.Onclick(clickedView);
            }
        });
        btnConfirmView = Utils.findRequiredView(source, R.id.btn_confirm, "method 'Onclick'");
        btnConfirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.Onclick(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PasswordSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling target first makes a second unbind fail at the check above.
        this.target = null;

        target.tvTitle = null;
        target.editOldPassword = null;
        target.editNewPassword = null;
        target.editConfirmPassword = null;

        // Removing the listeners lets the views stop referencing the old target.
        flBackView.setOnClickListener(null);
        flBackView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
    }
}
