/*
 * Shows one form for three password flows chosen by the type extra: setting an initial password,
 * modifying one (which also needs the old password), and resetting one after the SMS check in
 * PasswordForgetActivity. readExtras stores type, phone and SMS code, and initViews picks the
 * title and old-password visibility from type. Onclick validates the fields and sends the request
 * to PasswordPresenter, which is created in initListeners. The answer is handled in
 * setPasswordResponse or onError, and both dismiss the loading dialog shown before the request.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.util.ActivityStack;
import app.common.util.CommonUtils;
import app.common.DebouncedClickListener;
import app.common.util.RsaEncryptor;
import app.common.util.SettingsPrefs;
import app.common.util.ToastUtil;
import app.common.util.EventMessage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.PasswordPresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.PasswordViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

import org.greenrobot.eventbus.EventBus;

public class PasswordSettingActivity extends BaseUiActivity implements PasswordViewInter {
    /**
     * Values of the data_key_type extra; PasswordForgetActivity sends TYPE_FIND_BACK_PASSWORD.
     */
    public static final String TYPE_MODIFY_PASSWORD = "MODIFY_PASSWORD";
    public static final String TYPE_SET_PASSWORD = "SET_PASSWORD"; //设置初始密码
    public static final String TYPE_FIND_BACK_PASSWORD = "FIND_BACK_PASSWORD"; //找回密码


    public PasswordPresenter passwordPresenter;

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.edit_old_password)
    public EditText editOldPassword;
    @BindView(R.id.edit_new_password)
    public EditText editNewPassword;
    @BindView(R.id.edit_confirm_password)
    public EditText editConfirmPassword;

    public String type;
    /**
     * Empty unless the caller passed them; PasswordForgetActivity supplies both for the reset
     * flow.
     */
    public String smsCode;
    public String phone;

    @Override
    public void readExtras(Bundle extras) {
        // Missing keys become empty strings, so type, smsCode and phone are never null; extras
        // itself is dereferenced and must be non-null.
        type = extras.getString("data_key_type", "");
        smsCode = extras.getString("data_key_SMSCode", "");
        phone = extras.getString("data_key_phone", "");
    }

    @Override
    public void initViews() {
        // A type that matches no constant leaves the title and old-password visibility as the
        // layout sets them.
        if (TYPE_SET_PASSWORD.equals(type)) {
            tvTitle.setText(R.string.password_setting);
            editOldPassword.setVisibility(View.GONE);
        } else if (TYPE_MODIFY_PASSWORD.equals(type)) {
            tvTitle.setText(R.string.password_modify);
            editOldPassword.setVisibility(View.VISIBLE);
        } else if (TYPE_FIND_BACK_PASSWORD.equals(type)) {
            tvTitle.setText(R.string.password_reset);
            editOldPassword.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.fl_back, R.id.btn_confirm})
    public void Onclick(View view) {
        if (DebouncedClickListener.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.btn_confirm:
                String oldPassword = editOldPassword.getText().toString().trim();
                String password = editNewPassword.getText().toString().trim();
                String confirmPassword = editConfirmPassword.getText().toString().trim();

                // Checks run in the order old, new, confirm, match, and the first failure shows
                // its toast and stops. All values are trimmed, so " abc " and "abc" count as
                // equal, while "abc" against "abd" fails the match.
                if (TextUtils.equals(type, TYPE_MODIFY_PASSWORD) && TextUtils.isEmpty(oldPassword)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_old_password));
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_new_password));
                    return;
                }

                if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_confirm_password));
                    return;
                }

                if (!TextUtils.equals(password, confirmPassword)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.password_diffrent_retry));
                    return;
                }

                showCancelableLoadingDialog(this);
                // Set and reset both send phone and smsCode with the encrypted new password; only
                // modify sends the user id and the encrypted old password.
                if (TYPE_SET_PASSWORD.equals(type)) {
                    passwordPresenter.requestForgetPassWord(phone, smsCode, RsaEncryptor.encryptWithPublicKey(confirmPassword.getBytes()));
                } else if (TYPE_FIND_BACK_PASSWORD.equals(type)) {
                    passwordPresenter.requestForgetPassWord(phone, smsCode, RsaEncryptor.encryptWithPublicKey(confirmPassword.getBytes()));
                } else if (TYPE_MODIFY_PASSWORD.equals(type)) {
                    // The user id comes from saved settings and is an empty string when none is
                    // stored.
                    String userId = SettingsPrefs.getString(this, SettingsPrefs.USER_ID_KEY, "");
                    passwordPresenter.requestChangePassWord(userId, RsaEncryptor.encryptWithPublicKey(oldPassword.getBytes()), RsaEncryptor.encryptWithPublicKey(confirmPassword.getBytes()));
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_setting;
    }

    @Override
    public void initListeners() {
        passwordPresenter = new PasswordPresenter(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    @Override
    public void onError(int code, String errorMsg) {
        dismissLoadingDialog();
        // token 失效
        if (code == -1002) {
            // Stored user info is cleared before login opens and this screen finishes; the message
            // is still toasted below.
            CommonUtils.clearUserInfo(this);
            gotoLogin();
        }

        if (!TextUtils.isEmpty(errorMsg))
            ToastUtil.showToastOnUiThread(this, errorMsg);
    }

    @Override
    public void gotoLogin() {
        startActivityAndFinish(LoginActivity.class);
    }

    @Override
    public void setPasswordResponse() {
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this, getString(R.string.modify_success));
        // Posts EventMessage 0 tagged with this class name, so subscribers can react to the change.
        EventBus.getDefault().post(new EventMessage(0, PasswordSettingActivity.class.getName(), null));
        // Closes the earlier screens of the phone-change and forgot-password flows so that going
        // back does not return to them, then finishes this one.
        ActivityStack.getInstance().finishActivitiesByName(PhoneChangeVerifyActivity.class.getName());
        ActivityStack.getInstance().finishActivitiesByName(PasswordForgetActivity.class.getName());
        finish();
    }
}
