/*
 * Extends the base view callbacks with five result hooks: an SMS-code acknowledgement, a login
 * result, a password-presence flag with error-count data, an SMS check result and an update
 * acknowledgement.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view.inter;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.LoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.PwdErrorCountBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.SMSCheckBean;

//发送验证码、后台是否有密码、绑定 数据层
public interface BindPhoneViewInter extends BaseViewInter{

    /**
     * 验证码发送成功回调函数
     */
    void smsCodeResponse();

    void loginSuccess(LoginBean userInfoBean); //走绑定，登录成功返回

    void getPwdErrorCount(boolean isExitPwd, PwdErrorCountBean pwdErrorCountBean);//判断是否有密码

    void checkSMSResponse(SMSCheckBean smsCheckBean);

    void updateResponse();

}
