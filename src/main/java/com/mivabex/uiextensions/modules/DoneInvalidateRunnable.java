package com.mivabex.uiextensions.modules;

/**
 * Redraws the view from the view's thread. Nothing posts it now: onDone's work runs on that thread
 * through StopAndRefreshRunnable, which redraws directly.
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
