/*
 * Wraps one private SharedPreferences file per name and keeps one helper per name in a static map,
 * so getHelper returns the same instance on repeat calls. Reads return the caller's default or a
 * type-specific sentinel when the key is null or missing. Writes commit synchronously and return
 * commit's result, or false for a null key.
 */
package com.mivabex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SpHelper {

    public SharedPreferences preferences;

    /**
     * Created lazily by getHelper and keyed by config name; only the static synchronized getHelper
     * methods touch it.
     */
    public static Map<String, SpHelper> helperCache;

    public SpHelper(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
    public void clearPreference() {
        // Removes every key in this file, not only the keys written through this helper.
        preferences.edit().clear().commit();
    }

    public boolean containPreference(String key) {
        return key == null ? false : preferences.contains(key);
    }

    public boolean readBooleanFromPreference(String key, boolean defaultValue) {
        // A null key returns false even when defaultValue is true.
        return key == null ? false : preferences.getBoolean(key, defaultValue);
    }

    public float readFloatFromFromPreference(String key) {
        // -2 is the float sentinel here, while the int and long readers without a default use -1.
        return key == null ? -2 : preferences.getFloat(key, -2);
    }

    public float readFloatFromFromPreference(String key, float defaultValue) {
        return key == null ? defaultValue : preferences.getFloat(key, defaultValue);
    }

    public int readIntFromFromPreference(String key) {
        return key == null ? -1 : preferences.getInt(key, -1);
    }

    public int readIntFromFromPreference(String key, int defaultValue) {
        return key == null ? defaultValue : preferences.getInt(key, defaultValue);
    }

    public long readLongFromPreference(String key) {
        return key == null ? -1 : preferences.getLong(key, -1);
    }

    public String readPreference(String key) {
        // Null both for a null key and for an absent key.
        return key == null ? null : preferences.getString(key, null);
    }

    public String readPreference(String key, String defaultVal) {
        return key == null ? defaultVal : preferences.getString(key, defaultVal);
    }

    public boolean removePreference(String key) {
        // Returns commit's result, so a failed write to disk shows up as false.
        return key == null ? false : preferences.edit().remove(key).commit();
    }

    public boolean writeBooleanToPreference(String key, boolean value) {
        return key == null ? false : preferences.edit().putBoolean(key, value).commit();
    }

    public boolean writeFloatToPreference(String key, float value) {
        return key == null ? false : preferences.edit().putFloat(key, value).commit();
    }

    public boolean writeIntToPreference(String key, int value) {
        return key == null ? false : preferences.edit().putInt(key, value).commit();
    }

    public boolean writeLongToPreference(String key, long value) {
        return key == null ? false : preferences.edit().putLong(key, value).commit();
    }

    public boolean writePreference(String key, String value) {
        // A null value is refused with false and the stored value is left unchanged; deleting a
        // key goes through removePreference.
        return key == null || value == null ? false : preferences.edit().putString(key, value).commit();
    }

    public static synchronized SpHelper getHelper(Context context) {
        // All callers without a name share the "default_preference" file.
        return getHelper(context, "default_preference");
    }

    public static synchronized SpHelper getHelper(Context context, String configName) {
        // Returns null for a null name or context, so callers must check the result.
        if (configName == null || context == null) {
            return null;
        }
        if (helperCache == null) {
            helperCache = new HashMap<String, SpHelper>();
        }
        if (!helperCache.containsKey(configName)) {
            // Both getHelper overloads are static synchronized, so the cache lookup and insert
            // already run under the SpHelper.class lock.
            synchronized (SpHelper.class) {
                if (!helperCache.containsKey(configName)) {
                    // Uses the application context, so the long-lived cached helper does not keep
                    // the caller's context alive.
                    SpHelper helper = new SpHelper(context.getApplicationContext(), configName);
                    helperCache.put(configName, helper);
                }
            }
        }
        return helperCache.get(configName);
    }

}
