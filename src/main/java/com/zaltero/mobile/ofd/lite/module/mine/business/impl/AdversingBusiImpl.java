/*
 * Fetches advertising data with one GET to the configured advertising address, sending the given
 * type and platform as query parameters and reporting the outcome only through the supplied
 * callback.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.impl;

import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.HttpCallback;
import app.docfile.localstore.ApiConfig;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.mine.business.inter.AdversingBusiInter;

import java.util.HashMap;

public class AdversingBusiImpl implements AdversingBusiInter {
    public Context mContext;

    public AdversingBusiImpl(Context context) {
        mContext = context;
    }
    @Override
    public void requestGetAdversing(String type, String platform, HttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("platform", platform);
        String url = ApiConfig.ADVERTISING_URL;
        // Null is passed for headers, unlike the signed-in calls in this module, so no header map
        // is built for this request.
        CallbackDispatcher.getWithHeaders(mContext, url, params, null, callback);
    }
}
