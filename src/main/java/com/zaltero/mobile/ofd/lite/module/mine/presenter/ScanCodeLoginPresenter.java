/*
 * Presenter for signing in another device by scanning its code. Both requests go through one
 * ScanCodeLoginBusiImpl created with the presenter, and every result goes to the single view fixed
 * at construction. The scan step tells the view only true or false. The submit step ends in
 * loginSuccess, loginCancel or the same false status.
 */
package com.zaltero.mobile.ofd.lite.module.mine.presenter;

import app.http.okhttp.HttpCallback;
import app.http.okhttp.ResponseResult;

import android.app.Activity;

import com.zaltero.mobile.ofd.lite.module.mine.business.impl.ScanCodeLoginBusiImpl;
import com.zaltero.mobile.ofd.lite.module.mine.business.inter.ScanCodeLoginBusiInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.ScanCodeLoginViewInter;

/**
 * QR-code sign-in on another device: marks the code as scanned, then grants or refuses it. A failed
 * request of either step reports the code as not usable.
 */
public class ScanCodeLoginPresenter extends BasePresenter {

    public final ScanCodeLoginBusiInter mBusiInter = new ScanCodeLoginBusiImpl();
    public final ScanCodeLoginViewInter mViewInter;

    public ScanCodeLoginPresenter(ScanCodeLoginViewInter viewInter) {
        this.mViewInter = viewInter;
    }

    public void updateQrCodeStatus(Activity activity, String uuid) {
        mBusiInter.updateQrCodeStatus(activity, uuid, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                // The base HttpCallback handling runs before the view is told, so the behaviour it
                // adds is kept on every failure.
                super.onFailure(errorCode, strMsg);
                mViewInter.updateQrCodeStatus(false);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                mViewInter.updateQrCodeStatus(true);
            }
        });
    }

    /**
     * grantFlag "true" signs the other device in, "false" refuses it.
     */
    public void submitQrCodeLogin(Activity activity, String grantFlag, String uuid) {
        mBusiInter.submitQrCodeLogin(activity, grantFlag, uuid, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                // A failed submit reuses updateQrCodeStatus(false), so loginCancel is reached only
                // when the server accepted a refusal.
                mViewInter.updateQrCodeStatus(false);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                // Exact, case-sensitive match: "TRUE", null or any other value leads to
                // loginCancel, even though the request itself succeeded.
                if ("true".equals(grantFlag)) {
                    mViewInter.loginSuccess();
                } else {
                    mViewInter.loginCancel();
                }
            }
        });
    }
}
