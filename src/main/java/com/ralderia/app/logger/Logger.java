package com.ralderia.app.logger;

import android.util.Log;

/**
 * The program's log: log writes an information line, debug a debug line, both under the given tag.
 */
public class Logger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
