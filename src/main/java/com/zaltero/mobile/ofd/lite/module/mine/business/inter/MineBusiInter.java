/*
 * Declares the operations of the mine module: two methods return function lists built from a
 * Context directly, nickname, avatar and update checks answer through HttpCallback, and
 * gotoStoreDetail takes an Activity and returns nothing.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.inter;

import app.http.okhttp.HttpCallback;

import android.app.Activity;
import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.MineFunctionBean;

import java.util.List;

public interface MineBusiInter {

    List<MineFunctionBean> initFunctionData(Context context);

    List<MineFunctionBean> initAboutUsFunctionData(Context context);

    void requestUseNick(Context context, String phone, HttpCallback httpCallback);

    void requestUserAvatar(Context context, HttpCallback httpCallback);

    void checkUpdate(Activity activity, HttpCallback httpCallback);

    void gotoStoreDetail(Activity activity);
}
