/*
 * Runs the confirmation screen for a login request identified by a uuid taken from the launching
 * intent. readExtras stores the uuid in lowercase, and initViews, which relies on that value,
 * creates the presenter and reports the request's status, or shows a failure toast and closes when
 * the uuid is empty. The login and cancel buttons send the user's answer through the presenter.
 * The presenter reports back through loginSuccess, loginCancel or updateQrCodeStatus, and each of
 * these shows a toast and closes the screen, except that a successful status update keeps it open.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.common.DebouncedClickListener;
import app.common.util.ToastUtil;
import app.docfile.localstore.ApiConfig;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.ScanCodeLoginPresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.ScanCodeLoginViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

public class ScanCodeLoginActivity extends BaseUiActivity implements ScanCodeLoginViewInter {

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    public ScanCodeLoginPresenter presenter;
    /**
     * Login request id, shared by the status update and both submit calls; it is null or empty
     * when the intent did not carry it.
     */
    public String uuid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scancode_login;
    }

    @Override
    public void readExtras(Bundle b) {
        uuid = getIntent().getStringExtra("uuid");
        if (!TextUtils.isEmpty(uuid)) {
            // Only lowercased when non-empty, so a null extra stays null instead of throwing.
            uuid = uuid.toLowerCase();
        }
    }

    @Override
    public void initViews() {
        presenter = new ScanCodeLoginPresenter(this);
        tvTitle.setText(getString(R.string.scancode_login_title));
        if (!TextUtils.isEmpty(uuid)) {
            presenter.updateQrCodeStatus(this, uuid);
        } else {
            ToastUtil.showToastOnUiThread(this, getString(R.string.scancode_login_fail));
            finish();
        }
    }

    @OnClick({R.id.fl_back, R.id.btn_login, R.id.btn_cancel_login})
    public void Onclick(View view) {
        // A fast repeat click is dropped here, so one tap cannot submit the answer twice.
        if (DebouncedClickListener.isFastClick()) return;

        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.btn_login:
                // The answer is sent as the string "true" to confirm; the cancel button below
                // sends "false" for the same uuid.
                presenter.submitQrCodeLogin(this, "true", uuid);
                break;
            case R.id.btn_cancel_login:
                presenter.submitQrCodeLogin(this, "false", uuid);
                break;
        }
    }

    @Override
    public void loginCancel() {
        ToastUtil.showToastOnUiThread(this, getString(R.string.scancode_login_cancel));
        finish();
    }

    @Override
    public void loginSuccess() {
        ToastUtil.showToastOnUiThread(this, getString(R.string.scancode_login_success));
        finish();
    }

    @Override
    public void updateQrCodeStatus(boolean success) {
        // A successful status leaves the screen open, so the user can still choose login or
        // cancel.
        if (!success) {
            ToastUtil.showToastOnUiThread(this, getString(R.string.scancode_login_fail));
            finish();
        }
    }

    @Override
    public void initListeners() {
    }

    private void requestQrCode(Context context, HttpCallback callback) {
        CallbackDispatcher.getWithHeaders(context, ApiConfig.ip + ":9000/oauth/qrCode?qrCodeFresh=true"
                , null, null, callback);
    }

}
