package com.mivabex.uiextensions.modules;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.SentencesForRead;
import com.mivabex.uiextensions.utils.AppUtil;

/**
 * Advances reading when an utterance ends. Callbacks whose id no longer matches ttsParams are
 * ignored.
 */
public class UtteranceListener extends UtteranceProgressListener {
    public final TTS_Module ttsModule;
    public final SentencesForRead read;

    public UtteranceListener(TTS_Module ttsModule, SentencesForRead read) {
        this.ttsModule = ttsModule;
        this.read = read;
    }

    @Override
    public void onDone(final String utteranceId) {
        // The engine calls this on its own thread, so the module is read and changed on the
        // view's thread, as in onError.
        ttsModule.viewCtrl.post(new Runnable() {
            @Override
            public void run() {
                if (AppUtil.isEmpty(utteranceId) || !utteranceId.equals(ttsModule.ttsParams.get(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID))) {
                    return;
                }
                // Clears the id, so a repeated callback for the same utterance is a no-op.
                new StopAndRefreshRunnable(UtteranceListener.this).run();
            }
        });
    }

    @Override
    public void onError(String utteranceId) {
        LogUtil.e("TTS_Module","tts onError utteranceId: " + utteranceId);
        // Errors on the current utterance are handled on the view's thread the same way as
        // completion.
        if (!AppUtil.isEmpty(utteranceId) && utteranceId.equals(ttsModule.ttsParams.get(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID))) {
            ttsModule.viewCtrl.post(new StopAndRefreshRunnable(this));
        }
    }

    @Override
    public void onStart(String utteranceId) {
        // Refreshes the buttons and redraws so the highlight moves to the sentence now being
        // spoken.
        ttsModule.updateTtsItems();
        ttsModule.viewCtrl.post(new StartInvalidateRunnable(this));
    }
}
