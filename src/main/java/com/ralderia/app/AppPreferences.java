/*
 * Reads and writes boolean and int values in a named private SharedPreferences file on each call.
 * Writes use apply, so they show in memory at once and reach disk in the background.
 */
package com.ralderia.app;

import android.content.Context;

/**
 * Stored flags, each in a named preferences file under its key.
 */
public class AppPreferences {
    private final Context mContext;

    AppPreferences(Context context) {
        mContext = context;
    }

    public boolean getBoolean(String file, String key, boolean defValue) {
        return mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public void setBoolean(String file, String key, boolean value) {
        mContext.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * The int accessors are package-private, used by AppSettings for its numeric modes.
     */
    int getInt(String file, String key, int defValue) {
        return mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    void setInt(String file, String key, int value) {
        mContext.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
