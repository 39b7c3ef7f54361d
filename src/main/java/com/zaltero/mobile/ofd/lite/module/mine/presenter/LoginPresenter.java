/*
 * Runs third-party login. It starts authorization through UMShareAPI for one of three platforms,
 * checks the third-party token with the backend, then either opens the phone-binding screen for a
 * first-time user or trades the third-party identity for the app's own tokens. doSaveUserInfo
 * stores those tokens in SettingsPrefs and announces the login. Each network step reports to
 * mViewInter instead of calling the next step itself, so the view drives the sequence. The doLogin
 * methods cast mContext to LoginActivity, so the context must be that activity.
 */
package com.zaltero.mobile.ofd.lite.module.mine.presenter;

import app.common.util.JsonUtils;
import app.http.okhttp.ResponseResult;
import app.common.util.SettingsPrefs;
import app.common.util.EventMessage;
import app.docfile.localstore.AppConstants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.LoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestLoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.ThirdLoginInfoBean;
import com.zaltero.mobile.ofd.lite.module.mine.business.impl.LoginBusiImpl;
import com.zaltero.mobile.ofd.lite.module.mine.business.inter.LoginBusiInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.BindPhoneActivity;
import com.zaltero.mobile.ofd.lite.module.mine.view.LoginActivity;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.LoginViewInter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import app.http.okhttp.HttpCallback;

public class LoginPresenter extends BasePresenter {
    /**
     * Set only by the two-argument constructor, like mLoginBusiInter.
     */
    public LoginViewInter mViewInter;
    public LoginBusiInter mLoginBusiInter;
    public final Context mContext;

    /**
     * Leaves mViewInter and mLoginBusiInter null. On such an instance only the doLogin methods,
     * doSaveUserInfo and the phone-binding branch work.
     */
    public LoginPresenter(Context context) {
        this.mContext = context;
    }

    public LoginPresenter(Context context, LoginViewInter viewInter) {
        this.mContext = context;
        this.mViewInter = viewInter;
        mLoginBusiInter = new LoginBusiImpl(context);
    }

    public void doLoginSina(UMShareAPI api,  UMAuthListener authListener) {
        // A new config is set on every call, asking the SDK to authorize whenever user info is
        // requested. The same three steps repeat for WEIXIN and QQ.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        api.setShareConfig(config);
        api.getPlatformInfo((LoginActivity)mContext, SHARE_MEDIA.SINA, authListener);
    }

    public void doLoginWeixin(UMShareAPI api, UMAuthListener authListener) {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        api.setShareConfig(config);
        api.getPlatformInfo((LoginActivity)mContext, SHARE_MEDIA.WEIXIN, authListener);
    }

    public void doSaveUserInfo(LoginBean bean) {
        // A null bean skips everything: nothing is stored, no event is posted and no sign-in is
        // recorded.
        if (bean != null) {
            SettingsPrefs.putString(mContext, SettingsPrefs.USER_ID_KEY, bean.getUser_id());
            SettingsPrefs.putString(mContext, SettingsPrefs.ACCESS_TOKEN_KEY, bean.getAccess_token());
            SettingsPrefs.putString(mContext, SettingsPrefs.REFRESH_TOKEN_KEY, bean.getRefresh_token());
            SettingsPrefs.putString(mContext, SettingsPrefs.USER_ENTERPRISE_ID_KEY, bean.getEnterprise_id());

            // Posted only after all four values are written to SettingsPrefs. The sign-in is then
            // recorded with MobclickAgent under the same user id.
            EventBus.getDefault()
                    .post(new EventMessage(6, LoginActivity.class.getName(), null));
            MobclickAgent.onProfileSignIn(bean.getUser_id());
        }
    }


    public void doLoginQQ(UMShareAPI api, UMAuthListener authListener) {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        api.setShareConfig(config);
        api.getPlatformInfo((LoginActivity)mContext, SHARE_MEDIA.QQ, authListener);
    }


    /**
     * 认证第三方token是否有效，并获取第三方用户信息
     */
    public void requestThirdInfoAndTokenAuth(String thridToken, String authType) {
        mLoginBusiInter.goToVerifyThirdTokenValid(thridToken, authType, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);
                ThirdLoginInfoBean thirdLoginInfoBean = JsonUtils.fromJson(responseResult.getResult(), ThirdLoginInfoBean.class);
                // The parsed bean goes to the view without a null check, so the view receives null
                // if the body cannot be parsed.
                mViewInter.getUserInfoResponseSuccess(thirdLoginInfoBean);

            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                mViewInter.onError(code, msg);

            }
        });
    }


    /**
     * 判断是否需要绑定手机号
     */
    public void isFirstNextRequestServiceLoginToken(ThirdLoginInfoBean thridInfo, Activity activity) {
        // thridInfo and its getUserInfo() must be non-null. A first login passes the whole bean to
        // BindPhoneActivity as a Serializable extra named "thirdInfo", then finishes the calling
        // activity.
        if (thridInfo.getFirstLogin()) { // 跳转至绑定手机号码页面
            Intent intent = new Intent(activity, BindPhoneActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("thirdInfo", thridInfo);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // 请求内部服务器 服务器token
            RequestLoginBean bean = new RequestLoginBean();
            bean.setClient_id("YOUR_CLIENT_ID");
            bean.setClient_secret("YOUR_CLIENT_SECRET");
            bean.setScope(AppConstants.LOGIN_SCOPE);
            bean.setGrant_type("third_auth");
            bean.setApp_id("3");
            // This branch runs only when getFirstLogin() is false, so the flag sent here is always
            // false.
            bean.setFirstLogin(thridInfo.getFirstLogin());// 是否首次登录 true  false

            bean.setOpenId(thridInfo.getUserInfo().getOpenId());
            bean.setConfId(thridInfo.getUserInfo().getConfId());
            bean.setUnionId(thridInfo.getUserInfo().getUnionId());
            // The token exchange uses openId, confId and unionId from the third-party user info
            // together with grant type "third_auth".
            requestServiceLoginToken(bean);
        }
    }


    /**
     * 第三方登录成功后 访问自己的服务器，获取服务器token
     */
    public void requestServiceLoginToken(RequestLoginBean requestLoginBean) {
        mLoginBusiInter.requestUserServiceThirdLoginToken(requestLoginBean, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);
                // The LoginBean is handed to the view as parsed, and may be null. Storing its
                // tokens is left to whoever calls doSaveUserInfo.
                LoginBean loginBean = JsonUtils.fromJson(responseResult.getResult(), LoginBean.class);
                mViewInter.loginSuccess(loginBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                mViewInter.onError(code, msg);
            }
        });

    }

}
