package com.mivabex.uiextensions.modules;

/**
 * Runs on the view's thread after an utterance ends or fails. It finishes reading if stopped and
 * otherwise moves on to the next sentence.
 */
public class StopAndRefreshRunnable implements Runnable {
    public final UtteranceListener listener;

    public StopAndRefreshRunnable(UtteranceListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TTS_Module ttsModule = listener.ttsModule;
        ttsModule.ttsParams.clear();
        if (ttsModule.stopped) {
            ttsModule.isSpeaking = false;
            ttsModule.isPaused = false;
            ttsModule.currentSentence = null;
            ttsModule.pendingTexts.clear();
            ttsModule.pendingLocales.clear();
            ttsModule.currentPageIndex = -1;
        } else {
            ttsModule.speakNextLine(listener.read);
        }
        ttsModule.updateTtsItems();
        // Already on the view's thread, so this invalidates directly.
        ttsModule.viewCtrl.invalidate();
    }
}
