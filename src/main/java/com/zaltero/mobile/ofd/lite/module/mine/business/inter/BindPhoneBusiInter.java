/*
 * Declares the requests behind binding a phone or email: sending and checking SMS or email codes
 * with a token, and updating or setting a profile key and value, each answered through an
 * HttpCallback.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.inter;

import app.http.okhttp.HttpCallback;

public interface BindPhoneBusiInter {

    void requestSMSCode(String phone, String token, HttpCallback httpCallback);

    void requestSMSCheck(String phone, String code, String token, HttpCallback httpCallback);

    void updateProfile(String key, String val, String phone, String pwd, HttpCallback httpCallback);

    void requestSetProfile(String key, String val, HttpCallback httpCallback);

    void requestSEmailMSCode(String phone, String token, HttpCallback httpCallback);

    void requestEmailSMSCheck(String email, String code, String token, HttpCallback httpCallback);
}
