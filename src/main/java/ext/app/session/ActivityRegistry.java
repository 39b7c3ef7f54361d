/*
 * Keeps the activity now in front in a single registry instance. prepare must run before register,
 * because register captures the instance at that moment. The application lifecycle callbacks it
 * installs pass only resume and pause events to that instance; the other callbacks do nothing.
 */
package ext.app.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralderia.app.AppInstance;

/**
 * The program's session: which of its activities is in front. prepare creates the registry;
 * register has it follow every activity of the application, and activities may also report
 * themselves.
 */
public class ActivityRegistry {
    private static ActivityRegistry sInstance;
    private Activity mResumed;

    public static void prepare() {
        sInstance = new ActivityRegistry();
    }

    public static void register() {
        // Captured once here, so a later prepare creates a registry that these callbacks never
        // update.
        final ActivityRegistry registry = sInstance;
        ((Application) AppInstance.getInstance().getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                registry.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                registry.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static ActivityRegistry getInstance() {
        // Null until prepare has run.
        return sInstance;
    }

    public void onResume(Activity activity) {
        mResumed = activity;
    }

    public void onPause(Activity activity) {
        // Compared by identity. If B is already recorded when A's pause arrives, A's pause leaves
        // B in place.
        if (mResumed == activity) {
            mResumed = null;
        }
    }
}
