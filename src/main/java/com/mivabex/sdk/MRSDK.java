package com.mivabex.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.LocalSettingsUtils;

/**
 * SDK tools class.
 */
@SuppressWarnings("unused")
public class MRSDK {
    public static final String TAG = "MRSDK";

    /**
     * Get SDK version name.
     *
     * @return SDK version name.
     */
    public static String getVersionName() {
        // Keep this in step with getVersionCode and with the copy of the name in getMajorVersion.
        return "3.3.0.233";
    }

    /**
     * Get SDK version code.
     *
     * @return SDK version code.
     */
    public static int getVersionCode() {
        return 233;
    }

    /**
     * Get SDK major version code, falls back to 3.
     *
     * @return SDK Major version code
     */
    public static int getMajorVersion() {
        String VersionName = "3.3.0.233";
        String versionStr = "3";
        if (!TextUtils.isEmpty(VersionName)) {
            String[] parts = VersionName.split("\\.");
            if (parts.length > 0 && !TextUtils.isEmpty(parts[0]) && TextUtils.isDigitsOnly(parts[0])) {
                versionStr = parts[0];
            }
        }
        // versionStr is digits only here, either the parsed part or the fallback.
        return Integer.valueOf(versionStr);
    }

    /**
     * Get the name of the app that the SDK is running on.
     *
     * @param context The context.
     * @return App name.
     */
    public static String getAppName(Context context) {
        // Null context returns null. Any failure, such as a missing label, is logged and also
        // yields null.
        try {
            if (context == null) {
                return null;
            }
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Throwable e) {
            LogUtil.exception(TAG, e);
            return null;
        }
    }

    /**
     * Get the version code of the app that the SDK is running on.
     *
     * @param context The context.
     * @return  App version code.
     */
    public static int getAppVersionCode(Context context) {
        try {
            // An unknown package is logged and gives 0 instead of throwing.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.exception(TAG, e);
            return 0;
        }
    }

    /**
     * Enable or disable recording local operation logs.
     *
     * @param context The context.
     * @param save False: disable, true: enable.
     */
    public static void setLocalLog(Context context ,boolean save){
        LocalSettingsUtils.saveLocalLog(context, save);
    }
}
