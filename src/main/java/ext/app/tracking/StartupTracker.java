package ext.app.tracking;

import android.app.Activity;
import android.os.SystemClock;

import com.ralderia.app.logger.Logger;

/**
 * Logs how long after boot each start of a screen happens.
 */
public class StartupTracker {
    public static void trackStart(Activity activity) {
        Logger.log("StartupTracker", activity.getClass().getSimpleName() + " started at " + SystemClock.uptimeMillis() + " ms");
    }
}
