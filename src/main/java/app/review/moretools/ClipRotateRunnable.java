/*
 * Runs once, 50 ms after ClipRectCallback posts it.
 */
package app.review.moretools;

import android.os.Handler;

// Reopens the manual clip dialog after the screen orientation changed
public class ClipRotateRunnable implements Runnable {
    public final ClipRectCallback callback;
    public final Handler handler;

    public ClipRotateRunnable(ClipRectCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        callback.bar.showClipDialog(callback.layout, callback.fragment);
        // Clears anything else still queued on that handler, which is new for each orientation
        // change.
        handler.removeCallbacksAndMessages(null);
    }
}
