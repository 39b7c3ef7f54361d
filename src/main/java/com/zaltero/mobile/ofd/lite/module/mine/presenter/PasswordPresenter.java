/*
 * Forwards change-password and forgot-password requests to a PasswordBusiImpl built with the given
 * context. Both successes call the same setPasswordResponse, so the view cannot tell the two apart
 * from the callback alone. Both failures call onError with the callback's code and message.
 */
package com.zaltero.mobile.ofd.lite.module.mine.presenter;

import app.http.okhttp.HttpCallback;
import app.http.okhttp.ResponseResult;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.mine.business.impl.PasswordBusiImpl;
import com.zaltero.mobile.ofd.lite.module.mine.business.inter.PasswordBusiInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.PasswordViewInter;

public class PasswordPresenter extends BasePresenter {
    public Context  mContext;
    public PasswordViewInter  mViewInter;
    public PasswordBusiInter mBusiInter;

    public PasswordPresenter(Context  context, PasswordViewInter mViewInter) {
        this.mContext=context;
        this.mViewInter=mViewInter;
        // The business object is built once with the same context kept in mContext, and every
        // request from this presenter goes through it.
        mBusiInter=new PasswordBusiImpl(mContext);
    }

    public void requestChangePassWord(String oldPassword,String newPassword,String confirmPassword){
        // No check is made here that newPassword equals confirmPassword; all three values are
        // forwarded as given.
        mBusiInter.requestChangePassWord(oldPassword, newPassword, confirmPassword, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);
                mViewInter.setPasswordResponse();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                mViewInter.onError(code,msg);
            }
        });
    }

    public void requestForgetPassWord(String email,String authCode,String newPassword){
        // As with the password change, any HTTP success counts as done and the body is never read.
        mBusiInter.requestForgetPassWord(email, authCode, newPassword, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);
                mViewInter.setPasswordResponse();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                mViewInter.onError(code,msg);
            }
        });
    }
}
