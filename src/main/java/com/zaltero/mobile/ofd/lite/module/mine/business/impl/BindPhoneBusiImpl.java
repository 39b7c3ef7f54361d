/*
 * Sends the verification-code and contact-binding requests for phones and emails; each method
 * builds a parameter map and hands it to CallbackDispatcher together with the stored context. The
 * two send-code calls go out with no headers. The checks and profile changes attach the map from
 * CommonUtils.buildHeaders, and the SMS check chooses between the two by whether an access token
 * is stored. Results reach callers only through the passed HttpCallback, and the context is the
 * only state kept.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.impl;

import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.HttpCallback;
import app.common.util.CommonUtils;
import app.common.util.SettingsPrefs;
import app.docfile.localstore.ApiConfig;

import android.content.Context;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.module.mine.business.inter.BindPhoneBusiInter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneBusiImpl implements BindPhoneBusiInter {
    /**
     * Used for every dispatch and, in requestSMSCheck, for reading the stored access token.
     */
    public Context mContext;
    public BindPhoneBusiImpl(Context context){
        mContext=context;
    }
    @Override
    public void requestEmailSMSCheck(String email, String code, String type, HttpCallback callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("email",email);
        params.put("type",type);
        params.put("code",code);
        HashMap<String, String>  headers = CommonUtils.buildHeaders(mContext);
        String url = ApiConfig.baseUrl + "oauth/email-code/check";
        // Unlike requestSMSCheck, the email check always sends the built headers, whether or not a
        // token is stored.
        CallbackDispatcher.getWithHeaders(mContext,url,params,headers,callback);
    }

    @Override
    public void requestSEmailMSCode(String email, String type, HttpCallback callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("email",email);
        params.put("type",type);
        String url = ApiConfig.baseUrl + "oauth/email-code/send";
        // Sent with null headers, as requestSMSCode is, so this call does not depend on a stored
        // token.
        CallbackDispatcher.getWithHeaders(mContext,url,params,null,callback);
    }

    @Override
    public void requestSMSCheck(String phone, String code, String type, HttpCallback callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("type",type);
        params.put("code",code);
        HashMap<String, String> headers = CommonUtils.buildHeaders(mContext);
        String url = ApiConfig.baseUrl + "oauth/usr/sms-code/check";
        // The forgotten-password screen checks a code while signed out; like the other signed-out
        // calls it then sends no headers.
        boolean signedIn = !TextUtils.isEmpty(SettingsPrefs.getString(mContext, SettingsPrefs.ACCESS_TOKEN_KEY, ""));
        // signedIn is true only for a non-empty stored access token; with none stored, the empty
        // default makes it false and the headers built above are dropped.
        CallbackDispatcher.getWithHeaders(mContext,url,params,signedIn ? headers : null,callback);
    }

    @Override
    public void requestSMSCode(String phone, String type, HttpCallback callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("type",type);
        // Like the email send, this call goes out without headers.
        String url = ApiConfig.baseUrl + "oauth/sms-code/send/v2";
        CallbackDispatcher.getWithHeaders(mContext,url,params,null,callback);
    }

    @Override
    public void requestSetProfile(String email, String code, HttpCallback callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("email",email);
        params.put("code",code);
        HashMap<String, String>  headers = CommonUtils.buildHeaders(mContext);
        String url = ApiConfig.baseUrl + "user-profile/bind-email";
        // Binds an email to the current profile with its code; unlike updateProfile's email
        // branch, it sends no id.
        CallbackDispatcher.getWithHeaders(mContext,url,params,headers,callback);
    }

    @Override
    public void updateProfile(String type, String newEmail, String code, String id, HttpCallback callback) {
        // Type "2" selects the email change; every other value, null included, takes the phone
        // branch, since "2".equals(type) is false for null.
        if ("2".equals(type)){
            HashMap<String, String> params = new HashMap<>();
            // newEmail carries the new address here, and the new phone number in the other branch.
            params.put("newEmail", newEmail);
            params.put("code",code);
            params.put("id",id);
            HashMap<String, String> headers = CommonUtils.buildHeaders(mContext);
            String url = ApiConfig.baseUrl + "user-profile/update-email";
            CallbackDispatcher.getWithHeaders(mContext, url, params, headers, callback);
        }else {
            try {
                JSONObject object = new JSONObject();
                // The phone change goes as a JSON body over PUT rather than as query parameters;
                // newEmail, code and id are renamed phoneNumber, smsCode and codeId.
                object.put("phoneNumber",newEmail);
                object.put("smsCode",code);
                object.put("codeId",id);
                HashMap<String, String> headers = CommonUtils.buildHeaders(mContext);
                String url = ApiConfig.baseUrl + "user-profile/updatePhone";
                CallbackDispatcher.put(mContext,url,object.toString(),null,headers,callback);
            } catch (JSONException e) {
                // On a JSONException nothing is dispatched and the callback is never called.
                e.printStackTrace();
            }
        }
    }
}
