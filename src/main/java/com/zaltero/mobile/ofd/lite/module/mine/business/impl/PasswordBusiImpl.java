/*
 * Sends the two password requests. A password change is posted with headers from
 * CommonUtils.buildHeaders, and a phone-based reset is sent as a PUT with no headers. Both put
 * their arguments into a JSON body and return once CallbackDispatcher has the request.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.impl;

import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.HttpCallback;
import app.common.util.CommonUtils;
import app.docfile.localstore.ApiConfig;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.mine.business.inter.PasswordBusiInter;

import java.util.HashMap;

import org.json.JSONObject;

public class PasswordBusiImpl implements PasswordBusiInter {

    public Context mContext;

    public PasswordBusiImpl(Context context){
        mContext = context;
    }

    @Override
    public void requestChangePassWord(String userId, String oldPsd, String newPsd, HttpCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("oldPwd", oldPsd);
            jsonObject.put("newPwd", newPsd);
            HashMap<String, String> headersMap = CommonUtils.buildHeaders(mContext);
            CallbackDispatcher.postTagged(mContext, ApiConfig.baseUrl + "user-profile/pwd/changePwd", jsonObject.toString(), headersMap, callback);
        } catch (Exception e) {
            // Any exception while building or dispatching is only printed, and the callback is
            // never called.
            e.printStackTrace();
        }
    }

    @Override
    public void requestForgetPassWord(String phone, String verifyCode, String newPsd, HttpCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            // The verification code is sent under the key smsCode.
            jsonObject.put("smsCode", verifyCode);
            jsonObject.put("newPwd", newPsd);
            CallbackDispatcher.put(mContext, ApiConfig.baseUrl + "oauth/pwd/findPwd/phone",jsonObject.toString(),null,null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
