/*
 * Static wrappers over one shared MMKV instance, the library's default store, that read and write
 * booleans, ints, doubles, strings and string maps by key. Every accessor goes through getMMKV,
 * which creates the instance on first use, so the app must initialize MMKV before the first call.
 * A string map is stored as JSON array text under a single key: putStringMap writes it and
 * getStringMap reads it back.
 */
package app.common.util;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MmkvStore {

    public static volatile MMKV kvInstance;

    /**
     * Created on first call; volatile makes the assigned instance visible to other threads.
     */
    public static MMKV getMMKV() {
        if (kvInstance == null) {
            kvInstance = MMKV.defaultMMKV();
        }
        return kvInstance;
    }

    /**
     * Returns null when the key is missing or holds an empty string, and a map otherwise. Objects
     * in the stored array are merged into one map, with later objects overwriting earlier values
     * of the same name. On invalid JSON the error is printed and the partly filled, possibly empty
     * map is returned. getString turns non-string JSON values into their text.
     */
    public static Map<String, String> getStringMap(String key) {
        Map<String, String> folderMap = new HashMap<>();
        //需要的数据已经被保存在sp中
        String decodeString = getMMKV().getString(key, "");
        if (TextUtils.isEmpty(decodeString)) {
            return null;
        }
        try {
            //存在jsonArr中 jsonArr下有多组map<String,String>形式的数据
            JSONArray jsonArr = new JSONArray(decodeString);
            for (int i = 0; i < jsonArr.length(); i++) {
                //对应其中的某一组map<String,String>形式的数据
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                JSONArray names = jsonObj.names();
                if (names != null) {
                    //解析map<String,String>形式的数据放到map中
                    for (int j = 0; j < names.length(); j++)
                        folderMap.put(names.getString(j), jsonObj.getString(names.getString(j)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return folderMap;
    }

    public static void putBoolean(String propertyName, boolean value) {
        getMMKV().encode(propertyName, value);
    }

    /**
     * The getters without a default return MMKV's own default for a missing key; the OrDefault
     * variants let the caller choose it.
     */
    public static String getString(String key) {
        return getMMKV().decodeString(key);
    }

    public static int getInt(String key) {
        return getMMKV().decodeInt(key);
    }

    public static void putString(String key, String value) {
        getMMKV().encode(key, value);
    }

    /**
     * A null map leaves the stored value as it was. Otherwise all entries go into one JSON object,
     * wrapped in a one-element array that replaces the previous value. An entry with a null value
     * is dropped, since org.json's put with null removes the name.
     */
    public static void putStringMap(String key, Map<String, String> map) {
        if (map == null)
            return;
        JSONArray jsonArr = new JSONArray();
        Iterator iter = map.entrySet().iterator();
        JSONObject obj = new JSONObject();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key2 = (String) entry.getKey();
            String value = (String) entry.getValue();
            try {
                obj.put(key2, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        jsonArr.put(obj);
        putString(key, jsonArr.toString());
    }

    public static double getDoubleOrDefault(String propertyName, double defaultValue) {
        return getMMKV().decodeDouble(propertyName, defaultValue);
    }

    public static double getDouble(String propertyName) {
        return getMMKV().decodeDouble(propertyName);
    }
    public static void putDouble(String propertyName, double value) {
        getMMKV().encode(propertyName, value);
    }

    public static boolean getBoolean(String propertyName) {
        return getMMKV().decodeBool(propertyName);
    }
    public static boolean getBooleanOrDefault(String propertyName, boolean defaultValue) {
        return getMMKV().decodeBool(propertyName, defaultValue);
    }

    public static String getStringOrDefault(String propertyName, String defaultValue) {
        return getMMKV().decodeString(propertyName, defaultValue);
    }

    public static int getIntOrDefault(String propertyName, int defaultValue) {
        return getMMKV().decodeInt(propertyName, defaultValue);
    }
    public static void putInt(String settingName, int value) {
        getMMKV().encode(settingName, value);
    }
}
