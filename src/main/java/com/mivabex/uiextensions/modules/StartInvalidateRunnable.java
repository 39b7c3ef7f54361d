/*
 * Redraws the view when posted from UtteranceListener.onStart, so the highlight of the sentence
 * now spoken appears.
 */
package com.mivabex.uiextensions.modules;

public class StartInvalidateRunnable implements Runnable {
    public final UtteranceListener listener;

    public StartInvalidateRunnable(UtteranceListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.ttsModule.viewCtrl.invalidate();
    }
}
