/*
 * Holds one text-to-speech item: its text, language code and rectangle, in public fields that the
 * plain getters and setters also expose.
 */
package com.mivabex.sdk.pdf;

import android.graphics.RectF;

public class SentencesForRead {
    /**
     *  语种
     */
    public int curTtsLocalLanguage;

    /**
     * tts识别的文字
     */
    public String curTtsStr;

    /**
     * tts的rect
     */
    public RectF ttsRectInfo;

    public int getCurTtsLocalLanguage() {
        return curTtsLocalLanguage;
    }

    public String getCurTtsStr() {
        return curTtsStr;
    }

    public RectF getTtsRectInfo() {
        return ttsRectInfo;
    }

    public void setCurTtsLocalLanguage(int curTtsLocalLanguage) {
        this.curTtsLocalLanguage = curTtsLocalLanguage;
    }

    public void setCurTtsStr(String curTtsStr) {
        this.curTtsStr = curTtsStr;
    }

    /**
     * Keeps the caller's RectF reference, so later edits to that object show through here.
     */
    public void setTtsRectInfo(RectF ttsRectInfo) {
        this.ttsRectInfo = ttsRectInfo;
    }
}
