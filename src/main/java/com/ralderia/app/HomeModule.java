package com.ralderia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The home screen's module. Its lifecycle keeps the one main activity that owns the home screen;
 * its event handler takes the screen's events that the module itself acts on, which here are none:
 * keys and results stay with the activity.
 */
public class HomeModule {
    private Activity mMainActivity;
    private final ActivityLifecycle mLifecycle = new ActivityLifecycle();
    private final EventHandler mEventHandler = new EventHandler();

    public Activity getMainActivity() {
        return mMainActivity;
    }

    public ActivityLifecycle getActivityLifecycle() {
        return mLifecycle;
    }

    public EventHandler getEventHandler() {
        return mEventHandler;
    }

    public class ActivityLifecycle {
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            mMainActivity = activity;
        }

        public void onStart(Activity activity) {
        }

        public void onResume(Activity activity) {
        }

        public void onStop(Activity activity) {
        }

        public void onDestroy(Activity activity) {
            if (mMainActivity == activity) {
                mMainActivity = null;
            }
        }
    }

    public class EventHandler {
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        public void onPrepareOptionsMenu(Activity activity) {
        }

        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            AppInstance.getInstance().getConfigurationHandler().onConfigurationChanged(activity, newConfig);
        }

        public void onUserInteraction(Activity activity) {
        }

        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            return false;
        }
    }
}
