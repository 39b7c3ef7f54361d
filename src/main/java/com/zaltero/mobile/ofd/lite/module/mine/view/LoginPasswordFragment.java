/*
 * Password login screen hosted as a fragment. It validates account, password and, when its row is
 * visible, a verify code. It then builds a password-grant request with the password RSA-encrypted
 * and hands it to BindPhonePresenter. The presenter reports back through loginSuccess, onError and
 * getPwdErrorCount. The verify-code row becomes visible only when getPwdErrorCount receives a
 * non-empty code, and that visibility later decides both whether the code is required and whether
 * it is sent. The loading dialog shown before a request is dismissed by loginSuccess, onError or
 * onDestroyView.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.ui.base.BaseLayoutFragment;
import app.common.DebouncedClickListener;
import app.common.util.RsaEncryptor;
import app.common.util.ToastUtil;
import app.docfile.localstore.AppConstants;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class LoginPasswordFragment extends BaseLayoutFragment implements BindPhoneViewInter {

    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.et_password)
    public EditText etPassword;
    @BindView(R.id.et_code)
    public EditText etCode;

    @BindView(R.id.image_code)
    public ImageView imageCode;

    @BindView(R.id.rl_code)
    public RelativeLayout rlCode;
    @BindView(R.id.tv_change)
    public TextView tvChange;

    public BindPhonePresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_password;
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void initListeners() {
        // Onclick dereferences presenter for login and refresh, so this must run before any click
        // is handled.
        presenter = new BindPhonePresenter(getActivity(), this);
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
    }

    @Override
    public void checkSMSResponse(SMSCheckBean bean) {
    }

    @Override
    public void getPwdErrorCount(boolean flag, PwdErrorCountBean bean) {
        // A missing bean or data object leaves the screen unchanged.
        if (bean != null) {
            if (bean.getData() != null) {
                String code = bean.getData().getPwdErrorVerifyCode();
                // An empty code does not hide the row, so once shown it stays visible for the life
                // of this view.
                if (!TextUtils.isEmpty(code)) {
                    rlCode.setVisibility(View.VISIBLE);

                    // The verify code image arrives as a data URI: "<header>,<base64>"
                    String img = code.split(",")[1];
                    // If the decoded bytes are not an image, decodeByteArray yields null rather
                    // than throwing.
                    byte[] decode = Base64.decode(img, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    imageCode.setImageBitmap(bitmap);
                }
                // This check runs independently of the image branch, so the status message can
                // appear with or without a new image. flag picks the message: true gives the
                // already-locked text, false the recover-password text.
                if ("2".equals(bean.getData().getStatus())) {
                    //已锁定
                    if (flag) {
                        ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.account_already_lock));
                    } else {
                        ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.find_back_password_unlock));
                    }
                }
            }
        }

    }

    @Override
    public void updateResponse() {

    }

    @Override
    public void loginSuccess(LoginBean bean) {
        // The user data is persisted through a new LoginPresenter before the main screen replaces
        // the login flow. The cast assumes the host activity is a BaseUiActivity.
        dismissLoading();
        LoginPresenter presenter = new LoginPresenter(getContext());
        presenter.doSaveUserInfo(bean);
        ((BaseUiActivity) getActivity()).startActivityAndFinish(MainActivity.class);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // An empty message only dismisses the loading dialog and shows no toast.
        dismissLoading();
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToastOnUiThread(getActivity(), errorMsg);
        }
    }

    @OnClick({R.id.btn_login, R.id.tv_forget_password, R.id.fl_back, R.id.tv_change})
    public void Onclick(View view) {
        // Rapid repeated taps are dropped here, in addition to the debouncing listener the view
        // binding installs.
        if (DebouncedClickListener.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_login:
                // Input is trimmed, so whitespace-only account or password counts as empty.
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.please_input_account));
                    return;
                }
                String pwd = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.input_password));
                    return;
                }
                // The code is read every time, but it is only checked when the row is visible.
                String verifyCode = etCode.getText().toString().trim();
                if (rlCode.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(verifyCode)) {
                        ToastUtil.showToastOnUiThread(getActivity(), "请输入校验码");
                        return;
                    }
                }
                RequestLoginBean loginBean = new RequestLoginBean();
                loginBean.setClient_id("YOUR_CLIENT_ID");
                loginBean.setClient_secret("YOUR_CLIENT_SECRET");
                loginBean.setGrant_type("password");
                loginBean.setScope(AppConstants.LOGIN_SCOPE);

                loginBean.setUsername(phone);
                // The password bytes are encrypted with the public key, and only the result goes
                // into the request, never the plain text.
                String encrypt = RsaEncryptor.encryptWithPublicKey(pwd.getBytes());
                loginBean.setPassword(encrypt);
                // Only a visible row sends its code, so text left in a hidden field is not
                // submitted.
                if (rlCode.getVisibility() == View.VISIBLE) {
                    loginBean.setPwdErrorVerifyCode(verifyCode);
                }
                // The presenter's callbacks are where this dialog gets dismissed.
                LoginPasswordFragment.this.showLoading(getActivity());
                presenter.requestServiceLoginTokenByPassword(loginBean);
                break;
            case R.id.tv_forget_password:
                startActivityWithoutExtras(PasswordForgetActivity.class);
                break;
            case R.id.fl_back:
                getActivity().finish();
                break;
            case R.id.tv_change:
                // Refreshing calls getPWDErrorCount with flag true, so a locked response shows the
                // already-locked message and any returned code replaces the image.
                String tel = etPhone.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.please_input_account));
                    return;
                }
                presenter.getPWDErrorCount(true, tel);
                break;
            default:
                break;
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
        // Dismissing the loading dialog here keeps a pending request from leaving it on screen
        // after the view is gone.
        super.onDestroyView();
        dismissLoading();
    }
}
