/*
 * Holds the path of a JSON config file under the external storage directory, plus a static
 * autoTestEnabled flag.
 */
package app.common;

import android.os.Environment;

public class AutoTestConfig {
    public static final String configPath = Environment.getExternalStorageDirectory() + "/FxkpOFD/mrsdk/autoTest/config.json";
    public static boolean autoTestEnabled;
}
