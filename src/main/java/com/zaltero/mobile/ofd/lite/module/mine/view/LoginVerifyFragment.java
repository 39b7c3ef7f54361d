/*
 * SMS-code login screen hosted as a fragment. Tapping tv_verify checks the phone number and asks
 * BindPhonePresenter to send a code. When smsCodeResponse confirms the code was sent, a 60-second
 * countdown disables that button. Tapping login builds an sms_code grant request with phone, code,
 * app id, user agent and local IP address, and sends it through the presenter. On success the user
 * data is saved and the main screen opens. The countdown timer is kept in a field so that
 * onDestroyView can cancel it.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.ui.base.BaseLayoutFragment;
import app.common.DebouncedClickListener;
import app.common.util.CommonUtils;
import app.common.util.ToastUtil;
import app.docfile.localstore.AppConstants;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.LoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.PwdErrorCountBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestLoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.SMSCheckBean;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.BindPhonePresenter;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.LoginPresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.BindPhoneViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

public class LoginVerifyFragment extends BaseLayoutFragment implements BindPhoneViewInter {

    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.tv_verify)
    public TextView tvVerify;
    @BindView(R.id.tv_privacy)
    public TextView tvPrivacy;
    @BindView(R.id.checkbox_agree)
    public CheckBox checkboxAgree;

    public BindPhonePresenter presenter;
    public CountDownTimer countDownTimer;

    @Override
    public void initListeners() {
        // Onclick dereferences presenter when requesting a code or logging in, so this must run
        // first.
        presenter = new BindPhonePresenter(getContext(), this);
    }

    @Override
    public void onResumed() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    public void initViews() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void gotoLogin() {

    }

    @Override
    public void smsCodeResponse() {
        dismissLoading();
        ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.login_get_verify_success));
        // The countdown starts only after the send is confirmed, so a failed request leaves the
        // button usable.
        startCountDown();
    }

    @Override
    public void checkSMSResponse(SMSCheckBean bean) {
    }

    @Override
    public void getPwdErrorCount(boolean flag, PwdErrorCountBean bean) {
    }

    @Override
    public void updateResponse() {

    }

    @Override
    public void loginSuccess(LoginBean bean) {
        dismissLoading();
        LoginPresenter presenter = new LoginPresenter(getContext());
        presenter.doSaveUserInfo(bean);
        ((BaseUiActivity) getActivity()).startActivityAndFinish(MainActivity.class);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        dismissLoading();
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToastOnUiThread(getActivity(), errorMsg);
        }
    }

    @OnClick({R.id.btn_login, R.id.tv_verify, R.id.fl_back, R.id.tv_account_login})
    public void Onclick(View view) {
        if (DebouncedClickListener.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_login:
                String phone = etPhone.getText().toString().trim();
                // The number must be exactly 11 characters after trimming. For example, "138 0000
                // 0000" keeps its inner spaces, is 13 long, and is rejected.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.please_input_right_phone));
                    return;
                }

                String verifyCode = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.please_input_code));
                    return;
                }

                RequestLoginBean loginBean = new RequestLoginBean();
                loginBean.setClient_id("YOUR_CLIENT_ID");
                loginBean.setClient_secret("YOUR_CLIENT_SECRET");
                // The SMS grant carries phone and code instead of a username and password.
                loginBean.setGrant_type("sms_code");
                loginBean.setScope(AppConstants.LOGIN_SCOPE);

                loginBean.setPhone(phone);
                loginBean.setCode(verifyCode);
                loginBean.setAppId("YOUR_APP_ID");

                // Device details, the user agent and local IP address, go along with the login
                // request.
                loginBean.setUser_agent(CommonUtils.getUserAgent(getContext()));
                loginBean.setClient_addr(CommonUtils.getLocalIpAddress());

                LoginVerifyFragment.this.showLoading(getContext());
                presenter.requestServiceLoginTokenByPhoneVerify(loginBean);
                break;
            case R.id.fl_back:
                getActivity().finish();
                break;
            // Tabs switch in place without starting an activity. The cast requires the host to be
            // a LoginHomeActivity.
            case R.id.tv_account_login:
                // The password page is the host's second tab.
                ((LoginHomeActivity) getActivity()).viewPager.setCurrentItem(1);
                break;
            case R.id.tv_verify:
                String tel = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(tel) || tel.length() != 11) {
                    ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.please_input_right_phone));
                    return;
                }
                LoginVerifyFragment.this.showLoading(getContext());
                // The same purpose value is sent for both registering and logging in.
                presenter.requestSMSCode(tel, "REGISTER_OR_LOGIN");
                break;
            default:
                break;
        }
    }

    /**
     * One timer is reused; calling start again counts down from the full 60 seconds.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            // Sixty seconds in 1-second steps. The label shows whole seconds, so 59,400 ms left
            // displays as 59 followed by the retry suffix.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Setting the view unclickable on each tick keeps it disabled for the whole
                    // run; onFinish restores its clickability and its original text.
                    tvVerify.setClickable(false);
                    tvVerify.setText(millisUntilFinished / 1000 + getString(R.string.login_after_retry));
                }

                @Override
                public void onFinish() {
                    tvVerify.setClickable(true);
                    tvVerify.setText(getString(R.string.login_get_verify_code));
                }
            }.start();
        } else {
            countDownTimer.start();
        }
    }

    /**
     * Clearing the field makes the next startCountDown build a fresh timer instead of restarting a
     * cancelled one.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onSectionChanged(int level) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoading();
        // Cancelling stops ticks from touching tvVerify after the view is destroyed.
        cancelCountDown();
    }
}
