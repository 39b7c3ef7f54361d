/*
 * Reads and writes typed values in one SharedPreferences file, named by prefsName and opened in
 * private mode. Every accessor opens that file lazily into the shared static prefs from whatever
 * Context it receives first. Lists are stored as Gson JSON strings through putString and read back
 * through getString.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PreferenceUtil {

    /**
     * Read only while prefs is still null, so changing it after the first access has no effect.
     */
    public static String prefsName = "LOCAL_PROPERTY_SETTINGS";
    public static SharedPreferences prefs;

    public static int getInt(Context context, String key, int defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        // apply() writes to disk asynchronously, but later reads through the same prefs object
        // already see the new value.
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putFloat(key, value).apply();
    }

    public static <T> void putList(Context context, String key, List<T> values) {
        String json = "";
        // A null or empty list is stored as "", which getList reads back as an empty list.
        if (values != null && values.size() > 0) {
            ArrayList<T> list = new ArrayList<>();
            // Copying into an ArrayList means the JSON is always a plain array that getList can
            // parse back as an ArrayList.
            list.addAll(values);
            Gson gson = new Gson();
            json = gson.toJson(list);
        }
        putString(context, key, json);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defValue);
    }

    public static <T> ArrayList<T> getList(Context context, String key, Class<T> valueClass) {
        String json = getString(context, key, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // Generic types are erased at runtime, so the ArrayList<T> type is rebuilt from
            // valueClass for Gson to create elements of the right class.
            Type type = TypeToken.getParameterized(ArrayList.class, valueClass).getType();
            ArrayList<T> list = gson.fromJson(json, type);
            // Gson can return null for JSON such as "null", which falls through to a new empty
            // list.
            if (list != null) {
                return list;
            }
        }
        return new ArrayList<>();
    }

    public static float getFloat(Context context, String key, float defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getFloat(key, defValue);
    }

}
