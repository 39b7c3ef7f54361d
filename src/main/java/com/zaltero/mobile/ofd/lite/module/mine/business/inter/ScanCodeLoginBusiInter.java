/*
 * Declares two QR code login requests, each taking an Activity and the scanned content: a status
 * update, and a login submission that also carries a phone.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.inter;

import app.http.okhttp.HttpCallback;

import android.app.Activity;

public interface ScanCodeLoginBusiInter {

     void updateQrCodeStatus(Activity activity, String content, HttpCallback httpCallback);

     void submitQrCodeLogin(Activity activity, String content, String phone, HttpCallback httpCallback);
}
