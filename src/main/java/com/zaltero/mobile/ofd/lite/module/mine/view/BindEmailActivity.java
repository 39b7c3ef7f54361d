/*
 * Screen for entering an e-mail address and the code sent to it. Tapping verify asks the presenter
 * for a code, and its success comes back in smsCodeResponse, which locks the verify button for 60
 * seconds. Tapping bind sends the address and code down one of two presenter paths chosen by
 * codeId. Success comes back in updateResponse, which closes the phone-change screens, posts the
 * address on EventBus and finishes. Errors arrive in onError, and the other BindPhoneViewInter
 * callbacks are empty.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.util.EventMessage;
import app.common.DebouncedClickListener;
import app.common.util.ToastUtil;
import app.common.util.ActivityStack;

import android.os.Bundle;
import android.os.CountDownTimer;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Binds an e-mail address with a code sent to it: a first address (no "data_key_code_id" extra)
 * through bind-email, a changed one, after the old address was verified, through update-email.
 */
public class BindEmailActivity extends BaseUiActivity implements BindPhoneViewInter {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.et_email)
    public EditText etEmail;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.tv_verify)
    public TextView tvVerify;

    public CountDownTimer countDownTimer;
    public BindPhonePresenter presenter;
    public String codeId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_email;
    }

    @Override
    public void readExtras(Bundle bundle) {
        // A missing extra yields an empty string rather than null, and the bind branch treats that
        // as the first-address case.
        codeId = bundle.getString("data_key_code_id", "");
    }

    @Override
    public void initViews() {
        tvTitle.setText(R.string.bind_email);
    }

    @Override
    public void initListeners() {
        presenter = new BindPhonePresenter(this, this);
    }

    @OnClick({R.id.fl_back, R.id.tv_verify, R.id.btn_bind})
    public void Onclick(View v) {
        // When isFastClick reports a tap as too soon, the tap is dropped before any field is read
        // or any request is sent.
        if (DebouncedClickListener.isFastClick()) return;
        String email = etEmail.getText().toString().trim();
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_verify:
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_email));
                    return;
                }
                showCancelableLoadingDialog(activity);
                // The first-bind and change cases both request the code with the same
                // "EMAIL_UPDATE" type. The loading dialog shown just before stays up until
                // smsCodeResponse or onError dismisses it.
                presenter.requestEmailSMSCode(email, "EMAIL_UPDATE");
                break;
            case R.id.btn_bind:
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_email));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_code));
                    return;
                }
                showCancelableLoadingDialog(activity);
                // An empty codeId, including the default from readExtras, means no old address was
                // verified, so the address is added. Otherwise "2" and the verified codeId go with
                // the update request.
                if (TextUtils.isEmpty(codeId)) {
                    presenter.requestAddEmail(email, code);
                } else {
                    presenter.requestUpdatePhoneOrEmail("2", email, code, codeId);
                }
                break;
        }
    }

    private void startCountDown() {
        // Built lazily once and reused for every later code request, so only this one instance
        // ever rewrites the verify button.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvVerify.setClickable(false);
                    // Integer division drops the fraction, so 59999 ms left shows as 59 followed
                    // by the retry text. Clickability is switched off on every tick, which keeps
                    // the button locked for the whole count.
                    tvVerify.setText(millisUntilFinished / 1000 + getString(R.string.login_after_retry));
                }

                @Override
                public void onFinish() {
                    // Only a finished count re-enables the button and restores its label; the
                    // cancel in onDestroy does neither.
                    tvVerify.setClickable(true);
                    tvVerify.setText(getString(R.string.login_get_verify_code));
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    public void smsCodeResponse() {
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this, getString(R.string.login_get_verify_success));
        // The countdown starts only after a successful code request, so a failed request leaves
        // the button usable right away.
        startCountDown();
    }

    @Override
    public void updateResponse() {
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this, getString(R.string.modify_success));
        // Both change screens are closed by class name, so the user does not come back to them
        // after a successful change.
        ActivityStack.getInstance().finishActivitiesByName(PhoneChangeActivity.class.getName());
        ActivityStack.getInstance().finishActivitiesByName(PhoneChangeVerifyActivity.class.getName());
        Bundle bundle = new Bundle();
        // The address is read from the field again here, so it reflects what the field holds now,
        // not a copy kept from the bind tap.
        bundle.putString("data_key", etEmail.getText().toString().trim());
        // Posted as an EventMessage with 4, this class's name and the bundle that carries the
        // address under "data_key".
        EventBus.getDefault().post(new EventMessage(4, BindEmailActivity.class.getName(), bundle));
        finish();
    }

    @Override
    public void onError(int errorCode, String message) {
        dismissLoadingDialog();
        // An empty or null message closes the dialog without showing a toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastOnUiThread(this, message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the views of a destroyed activity; clearing
        // the field lets startCountDown build a fresh timer if it is called again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void gotoLogin() {
    }

    @Override
    public void loginSuccess(LoginBean loginBean) {
    }

    @Override
    public void getPwdErrorCount(boolean isExitPwd, PwdErrorCountBean bean) {
    }

    @Override
    public void checkSMSResponse(SMSCheckBean bean) {
    }
}
