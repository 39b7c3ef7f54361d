/*
 * Drives phone and email binding, profile updates and login for a BindPhoneViewInter. The
 * constructor creates both business objects from the context, so every request method can be
 * called right after construction. Each public method issues one request, and each callback
 * reports to the view. Transport failures always go to onError with the server's code and message.
 * Successes differ: some check a body code, some pass a parsed bean through unchecked, and some
 * report success without reading the body. A failed password login also starts a password error
 * count lookup.
 */
package com.zaltero.mobile.ofd.lite.module.mine.presenter;

import app.http.okhttp.HttpCallback;
import app.http.okhttp.ResponseResult;
import app.common.util.JsonUtils;
import app.docfile.localstore.EventTracker;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.CodeSendBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.LoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.PwdErrorCountBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestLoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.SMSCheckBean;
import com.zaltero.mobile.ofd.lite.module.mine.business.impl.BindPhoneBusiImpl;
import com.zaltero.mobile.ofd.lite.module.mine.business.impl.LoginBusiImpl;
import com.zaltero.mobile.ofd.lite.module.mine.business.inter.BindPhoneBusiInter;
import com.zaltero.mobile.ofd.lite.module.mine.business.inter.LoginBusiInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.BindPhoneViewInter;
import com.mivabex.sdk.utils.GsonUtils;

public class BindPhonePresenter extends BasePresenter {

    public final BindPhoneBusiInter mBindPhoneBusiInter;
    public final BindPhoneViewInter mViewInter;
    public final Context mContext;
    /**
     * Used by the three login methods and by the password error count lookup, while the other
     * business object handles codes and profile changes.
     */
    public final LoginBusiInter mLoginBusiInter;

    public BindPhonePresenter(Context context, BindPhoneViewInter viewInter) {
        this.mContext = context;
        this.mViewInter = viewInter;
        mLoginBusiInter = new LoginBusiImpl(context);
        mBindPhoneBusiInter = new BindPhoneBusiImpl(mContext);
    }

    /**
     * Success depends on the parsed CodeSendBean: body code 0 calls smsCodeResponse, and any other
     * code goes to onError with the body's message. For example, body code 1001 becomes
     * onError(1001, msg).
     */
    public void requestSMSCode(String phone, String token) {
        mBindPhoneBusiInter.requestSMSCode(phone, token, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                mViewInter.onError(errorCode, strMsg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                CodeSendBean bean = JsonUtils.fromJson(result.getResult(), CodeSendBean.class);
                if (bean != null) {
                    if (bean.getCode() == 0) {
                        mViewInter.smsCodeResponse();
                    } else {
                        mViewInter.onError(bean.getCode(), bean.getMsg());
                    }
                } else {
                    // -1 is the code used when the body cannot be parsed into a CodeSendBean, and
                    // the message comes from the app's string resources.
                    mViewInter.onError(-1, mContext.getResources().getString(R.string.get_net_params_err));
                }

            }
        });
    }

    /**
     * Unlike requestSMSCode, any transport success calls smsCodeResponse without reading the body,
     * so a body-level rejection is not reported as an error here.
     */
    public void requestEmailSMSCode(String mEmail, String mToken) {
        mBindPhoneBusiInter.requestSEmailMSCode(mEmail, mToken, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                mViewInter.onError(errorCode, strMsg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                mViewInter.smsCodeResponse();
            }
        });
    }

    /**
     * The SMSCheckBean is handed to the view as parsed, so deciding whether the code matched is
     * left to checkSMSResponse.
     */
    public void requestVerifySMS(String phone, String code, String token) {
        mBindPhoneBusiInter.requestSMSCheck(phone, code, token, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                mViewInter.onError(errorCode, strMsg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                SMSCheckBean checkBean = GsonUtils.toObj(result.getResult(), SMSCheckBean.class);
                mViewInter.checkSMSResponse(checkBean);
            }
        });
    }

    /**
     * Same flow as requestVerifySMS but through the email check request, and both report to the
     * same checkSMSResponse, so the view cannot tell the two apart by callback.
     */
    public void requestEmailVerifySMS(String email, String code, String token) {
        mBindPhoneBusiInter.requestEmailSMSCheck(email, code, token, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                mViewInter.onError(errorCode, strMsg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                SMSCheckBean checkBean = GsonUtils.toObj(result.getResult(), SMSCheckBean.class);
                mViewInter.checkSMSResponse(checkBean);
            }
        });
    }

    /**
     * Sends the key and value together with phone and password, and reports updateResponse on any
     * transport success without reading the body.
     */
    public void requestUpdatePhoneOrEmail(String key, String val, String phone, String pwd) {
        mBindPhoneBusiInter.updateProfile(key, val, phone, pwd, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                mViewInter.onError(errorCode, strMsg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                mViewInter.updateResponse();

            }
        });
    }

    /**
     * Sends only the key and value, with no phone or password, yet reports the same updateResponse
     * as requestUpdatePhoneOrEmail.
     */
    public void requestAddEmail(String key, String val) {
        mBindPhoneBusiInter.requestSetProfile(key, val, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                mViewInter.onError(errorCode, strMsg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                mViewInter.updateResponse();
            }
        });
    }

    /**
     * Verification-code login: the outcome is tracked through EventTracker on both paths, with the
     * server message passed along on failure.
     */
    public void requestServiceLoginTokenByPhoneVerify(RequestLoginBean bean) {

        mLoginBusiInter.requestUserServiceVerifyLoginToken(bean, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                mViewInter.onError(errorCode, strMsg);

                EventTracker.trackCodeLoginFailed(mContext,strMsg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);

                // Tracking happens before the body is parsed, so a success is recorded even if the
                // LoginBean that follows cannot be filled.
                EventTracker.trackCodeLoginSuccess(mContext);

                LoginBean bean = GsonUtils.toObj(result.getResult(), LoginBean.class);
                mViewInter.loginSuccess(bean);
            }
        });
    }

    /**
     * Password login; success passes the parsed LoginBean to loginSuccess, as the other login
     * methods do.
     */
    public void requestServiceLoginTokenByPassword(RequestLoginBean requestLoginBean) {

        mLoginBusiInter.requestUserServicePasswordLoginToken(requestLoginBean, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                // Starts the error count lookup for the same user name with isChange false before
                // reporting the error. The count arrives later through its own callback, so the
                // view first sees onError and then, if the lookup works, getPwdErrorCount.
                getPWDErrorCount(false, requestLoginBean.getUsername());

                mViewInter.onError(errorCode, strMsg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                LoginBean bean = GsonUtils.toObj(result.getResult(), LoginBean.class);
                mViewInter.loginSuccess(bean);
            }
        });
    }
    /**
     * Third-party login token request, handled like the password path but with no tracking and no
     * error count lookup on failure.
     */
    public void requestServiceLoginToken(RequestLoginBean bean) {
        mLoginBusiInter.requestUserServiceThirdLoginToken(bean, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                mViewInter.onError(errorCode, strMsg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                LoginBean bean = GsonUtils.toObj(result.getResult(), LoginBean.class);
                mViewInter.loginSuccess(bean);
            }
        });
    }

    /**
     * isChange is passed unchanged into the callback and given back to the view, so the view can
     * tell which flow asked for the count; the login failure path passes false.
     */
    public void getPWDErrorCount(boolean isChange, String mUserName) {
        mLoginBusiInter.requestPassWordErrorCount(mUserName, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                if (mViewInter != null) {
                    // If this lookup also fails, one failed password login produces two onError
                    // calls, one for the login and one for the count.
                    mViewInter.onError(errorCode, strMsg);
                }
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                PwdErrorCountBean bean = JsonUtils.fromJson(result.getResult(), PwdErrorCountBean.class);
                // An unparsable count body reports nothing, neither a count nor an error.
                if (bean != null) {
                    mViewInter.getPwdErrorCount(isChange, bean);
                }

            }
        });
    }
}
