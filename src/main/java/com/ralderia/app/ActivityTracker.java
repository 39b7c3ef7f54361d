package com.ralderia.app;

import android.app.Activity;

/**
 * Knows the activity in front and when the user last touched it.
 */
public class ActivityTracker {
    private Activity mCurrent;
    private long mLastInteraction;

    public void onActivityResumed(Activity activity) {
        mCurrent = activity;
    }

    public void onActivityDestroyed(Activity activity) {
        if (mCurrent == activity) {
            mCurrent = null;
        }
    }

    public void onUserInteraction(Activity activity) {
        mLastInteraction = System.currentTimeMillis();
    }
}
