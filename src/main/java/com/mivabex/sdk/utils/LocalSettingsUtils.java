/*
 * Persists reader and app settings in one private SharedPreferences file named by PREFS_NAME, with
 * each setter and getter sharing a key. Global flags use fixed keys. Per-document values (page
 * index, clip status, clip rectangle and clip orientation) are keyed by the MD5 hex of the
 * document path, plus a suffix that tells each kind apart, so a path of any length becomes a
 * fixed-length key. Setters write synchronously with commit, so a getter called right afterwards
 * sees the value. Null or empty paths are ignored by setters, and getters return a default for
 * them.
 */
package com.mivabex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.text.TextUtils;

import com.mivabex.sdk.log.LogUtil;

public class LocalSettingsUtils{
    /**
     * Public and not final, so reassigning it sends every later read and write in this class to a
     * different preferences file.
     */
    public static String PREFS_NAME = "LOCAL_SETTINGS";

    public static void setNightMode(Context context,boolean isNight) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("topAppNightMode",isNight);
        editor.commit();
    }

    public static Boolean getNightMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("topAppNightMode", false);
    }
    public static void setTopTipsInclude3DNotify(Context context,boolean isNotify) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("include3DNotify",isNotify);
        editor.commit();
    }

    public static Boolean getTopTipsInclude3DNotify(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, unlike the other flags here, so the notice counts as enabled until it
        // is explicitly turned off.
        return preferences.getBoolean("include3DNotify", true);
    }
    public static void saveLocalLog(Context context,boolean isSave) {
        SharedPreferences bpref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bpref.edit();
        editor.putBoolean("saveLogFlag", isSave);
        editor.commit();
    }
    public static boolean isLocalLog(Context context) {
        SharedPreferences bpref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return bpref.getBoolean("saveLogFlag", false);
    }
    public static void setPageIndex(Context context, String path, int pageIndex) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        LogUtil.d("LocalSettingsUtils","setPageIndex:pageIndex==="+pageIndex);
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The bare MD5 of the path is the page-index key; the clip entries add "_clip",
        // "_clip_rectF" and "_clip_orientation" to that same hash, so the entries for one path
        // never collide.
        editor.putInt(MD5Utils.getMD5(path), pageIndex);
        editor.commit();
    }

    public static int getPageIndex(Context context, String path) {
        if(TextUtils.isEmpty(path)){
            return 0;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 means this path has no saved index, while an empty path returns 0 above, so callers
        // can tell the two cases apart.
        int pageIndex = settings.getInt(MD5Utils.getMD5(path), -1);
        LogUtil.d("LocalSettingsUtils","getPageIndex:pageIndex==="+pageIndex);
        return pageIndex;
    }

    public static void setDocClipStatus(Context context, String path, int status) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(MD5Utils.getMD5(path)+"_clip", status);
        editor.commit();
    }

    public static int getDocClipStatus(Context context, String path) {
        if(TextUtils.isEmpty(path)){
            // CLIP_MODE_NOT is also the result when this path has no stored status.
            return CLIP_MODE_NOT;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(MD5Utils.getMD5(path)+"_clip", CLIP_MODE_NOT);
    }

    public static void setDocClipRectF(Context context, String path, RectF rectF) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int orientation = mConfiguration.orientation; //获取屏幕方向
        // Any orientation other than portrait, including undefined, is recorded as sensor
        // landscape.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if(orientation== Configuration.ORIENTATION_PORTRAIT){
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The rectangle is stored as JSON, and the orientation at save time goes under a sibling
        // key, which getDocClipScreenOrientation reads back.
        String jsonValue = GsonUtils.toJson(rectF);
        editor.putString(MD5Utils.getMD5(path)+"_clip_rectF", jsonValue);
        editor.putInt(MD5Utils.getMD5(path)+"_clip_orientation", screenOrientation);
        editor.commit();
    }

    public static RectF getDocClipRectF(Context context, String path) {
        if(TextUtils.isEmpty(path)){
            return null;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reads the JSON written by setDocClipRectF and turns it back into a RectF through
        // GsonUtils.
        String jsonValue = settings.getString(MD5Utils.getMD5(path)+"_clip_rectF","");
        return GsonUtils.toObj(jsonValue,RectF.class);
    }

    public static int getDocClipScreenOrientation(Context context, String path) {
        if(TextUtils.isEmpty(path)){
            // SCREEN_ORIENTATION_USER is returned both for an empty path and when no orientation
            // was ever saved.
            return ActivityInfo.SCREEN_ORIENTATION_USER;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(MD5Utils.getMD5(path)+"_clip_orientation", ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    public static int getAppVersionCode(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 until putAppVersionCode has stored a value.
        return settings.getInt("appVersionCode", 0);
    }

    public static void putAppVersionCode(Context context,int versionCode){
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("appVersionCode", versionCode);
        editor.commit();
    }
    /**
     * Status codes stored per document by setDocClipStatus.
     */
    public static final int CLIP_MODE_NOT = 1000;
    public static final int CLIP_MODE_AUTO = 1001;
    public static final int CLIP_MODE_MANUAL = 1002;

}
