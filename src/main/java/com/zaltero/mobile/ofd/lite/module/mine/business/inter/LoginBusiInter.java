/*
 * Declares login requests: third-party, password and verification-code tokens from a
 * RequestLoginBean, a password error count lookup by user name, and a validity check on a typed
 * third-party token, all answered via HttpCallback.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.inter;

import app.http.okhttp.HttpCallback;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestLoginBean;

public interface LoginBusiInter {

    void requestUserServiceThirdLoginToken(RequestLoginBean requestLoginBean, HttpCallback httpCallback);

    void requestUserServicePasswordLoginToken(RequestLoginBean requestLoginBean, HttpCallback httpCallback);

    void requestUserServiceVerifyLoginToken(RequestLoginBean requestLoginBean, HttpCallback httpCallback);

    void requestPassWordErrorCount(String userName, HttpCallback httpCallback);

    void goToVerifyThirdTokenValid(String token, String type, HttpCallback httpCallback);

}
