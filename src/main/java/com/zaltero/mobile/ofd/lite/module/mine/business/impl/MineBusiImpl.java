/*
 * Backs the profile screen. It sends the update check and the profile requests through
 * CallbackDispatcher, builds the fixed menu item lists, and opens an app store page for this
 * package. Store routing depends on the device locale and brand. Each store Intent is started only
 * after resolveActivity confirms a handler, while the browser fallback goes through a chooser
 * instead. The class holds no fields, so each call depends only on its arguments.
 */
package com.zaltero.mobile.ofd.lite.module.mine.business.impl;

import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.HttpCallback;
import app.common.util.CommonUtils;
import app.common.util.ToastUtil;
import app.docfile.localstore.ApiConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.MineFunctionBean;
import com.zaltero.mobile.ofd.lite.module.mine.business.inter.MineBusiInter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineBusiImpl implements MineBusiInter {

    @Override
    public void checkUpdate(Activity activity, HttpCallback callback) {
        // Fixed query values identify the app to the update endpoint, and no extra headers are
        // passed.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "0");
        map.put("app", "OFD");
        CallbackDispatcher.getWithHeaders(activity, ApiConfig.checkUpdateUrl, map,null, callback);
    }

    /**
     * Targets one store app package. If that app is missing, resolveActivity returns null and
     * nothing happens, with no message to the user.
     */
    private void gotoSamsungMarket(Activity activity) {
        Uri uri = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.sec.android.app.samsungapps");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    private void openUrl(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);

        // The flag goes on the inner Intent, and the chooser with an empty title lets the user
        // pick which app opens the URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent it = Intent.createChooser(intent, "");
        activity.startActivity(it);
    }

    @Override
    public void gotoStoreDetail(Activity activity) {

        String language = activity.getResources().getConfiguration().locale.getLanguage();
        String country = activity.getResources().getConfiguration().locale.getCountry();
        // If either value is missing, the method ends without opening anything.
        if (language == null || country == null) {
            return;
        }
        // Only the zh-CN locale uses local app markets, and every other locale takes the Play
        // Store branch. For example, zh-TW falls to the else branch because its country is not CN.
        if (language.equals("zh") && country.equals("CN")) {
            boolean hasApply = CommonUtils.isAppMarketAvailable(activity);
            // With no market app the user sees a toast and no Intent is built.
            if (!hasApply) {
                ToastUtil.showToastOnUiThread(activity, activity.getString(R.string.not_install_app_market));
                return;
            }
            if ("samsung".equals(Build.BRAND)) {
                gotoSamsungMarket(activity);
            } else {
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // If no market resolves the URI, the method returns silently.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // When the Play Store app cannot handle the Intent, the store web page opens instead.
            // That URL carries a fixed package id, not getPackageName().
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                openUrl(activity, "https://play.google.com/store/apps/details?id=com.zaltero.mobile.ofd.lite");
            }
        }

    }

    @Override
    public List<MineFunctionBean> initFunctionData(Context context) {

        // Builds four items in display order: setting, feedback, check update, about us. Thickness
        // alternates 1, 8, 1, 8. Titles are read through the given context, so they follow its
        // locale.
        List<MineFunctionBean> list = new ArrayList<>();
        MineFunctionBean mineFunctionBean = new MineFunctionBean();
        mineFunctionBean.setSrcId(R.mipmap.mine_setting);
        mineFunctionBean.setTitle(context.getString(R.string.mine_setting));
        mineFunctionBean.setThickness(1);
        list.add(mineFunctionBean);

        MineFunctionBean mineFunctionBean2 = new MineFunctionBean();
        mineFunctionBean2.setSrcId(R.mipmap.mine_feed);
        mineFunctionBean2.setTitle(context.getString(R.string.mine_feedback));
        mineFunctionBean2.setThickness(8);
        list.add(mineFunctionBean2);

        MineFunctionBean mineFunctionBean3 = new MineFunctionBean();
        mineFunctionBean3.setSrcId(R.mipmap.mine_check_update);
        mineFunctionBean3.setTitle(context.getString(R.string.mine_check_update));
        mineFunctionBean3.setThickness(1);
        list.add(mineFunctionBean3);

        MineFunctionBean mineFunctionBean4 = new MineFunctionBean();
        mineFunctionBean4.setSrcId(R.mipmap.mine_about_me);
        mineFunctionBean4.setTitle(context.getString(R.string.mine_about_us));
        mineFunctionBean4.setThickness(8);
        list.add(mineFunctionBean4);
        return list;
    }

    @Override
    public List<MineFunctionBean> initAboutUsFunctionData(Context context) {
        List<MineFunctionBean> list = new ArrayList<>();

        MineFunctionBean mineFunctionBean = new MineFunctionBean();
        mineFunctionBean.setSrcId(R.mipmap.about_us_share);
        mineFunctionBean.setTitle(context.getString(R.string.mine_about_us_share));

        MineFunctionBean mineFunctionBean2 = new MineFunctionBean();
        mineFunctionBean2.setSrcId(R.mipmap.about_us_score);
        mineFunctionBean2.setTitle(context.getString(R.string.mine_about_us_score));

        // Adding share before score sets their positions in the list.
        list.add(mineFunctionBean);
        list.add(mineFunctionBean2);

        return list;
    }


    @Override
    public void requestUseNick(Context context, String nick, HttpCallback callback) {
        // Auth headers are built first, then the nickname is sent as nameCn in the body of a PUT.
        HashMap<String, String> headersMap = CommonUtils.buildHeaders(context);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nameCn",nick);
            CallbackDispatcher.put(context, ApiConfig.baseUrl + "user-profile/update",jsonObject.toString(),null,headersMap, callback);
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the callback is never called.
            e.printStackTrace();
        }

    }

    @Override
    public void requestUserAvatar(Context context, HttpCallback callback) {
        HashMap<String, String> headersMap = CommonUtils.buildHeaders(context);
        // Sends no query parameters, only the headers from buildHeaders.
        CallbackDispatcher.getWithHeaders(context, ApiConfig.baseUrl + "user-profile/avatar/local/base64",null, headersMap, callback);
    }

}
