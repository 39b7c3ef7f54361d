/*
 * Relays five actions between one MineViewInter and a MineBusiImpl created in the constructor:
 * nickname update, avatar fetch, function-list setup, update check and store navigation. Network
 * results arrive through HttpCallback. The avatar arrives as Base64 text that is decoded into a
 * Bitmap. The update check treats a body code of 200 as success and sends any other code to
 * onError.
 */
package com.zaltero.mobile.ofd.lite.module.mine.presenter;

import app.http.okhttp.HttpCallback;
import app.http.okhttp.ResponseResult;
import app.common.util.JsonUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.MineFunctionBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.VersionBean;
import com.zaltero.mobile.ofd.lite.module.mine.business.impl.MineBusiImpl;
import com.zaltero.mobile.ofd.lite.module.mine.business.inter.MineBusiInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.MineViewInter;

import java.util.List;

public class MinePresenter {

    public MineViewInter mineViewInter;
    public MineBusiInter mineBusiInter;

    public MinePresenter(MineViewInter viewInter) {
        mineBusiInter = new MineBusiImpl();
        this.mineViewInter = viewInter;
    }

    public void updateUserInfo(Context context, String nickName) {
        // Success is not parsed; the view is only told to refresh the name.
        mineBusiInter.requestUseNick(context, nickName, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);
                mineViewInter.updateUserName();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                mineViewInter.onError(code, msg);
            }
        });
    }

    public void requestUserAvatar(Context context) {
        mineBusiInter.requestUserAvatar(context, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);

                // The view gets an avatar only when the result is non-null, non-empty and decodes
                // to a Bitmap. If any of these checks fails, nothing is reported, just as on a
                // transport failure.
                if (responseResult != null) {
                    if (!TextUtils.isEmpty(responseResult.getResult())) {
                        byte[] decodedByte = Base64.decode(responseResult.getResult(), 0);
                        Bitmap bm = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
                        if (bm != null) {
                            mineViewInter.getUserAvatar(bm);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures are not passed to the view.
                super.onFailure(code, msg);
            }
        });
    }

    public void initFunctionData(Context context) {
        List<MineFunctionBean> functionBeanList = mineBusiInter.initFunctionData(context);
        // Both list initializers feed the same setFunctionData, so the view shows whichever list
        // it was given last.
        mineViewInter.setFunctionData(functionBeanList);
    }

    public void initAboutUsFunctionData(Context context) {
        List<MineFunctionBean> functionBeanList = mineBusiInter.initAboutUsFunctionData(context);
        mineViewInter.setFunctionData(functionBeanList);
    }

    /**
     * isNeedTips is not used here and is passed unchanged to checkUpdateResponse. For example,
     * checkUpdate(a, false) reaches the view as checkUpdateResponse(bean, false).
     */
    public void checkUpdate(Activity activity, boolean isNeedTips) {
        mineBusiInter.checkUpdate(activity, new HttpCallback() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                super.onSuccess(responseResult);
                VersionBean versionBean = JsonUtils.fromJson(responseResult.getResult(), VersionBean.class);
                // A body that cannot be parsed becomes onError(-1, ""). A body code other than 200
                // is reported with the server's code and message.
                if (versionBean == null) {
                    mineViewInter.onError(-1, "");
                    return;
                }
                if (versionBean.getCode() == 200) {
                    mineViewInter.checkUpdateResponse(versionBean, isNeedTips);
                } else {
                    mineViewInter.onError(versionBean.getCode(), versionBean.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                mineViewInter.onError(code, msg);
            }
        });
    }

    public void rateToGooglePlay(Activity activity) {
        mineBusiInter.gotoStoreDetail(activity);
    }


}
