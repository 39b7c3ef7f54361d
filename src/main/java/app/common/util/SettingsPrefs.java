/*
 * Wraps one SharedPreferences file, LOCAL_SETTINGS, behind static typed getters and setters, and
 * names the keys stored in it for login data, reader settings and network settings. The first get,
 * put or remove call opens the file from the context it receives and caches it in the static prefs
 * field. Every later call reuses that field, whatever context it is given. The put methods and
 * remove write with apply, so memory updates at once and disk later. isLoggedIn derives login
 * state from two of these keys.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SettingsPrefs {
    /**
     * The values are the stored key names, so changing one makes data saved under the old name
     * unreachable through the new constant.
     */
    public static String PREFS_NAME = "LOCAL_SETTINGS";
    public static String EXTRA_TITLE_KEY = "SETTING_EXTRA_TITLE";
    public static String EXTRA_CONTENT_KEY = "SETTING_EXTRA_CONTENT";

    public static String ACCESS_TOKEN_KEY = "LOGIN_INFO_access_token";
    public static String USER_ID_KEY = "LOGIN_INFO_USER_ID";
    public static String USER_ENTERPRISE_ID_KEY = "LOGIN_INFO_USER_ENTERPRISE_ID";

    public static String LOGIN_USER_NAME_KEY = "LOGIN_INFO_USER_NAME";
    public static String LOGIN_USER_NAME_CN_KEY = "LOGIN_INFO_USER_NAME_CN";
    public static String DINGDING_APPID_KEY = "setting_dingding_appid";
    public static String LICENSE_SN_KEY = "setting_license_info_sn";
    public static String UUID_KEY = "pref_key_uuid";
    public static String READ_BACKGROUND_KEY = "setting_read_background";
    public static String INK_MODE_KEY = "setting_change_to_ink_mode";
    public static String SINGLE_PAGE_MODE_KEY = "setting_page_when_single_page_mode";
    public static String AUTO_PAGE_READ_KEY = "setting_auto_page_when_read";
    public static String NO_LOCK_SCREEN_KEY = "setting_read_no_lock_screen";
    public static String THIRD_PARTY_USER_ID_KEY = "INCOMING_THIRD_PARTY_USER_ID";
    public static String DAY_NIGHT_MODE_KEY = "MODE_DAY_OR_NIGHT_KEY";
    public static String DEVICE_ID_KEY = "cloud_mobile_deviceid";
    public static String AUTO_ASY_DOC_KEY = "setting_auto_asy_doc";
    public static String NET_DISABLE_KEY = "setting_net_disable";
    public static String NET_IP_KEY = "setting_net_ip";
    public static String NET_PORT_KEY = "setting_net_port";
    public static String NET_IP_ONLINE_DOC_KEY = "setting_net_ip_online_doc";
    public static String NET_PORT_ONLINE_DOC_KEY = "setting_net_port_online_doc";
    public static String REFRESH_TOKEN_KEY = "LOGIN_INFO_refresh_token";

    /**
     * Shared by every typed get, put and remove method and filled lazily on first use. Once it is
     * set, the context argument of those methods is no longer used.
     */
    public static SharedPreferences prefs = null;


    public static void setFirstStart(Context context, boolean isFirstStart) {

        // This writes synchronously with commit and does not use the cached prefs instance, unlike
        // the put methods, which apply.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstStart", isFirstStart);
        editor.commit();
    }

    /**
     * Defaults to true when the flag was never written, so a fresh install counts as a first start
     * until setFirstStart(false) is called.
     */
    public static boolean isFirstStart(Context context) {

        return context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).getBoolean("isFirstStart", true);
    }

    /**
     * Logged in means both the access token and the user id are stored and non-empty. A missing
     * key reads as "" through the defaults, which counts as not logged in.
     */
    public static boolean isLoggedIn(Activity activity) {
        String accessToken = SettingsPrefs.getString(activity, ACCESS_TOKEN_KEY, "");
        String userId = SettingsPrefs.getString(activity, USER_ID_KEY, "");
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId);
    }


    /**
     * A missing key gives defValue. A key stored with another type makes the SharedPreferences
     * typed getters, this one included, throw ClassCastException.
     */
    public static int getInt(Context context, final String key, final int defValue) {
        if (prefs==null){
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defValue);
    }

    public static void putInt(Context context, final String key, final int value) {
        if (prefs==null){
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit()     .putInt(key, value).apply();
    }

    public static String getString(Context context, final String key, final String defValue) {
        if (prefs==null){
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defValue);
    }

    public static boolean getBoolean(Context context, final String key, final boolean defValue) {
        if (prefs==null){
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, final String key, final boolean value) {
        if (prefs==null){
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean(key, value).apply();
    }


    /**
     * SharedPreferences treats a null value passed to putString as removing the key.
     */
    public static void putString(Context context, final String key, final String value) {
        if (prefs==null){
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit()        .putString(key, value).apply();
    }

    public static float getFloat(Context context, final String key, final float defValue) {
        if (prefs==null){
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getFloat(key, defValue);
    }

    public static void remove(Context context, final String key) {
        if (prefs==null){
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit()     .remove(key).apply();
    }

    public static void putFloat(Context context, final String key, final float value) {
        if (prefs==null){
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit()     .putFloat(key, value).apply();
    }
}
