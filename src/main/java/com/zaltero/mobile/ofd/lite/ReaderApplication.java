/*
 * Application object that records itself and its context in static fields, then initialises app
 * services at startup. On the main thread it reads the privacy-consent flag, sets up logging and
 * MMKV, loads the server settings, configures the HTTP dispatcher and the night mode, and starts
 * crash reporting unless the version name marks a debug build. On a pool thread it then sets up
 * analytics and share platforms and initialises the document SDK library with the license key.
 * Order matters: MMKV is initialised before the stored settings are read, and consent gates the
 * full analytics init and the log init.
 */
package com.zaltero.mobile.ofd.lite;

import app.docfile.localstore.ApiConfig;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.AppConstants;
import app.logging.LogUtil;
import app.common.util.AppFileUtils;
import app.common.util.CommonUtils;
import app.common.util.MmkvStore;
import app.common.util.SettingsPrefs;
import app.common.util.ThreadPools;
import app.http.okhttp.CallbackDispatcher;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.mivabex.sdk.common.Library;
import com.mivabex.sdk.common.OFDException;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class ReaderApplication extends Application {

    public static String TAG = "ReaderApplication";
    /**
     * Set in onCreate; it is null before then.
     */
    public static Context appContext;
    /**
     * Read once in onCreate from "isAgreePrivacyPolicy" (default false); it gates LogUtil.init and
     * the full UMConfigure.init.
     */
    public boolean privacyPolicyAgreed;

    /**
     * Returns the object stored by onCreate; only when instance is still null does it construct a
     * new one.
     */
    public static ReaderApplication getInstance() {
        if (instance == null) {
            instance = new ReaderApplication();
        }

        return instance;
    }

    /**
     * Global-wide usage Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Each stored value falls back to the current static value, so keys that were never saved keep
     * their defaults; load and initLink run last so they see the overrides.
     */
    private void initSdkConfigs() {
        ApiConfig.ip = MmkvStore.getStringOrDefault(SettingsPrefs.NET_IP_KEY, ApiConfig.ip);
        ApiConfig.port = MmkvStore.getStringOrDefault(SettingsPrefs.NET_PORT_KEY, ApiConfig.port);
        ApiConfig.onlineDocIp = MmkvStore.getStringOrDefault(SettingsPrefs.NET_IP_ONLINE_DOC_KEY, ApiConfig.onlineDocIp);
        ApiConfig.onlineDocPort = MmkvStore.getStringOrDefault(SettingsPrefs.NET_PORT_ONLINE_DOC_KEY, ApiConfig.onlineDocPort);
        AppConstants.dingAppId = MmkvStore.getStringOrDefault(SettingsPrefs.DINGDING_APPID_KEY, AppConstants.dingAppId);
        ApiConfig.load();
        ApiUrls.initLink();
    }

    private void applyThemeMode() {
        // A stored true selects MODE_NIGHT_YES; false, the default, selects MODE_NIGHT_NO.
        boolean isDayNightModeDay = SettingsPrefs.getBoolean(this, SettingsPrefs.DAY_NIGHT_MODE_KEY, false);
        if(isDayNightModeDay) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * 初始化umeng
     */
    private void initAnalytics() {
        // preInit always runs, while init runs only when the user has consented to the privacy
        // policy.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "release");
        if (privacyPolicyAgreed) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "release", UMConfigure.DEVICE_TYPE_PHONE, "");
        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        MobclickAgent.setDebugMode(false);
        UMConfigure.setLogEnabled(false);

        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Each share platform is given the same file-provider authority, built from the
        // application package.
        PlatformConfig.setWXFileProvider("com.zaltero.mobile.ofd.lite.fileprovider");

        //QQ appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.zaltero.mobile.ofd.lite.fileprovider");

        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setSinaFileProvider("com.zaltero.mobile.ofd.lite.fileprovider");

        PlatformConfig.setDing(AppConstants.dingAppId);
        PlatformConfig.setDingFileProvider("com.zaltero.mobile.ofd.lite.fileprovider");
    }

    /**
     * Volatile, so a value written by onCreate is visible to pool threads that read it.
     */
    public static volatile ReaderApplication instance;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex must be installed in attachBaseContext, so secondary dex files are loaded
        // before onCreate touches other classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();

        privacyPolicyAgreed = SettingsPrefs.getBoolean(this, "isAgreePrivacyPolicy", false);

        LogUtil.setFileLogEnabled(this, false);
        if (privacyPolicyAgreed) {
            LogUtil.init(this);
        }
        // Initialised before initSdkConfigs, which reads the stored settings through MmkvStore.
        MMKV.initialize(this);
        initSdkConfigs();
        // The disabled flag is set before getInstance creates the dispatcher.
        CallbackDispatcher.disabled = SettingsPrefs.getBoolean(this, SettingsPrefs.NET_DISABLE_KEY, false);
        CallbackDispatcher.getInstance(null, this);

        applyThemeMode();

        // A version name containing "-", such as "1.2.0-beta", counts as debug and skips crash
        // reporting; "1.2.0" turns it on.
        boolean isDebug = CommonUtils.getAppVersionName(this).contains("-");
        if (!isDebug) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }

        // Runs off the main thread, so onCreate returns without waiting; an OFDException from
        // Library.init is only printed and is not rethrown.
        ThreadPools.getThreadPool().execute(() -> {
            initAnalytics();
            // activate  core library to make sdk can work
            try {
                Library.init(this, AppFileUtils.licenseKey, "");
            } catch (OFDException e) {
                e.printStackTrace();
            }
        });
    }

}
