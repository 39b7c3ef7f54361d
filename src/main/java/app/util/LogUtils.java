/*
 * Logging wrappers keyed by tag; only logError writes anything, to the Android error log while the
 * constant DEBUG is true, and the other levels do nothing.
 */
package app.util;

import android.util.Log;

public class LogUtils {

    public static final boolean DEBUG = true;

    public static void logWarn(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logVerbose(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }
}
