/*
 * Shared callbacks for a login redirect and for an error code with its message.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view.inter;

//登录/广告页面基础数据接口
public interface BaseViewInter {
    void gotoLogin();
    void onError(int code, String msg);
}
