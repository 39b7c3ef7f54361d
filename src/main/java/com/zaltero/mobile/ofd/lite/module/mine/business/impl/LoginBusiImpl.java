/*
 * Turns login input into HTTP requests for the auth server. Password and third-party login post
 * form maps to oauth/token, SMS-code login posts the whole bean as JSON, and the error-count and
 * third-party token checks issue GET requests. Form values from the bean go through getNotNull, so
 * a null or empty field is sent as an empty string instead of being left out. The only state is
 * the context given to the constructor, which every request reuses.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.impl;

import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.HttpCallback;
import app.common.util.JsonUtils;
import app.common.util.CommonUtils;
import app.docfile.localstore.AppConstants;
import app.docfile.localstore.ApiConfig;

import android.content.Context;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestLoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.business.inter.LoginBusiInter;

import java.util.HashMap;

/**
 * Builds and sends login-related requests. Each method hands its callback straight to CallbackDispatcher
 * and returns without waiting for a response.
 */
public class LoginBusiImpl implements LoginBusiInter {

    /**
     * Used to build the user_agent value and passed to every CallbackDispatcher call.
     */
    public final Context mContext;

    public LoginBusiImpl(Context context) {
        mContext = context;
    }

    /**
     * Null and "" both yield "", and any other string comes back unchanged, e.g. "abc" stays
     * "abc".
     */
    public String getNotNull(String content) {
        return TextUtils.isEmpty(content)?"":content;
    }

    @Override
    public void requestUserServicePasswordLoginToken(RequestLoginBean bean, HttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", getNotNull(bean.getClient_id()));
        map.put("client_secret", getNotNull(bean.getClient_secret()));
        map.put("scope", getNotNull(bean.getScope()));
        map.put("grant_type", getNotNull(bean.getGrant_type()));
        map.put("username", getNotNull(bean.getUsername()));
        map.put("password", getNotNull(bean.getPassword()));
        // Client address and user agent come from CommonUtils and skip getNotNull, so they are put
        // exactly as those helpers return them.
        map.put("client_addr", CommonUtils.getLocalIpAddress());
        map.put("user_agent", CommonUtils.getUserAgent(mContext));
        // Always sent, as "" when the bean has no code.
        map.put("pwdErrorVerifyCode",getNotNull(bean.getPwdErrorVerifyCode()));

        CallbackDispatcher.post(mContext, ApiConfig.baseUrl + "oauth/token", map, null, callback);
    }

    @Override
    public void requestUserServiceVerifyLoginToken(RequestLoginBean bean, HttpCallback callback) {
        // Every field of the bean is serialized by JsonUtils; none of them passes through
        // getNotNull here.
        String json = JsonUtils.toJson(bean);
        CallbackDispatcher.postTagged(mContext, ApiConfig.baseUrl + "oauth/sms-code/register_or_login", json, null, callback);
    }

    @Override
    public void requestPassWordErrorCount(String userName, HttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // The name is put unchanged, without getNotNull.
        map.put("username", userName);
        CallbackDispatcher.getWithHeaders(mContext, ApiConfig.baseUrl + "oauth/pwd-error-count", map,null, callback);
    }

    @Override
    public void requestUserServiceThirdLoginToken(RequestLoginBean bean, HttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // Profile and verification fields are added only for a first login. nick and sex appear
        // only when non-empty, while phoneNum, verifyCode and confId are always present and
        // default to "".
        if(bean.getFirstLogin()) {
            if(!TextUtils.isEmpty(bean.getNick())){
                map.put("nick", getNotNull(bean.getNick()));
            }
            if(!TextUtils.isEmpty(bean.getSex())){
                map.put("sex", getNotNull(bean.getSex()));
            }
            map.put("phoneNum", getNotNull(bean.getPhoneNum()));
            map.put("verifyCode", getNotNull(bean.getVerifyCode()));
            map.put("confId", getNotNull(bean.getConfId()));
        }
        map.put("unionId", getNotNull(bean.getUnionId()));
        map.put("client_id", getNotNull(bean.getClient_id()));
        map.put("client_secret", getNotNull(bean.getClient_secret()));
        map.put("scope", getNotNull(bean.getScope()));
        map.put("grant_type", getNotNull(bean.getGrant_type()));
        map.put("app_id", getNotNull(bean.getApp_id()));
        // Sent as the string "true" or "false".
        map.put("firstLogin", bean.getFirstLogin()+"");
        map.put("openId", getNotNull(bean.getOpenId()));
        map.put("client_addr", CommonUtils.getLocalIpAddress());
        map.put("user_agent", CommonUtils.getUserAgent(mContext));
        // confId is put again here, so it is present for later logins too. For a first login the
        // HashMap keeps a single entry with the same value.
        map.put("confId", getNotNull(bean.getConfId()));
        CallbackDispatcher.post(mContext, ApiConfig.baseUrl + "oauth/token", map, null, callback);
    }


    @Override
    public void goToVerifyThirdTokenValid(String token, String thirdLoginType, HttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // Each provider key picks the token parameter name, a fixed confId and the endpoint.
        // WEIXIN sends the token as openId to getthirduserinfo4openid, and the other three send it
        // as thirdToken to getthirduserinfo. Any other type sends nothing and the callback is
        // never called. A null type throws NullPointerException from the string switch.
        switch (thirdLoginType) {
            case "WEIXIN":
                map.put("openId", token);
                map.put("confId", "weixin_YOUR_WEIXIN_APP_ID");
                CallbackDispatcher.getWithHeaders(mContext, ApiConfig.baseUrl + "oauth/getthirduserinfo4openid", map, null, callback);
                break;
            case "QQ":
                map.put("thirdToken", token);
                map.put("confId", "qq_YOUR_QQ_APP_ID");
                CallbackDispatcher.getWithHeaders(mContext, ApiConfig.baseUrl + "oauth/getthirduserinfo", map, null, callback);
                break;
            case "SINA":
                map.put("thirdToken", token);
                map.put("confId", "xinlang_YOUR_SINA_APP_KEY");
                CallbackDispatcher.getWithHeaders(mContext, ApiConfig.baseUrl + "oauth/getthirduserinfo", map, null, callback);
                break;
            case "DINGDING":
                map.put("thirdToken", token);
                // Only this confId is built at run time, from AppConstants.dingAppId.
                map.put("confId", "dingding_" + AppConstants.dingAppId);
                CallbackDispatcher.getWithHeaders(mContext, ApiConfig.baseUrl + "oauth/getthirduserinfo", map, null, callback);
                break;
        }
    }


}
