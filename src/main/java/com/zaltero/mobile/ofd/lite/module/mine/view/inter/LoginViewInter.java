/*
 * Adds two result callbacks to the base view contract: one receives ThirdLoginInfoBean data, the
 * other a LoginBean.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view.inter;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.LoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.ThirdLoginInfoBean;

//登录页面基础数据接口

public interface LoginViewInter extends BaseViewInter {

    void getUserInfoResponseSuccess(ThirdLoginInfoBean responseUserInfoBean);

    void loginSuccess(LoginBean userInfoBean);
}
