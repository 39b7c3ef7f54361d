/*
 * Fetches one advertisement for a type and position and hands it to the view. The constructor
 * builds an AdversingBusiImpl from the context, so the presenter is usable as soon as it is
 * created. Transport failures reach the view as onError with the same code and message. A
 * successful response is parsed into an AdversingBean, and the view is called only when parsing
 * works and the body code is 200.
 */
package com.zaltero.mobile.ofd.lite.module.mine.presenter;

import app.http.okhttp.HttpCallback;
import app.http.okhttp.ResponseResult;
import app.common.util.JsonUtils;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.mine.Bean.AdversingBean;
import com.zaltero.mobile.ofd.lite.module.mine.business.impl.AdversingBusiImpl;
import com.zaltero.mobile.ofd.lite.module.mine.business.inter.AdversingBusiInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.AdversingViewInter;

public class AdversingPresenter {

    public AdversingBusiInter mAdversingBusi;
    public Context mContext;
    public AdversingViewInter mViewInter;

    public AdversingPresenter(Context context, AdversingViewInter viewInter) {
        this.mContext = context;
        this.mViewInter = viewInter;
        mAdversingBusi = new AdversingBusiImpl(context);
    }

    public void getAdversing(String adType, String position) {

        mAdversingBusi.requestGetAdversing(adType, position,new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String strMsg) {
                super.onFailure(errorCode, strMsg);
                mViewInter.onError(errorCode, strMsg);
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);
                // The body's own code is separate from the transport result, so success here only
                // means a response arrived.
                AdversingBean bean = JsonUtils.fromJson(result.getResult(),AdversingBean.class);
                // Any other outcome, such as an unparsable body or a body code of 500, calls no
                // view method at all, so the view gets neither getAdversing nor onError.
                if (bean != null && bean.getCode() == 200){
                     mViewInter.getAdversing(bean);
                }
            }
        });
    }
}
