/*
 * Posts the two requests for a scanned QR code: one submits a grantFlag for a uuid, and the other
 * updates the status of that uuid. Each one builds a URL with its parameters in the query string
 * and sends the same values again as a JSON body. Both use auth headers from
 * CommonUtils.buildHeaders and log the body and URL at debug level under TAG before dispatching.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.impl;

import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.HttpCallback;
import app.logging.LogUtil;
import app.common.util.JsonUtils;
import app.common.util.CommonUtils;
import app.docfile.localstore.ApiConfig;

import android.app.Activity;

import com.zaltero.mobile.ofd.lite.module.mine.business.inter.ScanCodeLoginBusiInter;

import java.util.HashMap;

public class ScanCodeLoginBusiImpl implements ScanCodeLoginBusiInter{

    public final String TAG = "ScanCodeLogin";

    @Override
    public void submitQrCodeLogin(Activity activity,String grandFlag, String uuid, HttpCallback callback) {
        // uuid and grantFlag are appended to the query exactly as passed in, and the body repeats
        // the same values.
        String url = ApiConfig.baseUrl + "user-profile/oauth/qrCodeGrant"
                + "?"+ "uuid=" + uuid
                + "&"+ "grantFlag=" + grandFlag;

        HashMap<String, String> headersMap = CommonUtils.buildHeaders(activity);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uuid",uuid);
        paramsMap.put("grantFlag",grandFlag);
        String paramsJson = JsonUtils.toJson(paramsMap);
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "url=" + url);
        CallbackDispatcher.postTagged(activity, url, paramsJson, headersMap, callback);
    }

    @Override
    public void updateQrCodeStatus(Activity activity,String uuid, HttpCallback callback) {

        String url = ApiConfig.baseUrl + "user-profile/oauth/qrCode"
                +"?"+ "uuid=" +uuid;

        HashMap<String, String> headersMap = CommonUtils.buildHeaders(activity);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uuid",uuid);
        // principal is always sent as an empty string.
        paramsMap.put("principal","");
        String paramsJson = JsonUtils.toJson(paramsMap);
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "url=" + url);
        CallbackDispatcher.postTagged(activity, url, paramsJson, headersMap, callback);

    }
}
