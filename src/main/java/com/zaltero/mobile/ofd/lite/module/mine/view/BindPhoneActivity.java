/*
 * Lets the user bind a phone number by typing it, requesting an SMS code and submitting that code.
 * The activity validates input and hands the network work to BindPhonePresenter, which reports
 * back through the BindPhoneViewInter callbacks. The extras decide the submit path. With
 * third-party login info, it builds a login request, and loginSuccess saves the user and opens the
 * main screen. Without it, it asks for a phone update, and updateResponse closes the earlier
 * phone-change screens and posts the new number on EventBus. Each request shows a loading dialog
 * that the success callback or onError dismisses.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.util.EventMessage;
import app.common.DebouncedClickListener;
import app.common.util.ToastUtil;
import app.common.util.ActivityStack;
import app.docfile.localstore.AppConstants;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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
import com.zaltero.mobile.ofd.lite.module.mine.Bean.ThirdLoginInfoBean;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.BindPhonePresenter;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.LoginPresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.BindPhoneViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseUiActivity implements BindPhoneViewInter{

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.tv_verify)
    public TextView tvVerify;

    /**
     * Created by the first successful code request and reused afterwards; cancelCountDown sets it
     * back to null.
     */
    public CountDownTimer countDownTimer;
    public BindPhonePresenter presenter;
    public ThirdLoginInfoBean thirdLoginInfo;
    /**
     * Empty string when the extra is absent; passed unchanged to the phone update request.
     */
    public String codeId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void readExtras(Bundle bundle) {
        // A missing "thirdInfo" extra leaves this null, which makes the bind button update the
        // phone instead of logging in.
        thirdLoginInfo = (ThirdLoginInfoBean) bundle.getSerializable("thirdInfo");
        codeId = bundle.getString("data_key_code_id","");
    }

    @Override
    public void initViews() {
        tvTitle.setText("手机绑定");
    }

    @OnClick({R.id.fl_back, R.id.tv_verify, R.id.btn_bind})
    public void Onclick(View v) {
        // Drops a click that follows the previous one too quickly, on top of the debouncing done
        // by the view binding.
        if (DebouncedClickListener.isFastClick()) return;

        switch (v.getId()){
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_verify:
                String phone = etPhone.getText().toString().trim();
                // Requires exactly 11 characters after trimming, so a 10- or 12-character entry
                // gets a toast and sends no request.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_right_phone));
                    return;
                }
                showCancelableLoadingDialog(activity);
                presenter.requestSMSCode(phone, "REGISTER");
                break;
            case R.id.btn_bind:
                String code = etCode.getText().toString().trim();
                String phoneNumber = etPhone.getText().toString().trim();

                // The phone is validated again because the field may have changed since the code
                // was requested.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_right_phone));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_code));
                    return;
                }
                // The login request combines the typed phone and code with the open id, conf id,
                // union id, nick and sex from the third-party user info; getUserInfo is
                // dereferenced, so it must be non-null here.
                if(thirdLoginInfo!=null){
                    RequestLoginBean loginBean=new RequestLoginBean();
                    loginBean.setFirstLogin(thirdLoginInfo.getFirstLogin());
                    loginBean.setPhoneNum(phoneNumber);
                    loginBean.setVerifyCode(code);
                    loginBean.setClient_id("YOUR_CLIENT_ID");
                    loginBean.setClient_secret("YOUR_CLIENT_SECRET");
                    loginBean.setScope(AppConstants.LOGIN_SCOPE);
                    loginBean.setGrant_type("third_auth");
                    loginBean.setApp_id("YOUR_APP_ID");
                    loginBean.setOpenId(thirdLoginInfo.getUserInfo().getOpenId());
                    loginBean.setConfId(thirdLoginInfo.getUserInfo().getConfId());
                    loginBean.setUnionId(thirdLoginInfo.getUserInfo().getUnionId());
                    loginBean.setNick(thirdLoginInfo.getUserInfo().getNick());
                    loginBean.setSex(thirdLoginInfo.getUserInfo().getSex());

                    showCancelableLoadingDialog(activity);
                    presenter.requestServiceLoginToken(loginBean);
                }else{
                    showCancelableLoadingDialog(activity);
                    // "1" and codeId go to the presenter unchanged, together with the typed phone
                    // and code.
                    presenter.requestUpdatePhoneOrEmail("1",phoneNumber,code,codeId);
                }
                break;
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Each tick disables the verify view and shows the whole seconds left. For example, 42600 ms
     * remaining shows 42 followed by the retry suffix. onFinish re-enables the view and restores
     * the get-code text.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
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
            // An existing timer is restarted from the full 60 seconds instead of a second one
            // being created.
            countDownTimer.start();
        }
    }

    @Override
    public void initListeners() {
        // Onclick calls into presenter, so clicks depend on this having run first.
        presenter = new BindPhonePresenter(this, this);
    }

    @Override
    public void loginSuccess(LoginBean loginBean) {
        dismissLoadingDialog();
        // User info is saved before the switch to MainActivity.
        new LoginPresenter(this).doSaveUserInfo(loginBean);
        startActivityAndFinish(MainActivity.class);
    }

    @Override
    public void getPwdErrorCount(boolean available,PwdErrorCountBean bean) {

    }

    @Override
    public void gotoLogin() {

    }

    @Override
    public void smsCodeResponse() {
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this, getString(R.string.login_get_verify_success));
        // The countdown starts only after a successful code response, so a request that ends in
        // onError leaves no countdown running.
        startCountDown();
    }

    @Override
    public void checkSMSResponse(SMSCheckBean bean) {

    }

    @Override
    public void onDestroy() {
        // cancelCountDown stops pending ticks that would otherwise keep updating tvVerify after
        // the activity is destroyed.
        super.onDestroy();
        dismissLoadingDialog();
        cancelCountDown();
    }

    @Override
    public void onError(int errorCode, String message) {
        // A failure from any request only dismisses the dialog and shows the message it carries.
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this, message);
    }

    @Override
    public void updateResponse() {
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this, getString(R.string.modify_success));
        //绑定成功通知刷新界面
        ActivityStack.getInstance().finishActivitiesByName(PhoneChangeActivity.class.getName());
        ActivityStack.getInstance().finishActivitiesByName(PhoneChangeVerifyActivity.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("data_key", etPhone.getText().toString().trim());
        // The number is read from the field when the response arrives and sent under "data_key"
        // with code 2 and this class's name, so subscribers can refresh their display.
        EventBus.getDefault().post(new EventMessage(2, BindPhoneActivity.class.getName(), bundle));
        finish();
    }
}
