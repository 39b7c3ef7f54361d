/*
 * Turns a run on any thread into a call on the main thread: run posts an empty message to a
 * Handler on the main looper, whose handleMessage calls the listener's onSelectionChanged with
 * null and true.
 */
package app.annot.frame.handle;

import app.common.AnnotHolder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadCallback implements Runnable {
    public AnnotHolder.SelectionListener listener;
    public Handler handler;

    public MainThreadCallback(AnnotHolder.SelectionListener listener) {
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MainThreadCallback.dispatchNotify(MainThreadCallback.this);
            }
        };
    }

    public static void dispatchNotify(MainThreadCallback callback) {
        callback.notifyListener();
    }

    @Override
    public void run() {
        this.handler.sendEmptyMessage(0);
    }

    /**
     * With a null listener the posted message does nothing.
     */
    public final void notifyListener() {
        if (this.listener != null) {
            this.listener.onSelectionChanged(null, true);
        }

    }
}
