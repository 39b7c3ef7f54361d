/*
 * Drives a two-step password recovery screen: step 1 (llOne) takes the phone number, step 2
 * (llTwo) takes the SMS code, and the step field records which panel is showing so the back key
 * can return from step 2 to step 1. Code sending and code checking go to BindPhonePresenter with
 * the purpose "FIND_PWD". The activity handles the answers in smsCodeResponse, checkSMSResponse
 * and onError, each of which first dismisses the loading dialog shown before the request. A passed
 * check hands the phone and code to PasswordSettingActivity as extras. After a code is sent, a
 * 60-second CountDownTimer keeps the verify text unclickable.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.util.CommonUtils;
import app.common.DebouncedClickListener;
import app.common.util.ToastUtil;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class PasswordForgetActivity extends BaseUiActivity implements BindPhoneViewInter {
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.ll_one)
    public LinearLayout llOne;
    @BindView(R.id.ll_two)
    public LinearLayout llTwo;
    @BindView(R.id.et_phone)
    public EditText etPhone;

    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.tv_verify)
    public TextView tvVerify;

    public BindPhonePresenter bindPhonePresenter;
    /**
     * Which panel is visible: 1 shows llOne (phone entry) and 2 shows llTwo (code entry); btn_next
     * raises it and onBackPressed sets it back to 1.
     */
    public int step = 1;
    /**
     * Null until the first successful code request and again after cancelCountDown; otherwise the
     * one timer reused by every later send.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void readExtras(Bundle extras) {

    }

    /**
     * Stops the timer and drops it so no tick writes to tvVerify once the screen is destroyed.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown() {
        // Created only on the first successful send; later sends call start() again on the same
        // timer object.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(DateUtils.SECOND_IN_MILLIS * 60, DateUtils.SECOND_IN_MILLIS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvVerify.setClickable(false);
                    // Shows whole seconds left followed by the login_after_retry text, e.g. 45300
                    // ms left gives 45 by integer division, then the text.
                    tvVerify.setText(millisUntilFinished / DateUtils.SECOND_IN_MILLIS + getString(R.string.login_after_retry));
                }

                @Override
                public void onFinish() {
                    // After the full 60 s the verify text is clickable again and gets its original
                    // label back.
                    tvVerify.setClickable(true);
                    tvVerify.setText(getString(R.string.login_get_verify_code));
                }
            };

            countDownTimer.start();
        } else {
            countDownTimer.start();
        }
    }

    @Override
    public void initViews() {
        tvTitle.setText(R.string.login_forget_password);
        // Every launch starts on the phone panel, matching the initial step of 1.
        llOne.setVisibility(View.VISIBLE);
        llTwo.setVisibility(View.GONE);
    }

    @OnClick({R.id.btn_reset, R.id.btn_next, R.id.tv_verify, R.id.fl_back})
    public void Onclick(View view) {
        if (DebouncedClickListener.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_verify:
                String phone = etPhone.getText().toString().trim();
                // Accepts any trimmed text of exactly 11 characters with no digit check:
                // 13800000000 passes, while a 10-character entry, or one with an inner space
                // making 12, is rejected.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_right_phone));
                    return;
                }
                showCancelableLoadingDialog(this);
                // The loading dialog stays up until smsCodeResponse or onError dismisses it.
                bindPhonePresenter.requestSMSCode(phone, "FIND_PWD");
                break;
            case R.id.btn_next:
                String nextPhone = etPhone.getText().toString().trim();
                // The phone check applies only while step is 1; a press in step 2 skips it and
                // just raises step again.
                if (step == 1 && (TextUtils.isEmpty(nextPhone) || nextPhone.length() != 11)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_right_phone));
                    return;
                }

                step += 1;
                llOne.setVisibility(View.GONE);
                llTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_reset:
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_verify_code));
                    return;
                }

                showCancelableLoadingDialog(this);
                // The phone is read again from etPhone, which keeps its text while its panel is
                // hidden in step 2.
                bindPhonePresenter.requestVerifySMS(etPhone.getText().toString().trim(), code, "FIND_PWD");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_forget;
    }

    @Override
    public void initListeners() {
        bindPhonePresenter = new BindPhonePresenter(this, this);
    }

    @Override
    public void onBackPressed() {
        // On step 1 back leaves the screen; from step 2 it only switches back to the phone panel.
        if (step == 1)
            super.onBackPressed();
        else if (step > 1) {
            llTwo.setVisibility(View.GONE);
            llOne.setVisibility(View.VISIBLE);
            step = 1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        cancelCountDown();
    }

    @Override
    public void onError(int code, String errorMsg) {
        dismissLoadingDialog();
        // token 失效
        if (code == -1002) {
            // After clearing user info it opens login and finishes this screen, yet errorMsg is
            // still toasted below when present.
            CommonUtils.clearUserInfo(this);
            gotoLogin();
        }

        if (!TextUtils.isEmpty(errorMsg))
            ToastUtil.showToastOnUiThread(this, errorMsg);
    }

    @Override
    public void smsCodeResponse() {
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this, getString(R.string.login_get_verify_success));
        // 开始倒计时
        startCountDown();
    }

    @Override
    public void checkSMSResponse(SMSCheckBean bean) {
        dismissLoadingDialog();
        // A null bean only closes the dialog and shows no message.
        if (bean != null) {
            if (bean.getCheckResult()) {
                // 验证成功后 进入下一界面
                Bundle bundle = new Bundle();
                // These keys match what PasswordSettingActivity.readExtras reads, and this type
                // selects its reset mode.
                bundle.putString("data_key_type", PasswordSettingActivity.TYPE_FIND_BACK_PASSWORD);
                bundle.putString("data_key_phone", etPhone.getText().toString().trim());
                bundle.putString("data_key_SMSCode", etCode.getText().toString().trim());
                startActivityWithBundle(PasswordSettingActivity.class, bundle);
            } else {
                // A false result leaves the user on step 2 to enter the code again.
                ToastUtil.showToastOnUiThread(this, getString(R.string.verify_code_invalide));
            }
        }
    }

    @Override
    public void gotoLogin() {
        startActivityAndFinish(LoginActivity.class);
    }

    /**
     * Required by BindPhoneViewInter; this screen does nothing on these callbacks.
     */
    @Override
    public void loginSuccess(LoginBean loginBean) {

    }

    @Override
    public void updateResponse() {

    }

    @Override
    public void getPwdErrorCount(boolean isSuc, PwdErrorCountBean data) {

    }


}
