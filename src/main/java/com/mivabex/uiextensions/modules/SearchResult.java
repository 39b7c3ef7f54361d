/*
 * Stores one text-search match: its page index, the sentence text, a pattern start index and the
 * match rectangles. The class is Serializable.
 */
package com.mivabex.uiextensions.modules;

import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResult implements Serializable {

    public int mPageIndex;

    public String mSentence;

    public int mPatternStart;

    public ArrayList<RectF> mRects;

    public SearchResult(int pageIndex, String sentence, int patternStart) {
        mPageIndex = pageIndex;
        mSentence = sentence;
        mPatternStart = patternStart;
        // The list starts empty, so rectangles are added after construction; toString leaves them
        // out.
        mRects = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "SearchResult{" +
                "mPageIndex=" + mPageIndex +
                ", mSentence='" + mSentence + '\'' +
                ", mPatternStart=" + mPatternStart +
                '}';
    }
}
