/*
 * Forwards screen broadcasts to one listener: onReceive matches the intent's action against screen
 * on, screen off and user present and calls the matching callback. Any other action does nothing,
 * and so does any broadcast when no listener is set.
 */
package com.zaltero.mobile.ofd.lite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the screen on, screen off and unlock broadcasts it is registered for to its listener.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
    public ScreenStateListener screenStateListener;

    public void setScreenStateListener(ScreenStateListener listener) {
        this.screenStateListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setScreenStateListener has been called are dropped, not
        // queued for later.
        if (screenStateListener == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            screenStateListener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenStateListener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            screenStateListener.onUserPresent();
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
