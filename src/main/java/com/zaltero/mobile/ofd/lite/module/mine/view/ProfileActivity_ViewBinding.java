/*
 * Connects ProfileActivity to its layout. The constructor looks up six views into the activity's
 * fields and gives each of nine clickable views a debounced listener that forwards to Onclick. The
 * one-argument constructor uses the window's decor view as the root for every lookup. unbind
 * reverses this by nulling the fields and removing the listeners, and it can succeed only once.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.widgets.RoundCornerImageView;

public class ProfileActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees the null and throws.
     */
    public ProfileActivity target;

    /**
     * Each clickable view is kept only so that unbind can remove its listener later.
     */
    public View flBackView;
    public View rlUploadView;
    public View btnLogoutView;
    public View rlPayInfoView;
    public View rlEmailView;
    public View rlPhoneView;
    public View rlLoginPasswordView;
    public View rlUserNameView;
    public View btnCancellationView;

    @UiThread
    public ProfileActivity_ViewBinding(ProfileActivity target) {
        // Searches the whole window's content, so the activity's layout must already be set before
        // this runs or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProfileActivity_ViewBinding(final ProfileActivity target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is of another type; the
        // quoted text names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.imgAvar = Utils.findRequiredViewAsType(view, R.id.img_avar, "field 'imgAvar'", RoundCornerImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(view, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvLoginPassword = Utils.findRequiredViewAsType(view, R.id.tv_login_password, "field 'tvLoginPassword'", TextView.class);
        target.tvPhoneBind = Utils.findRequiredViewAsType(view, R.id.tv_phone_bind, "field 'tvPhoneBind'", TextView.class);
        target.tvEmailBind = Utils.findRequiredViewAsType(view, R.id.tv_email_bind, "field 'tvEmailBind'", TextView.class);


        // The quoted text names Onclick in the error raised if this view is missing from the
        // layout.
        flBackView = Utils.findRequiredView(view, R.id.fl_back, "method 'Onclick'");
        // ButterKnife's DebouncingOnClickListener drops a click that comes before the previous one's
        // re-enable has run on the main thread. Onclick then applies its own isFastClick check on
        // top.
        flBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        rlUploadView = Utils.findRequiredView(view, R.id.rl_upload, "method 'Onclick'");
        rlUploadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });

        btnLogoutView = Utils.findRequiredView(view, R.id.btn_logout, "method 'Onclick'");
        btnLogoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });

        rlPayInfoView = Utils.findRequiredView(view, R.id.rl_pay_info, "method 'Onclick'");
        rlPayInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });

        rlEmailView = Utils.findRequiredView(view, R.id.rl_email, "method 'Onclick'");
        rlEmailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });

        rlPhoneView = Utils.findRequiredView(view, R.id.rl_phone, "method 'Onclick'");
        rlPhoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });

        rlLoginPasswordView = Utils.findRequiredView(view, R.id.rl_login_password, "method 'Onclick'");
        rlLoginPasswordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });

        rlUserNameView = Utils.findRequiredView(view, R.id.rl_user_name, "method 'Onclick'");
        rlUserNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });

        btnCancellationView = Utils.findRequiredView(view, R.id.btn_cancellation, "method 'Onclick'");
        btnCancellationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is read into a local and then cleared before any other work, so a repeated
        // call hits the null check and throws.
        ProfileActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the activity's fields drops its references to the bound views.
        target.tvTitle = null;
        target.imgAvar = null;
        target.tvUserName = null;
        target.tvLoginPassword = null;
        target.tvPhoneBind = null;
        target.tvEmailBind = null;


        // Each listener is removed before the view reference is dropped, so the view no longer
        // holds a listener that points back at the activity.
        flBackView.setOnClickListener(null);
        flBackView = null;

        rlUploadView.setOnClickListener(null);
        rlUploadView = null;
        btnLogoutView.setOnClickListener(null);
        btnLogoutView = null;
        rlPayInfoView.setOnClickListener(null);
        rlPayInfoView = null;
        rlEmailView.setOnClickListener(null);
        rlEmailView = null;
        rlPhoneView.setOnClickListener(null);
        rlPhoneView = null;
        rlLoginPasswordView.setOnClickListener(null);
        rlLoginPasswordView = null;
        rlUserNameView.setOnClickListener(null);
        rlUserNameView = null;
        btnCancellationView.setOnClickListener(null);
        btnCancellationView = null;

    }
}
