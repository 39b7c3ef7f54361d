/*
 * Declares password change with the old password and a token, and password reset by phone and
 * code.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.inter;

import app.http.okhttp.HttpCallback;

public interface PasswordBusiInter {

    void requestChangePassWord(String oldPassword, String newPassword, String token, HttpCallback httpCallback);

    void requestForgetPassWord(String phone, String password, String code, HttpCallback httpCallback);
}
