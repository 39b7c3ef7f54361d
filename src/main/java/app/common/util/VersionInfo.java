/*
 * Returns a hard-coded version name and a numeric code that matches its last part.
 */
package app.common.util;

public class VersionInfo {
    public static String getVersionName() {
        return "6.3.0.544";
    }

    public static int getVersionCode() {
        return 544;
    }
}
