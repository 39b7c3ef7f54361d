package com.mivabex.uiextensions.modules;

/**
 * Posted after onDone so the redraw runs on the view's thread.
 */
public class DoneInvalidateRunnable implements Runnable {
    public final UtteranceListener listener;

    public DoneInvalidateRunnable(UtteranceListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.ttsModule.viewCtrl.invalidate();
    }
}
