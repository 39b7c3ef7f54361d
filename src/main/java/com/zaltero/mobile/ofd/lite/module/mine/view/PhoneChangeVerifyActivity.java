/*
 * Verifies that the user controls the current phone or email with a code. "Get code" asks
 * BindPhonePresenter to send an SMS or email code, "Next" submits the typed code, and the
 * presenter replies through the BindPhoneViewInter callbacks. The type "1" or "SET_PASSWORD" uses
 * the phone with "FIND_PWD"; any other type uses the email with "EMAIL_UPDATE". Each request opens
 * a loading dialog that the callbacks dismiss. A passed check opens PasswordSettingActivity,
 * BindPhoneActivity or BindEmailActivity.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.DebouncedClickListener;
import app.common.util.CommonUtils;
import app.common.util.ToastUtil;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.LoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.PwdErrorCountBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.SMSCheckBean;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.BindPhonePresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.BindPhoneViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

/**
 * 验证原手机号或邮箱
 */

public class PhoneChangeVerifyActivity extends BaseUiActivity implements BindPhoneViewInter {

    public String phone;
    /**
     * Trimmed code from the last Next tap; checkSMSResponse forwards it for the password flow.
     */
    public String verifyCode;
    public String type;
    public String email;

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_old_phone)
    public TextView tvOldPhoneOrEmail;
    //获取验证码
    @BindView(R.id.tv_verify)
    public TextView tvVerify;
    @BindView(R.id.et_verify)
    public EditText etVerify;
    @BindView(R.id.tv_tips)
    public TextView tvTips;

    /**
     * Null when no countdown exists; created lazily and reused by startCountDown.
     */
    public CountDownTimer    countDownTimer;
    public BindPhonePresenter presenter;

    @Override
    public void readExtras(Bundle extras) {
        type = extras.getString("data_key_type", "");
        phone = extras.getString("data_key_phone", "");
        email = extras.getString("data_key_email", "");

    }

    @Override
    public void initViews() {
        tvTitle.setText(R.string.account_and_security);
    }

    @OnClick({R.id.fl_back, R.id.tv_verify, R.id.btn_next})
    public void Onclick(View view) {
        if (DebouncedClickListener.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.fl_back://返回键
                finish();
                break;

            case R.id.btn_next:
                // Trimming makes space-only input count as empty, so it gets the prompt and no
                // request is sent.
                verifyCode = etVerify.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_code));
                    return;
                }
                showCancelableLoadingDialog(this);
                // Relies on presenter having been created in initListeners; a type such as ""
                // falls to the email branch with email "".
                if ("1".equals(type) || "SET_PASSWORD".equals(type)) {
                    presenter.requestVerifySMS(phone, verifyCode, "FIND_PWD");
                }else{
                    presenter.requestEmailVerifySMS(email,verifyCode,"EMAIL_UPDATE");
                }
                break;

            case R.id.tv_verify:
                //发送验证码接口
                showCancelableLoadingDialog(this);
                if ("1".equals(type) || "SET_PASSWORD".equals(type)) {
                    presenter.requestSMSCode(phone, "FIND_PWD");
                }else{
                    presenter.requestEmailSMSCode(email,"EMAIL_UPDATE");
                }

                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_change_verify;
    }

    /**
     * Nulls the field so the next startCountDown builds a new timer.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown() {
        if (countDownTimer == null) {
            // Runs for 60 s with 1 s ticks; at 42,300 ms left, integer division shows "42"
            // followed by the retry text.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onFinish() {
                    // Makes the button tappable again, since every tick disabled it.
                    tvVerify.setClickable(true);
                    tvVerify.setText(getString(R.string.login_get_verify_code));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    tvVerify.setClickable(false);
                    tvVerify.setText((millisUntilFinished / 1000) + getString(R.string.login_after_retry));
                }
            };
            countDownTimer.start();
        } else {
            countDownTimer.start();
        }
    }

    @Override
    public void gotoLogin() {
        startActivityAndFinish(LoginActivity.class);
    }

    @Override
    public void initListeners() {
        // With "1" or "2" and an empty contact, the layout's default texts stay. "SET_PASSWORD"
        // masks the phone without an empty check. Email codes are capped at 8 characters.
        if ("1".equals(type) && !TextUtils.isEmpty(phone)) {
            tvOldPhoneOrEmail.setText(CommonUtils.maskPhone(phone));
        } else if ("2".equals(type) && !TextUtils.isEmpty(email)) {
            tvTips.setText("请验证邮箱 ");
            tvOldPhoneOrEmail.setText(email);
            etVerify.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8){

            }});
        } else if ("SET_PASSWORD".equals(type)) {
            tvOldPhoneOrEmail.setText(CommonUtils.maskPhone(phone));
        }

        // Passes this activity for both constructor arguments; the clicks that call presenter need
        // this to have run.
        presenter = new BindPhonePresenter(this, this);
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so its ticks no longer write to this destroyed screen's views.
        super.onDestroy();
        dismissLoadingDialog();
        cancelCountDown();
    }

    @Override
    public void onError(int code, String message) {
        dismissLoadingDialog();
        // -1002 opens LoginActivity and finishes this screen, and a non-empty message is still
        // shown as a toast.
        if (code == -1002) {
            gotoLogin();
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastOnUiThread(this, message);
        }
    }

    @Override
    public void smsCodeResponse() {
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this, getString(R.string.login_get_verify_success));
        startCountDown();
    }

    @Override
    public void updateResponse() {

    }

    @Override
    public void loginSuccess(LoginBean loginBean) {

    }

    @Override
    public void getPwdErrorCount(boolean isSuccess, PwdErrorCountBean responseBean) {

    }

    /**
     * A null response only closes the dialog, and a failed check shows the invalid-code toast. The
     * phone and email flows pass the server's id as "data_key_code_id", while the password flow
     * passes type, the typed code and the phone. Any other type does nothing on success.
     */
    @Override
    public void checkSMSResponse(SMSCheckBean responseBean) {
        dismissLoadingDialog();
        if (responseBean != null) {
            if (responseBean.getCheckResult()) {
                if ("SET_PASSWORD".equals(type)) {
                    //设置密码
                    Bundle moBundle = new Bundle();
                    moBundle.putString("data_key_type", type);
                    moBundle.putString("data_key_SMSCode", verifyCode);
                    moBundle.putString("data_key_phone", phone);
                    startActivityWithBundle(PasswordSettingActivity.class, moBundle);

                } else if ("1".equals(type)) {
                    Bundle moBundle = new Bundle();
                    moBundle.putString("data_key_code_id", responseBean.getId());
                    startActivityWithBundle(BindPhoneActivity.class, moBundle);
                } else if ("2".equals(type)) {
                    Bundle moBundle = new Bundle();
                    moBundle.putString("data_key_code_id", responseBean.getId());
                    startActivityWithBundle(BindEmailActivity.class, moBundle);
                }
            } else {
                ToastUtil.showToastOnUiThread(this, getString(R.string.verify_code_invalide));
            }
        }

    }
}
