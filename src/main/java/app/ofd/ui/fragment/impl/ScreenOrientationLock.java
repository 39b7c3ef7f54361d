package app.ofd.ui.fragment.impl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import app.common.PreferenceUtil;

/**
 * The reader's screen lock: apply() locks the screen in the orientation it has now, or unlocks it
 * when it is locked. The setting is kept where the reader reads it on start
 * ("TTS_SCREEN_ORIENTATION_SETTING").
 */
public class ScreenOrientationLock {
    static final String KEY = "TTS_SCREEN_ORIENTATION_SETTING";
    private final Activity activity;

    public ScreenOrientationLock(Activity activity) {
        this.activity = activity;
    }

    public void apply() {
        int current = PreferenceUtil.getInt(activity, KEY, ActivityInfo.SCREEN_ORIENTATION_USER);
        int next;
        if (current == ActivityInfo.SCREEN_ORIENTATION_USER || current == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            next = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            next = ActivityInfo.SCREEN_ORIENTATION_USER;
        }
        activity.setRequestedOrientation(next);
        PreferenceUtil.putInt(activity, KEY, next);
    }
}
