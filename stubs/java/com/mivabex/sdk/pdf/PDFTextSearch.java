package com.mivabex.sdk.pdf;

import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.Pause;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): finds a key word in the text runs the
 * document holds, page by page from the start page, ignoring case.
 */
public class PDFTextSearch {
    public final PDFDoc doc;
    public String keyWords = "";
    public int page;
    public int run;
    /** Where in the run the search goes on: past the last match. */
    public int from;
    public int matchPage = -1;
    public int matchRun = -1;
    public int matchStart;

    private PDFTextSearch(PDFDoc doc) {
        this.doc = doc;
    }

    public static PDFTextSearch create(PDFDoc doc, Pause pause) throws OFDException {
        doc.getPageCount();
        return new PDFTextSearch(doc);
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords == null ? "" : keyWords.toLowerCase(Locale.ROOT);
    }

    public void setStartPage(int page) {
        this.page = page;
        this.run = 0;
        this.from = 0;
    }

    /**
     * Moves to the next occurrence of the key words, further in the same run first; false when
     * there is none left.
     */
    public boolean findNext() {
        if (keyWords.isEmpty()) {
            return false;
        }
        for (; page < doc.pages.size(); page++, run = 0) {
            List<String> texts = doc.pages.get(page).content.texts;
            for (; run < texts.size(); run++, from = 0) {
                int at = texts.get(run).toLowerCase(Locale.ROOT).indexOf(keyWords, from);
                if (at >= 0) {
                    matchPage = page;
                    matchRun = run;
                    matchStart = at;
                    from = at + keyWords.length();
                    return true;
                }
            }
        }
        return false;
    }

    public int getMatchPageIndex() {
        return matchPage;
    }

    public String getMatchSentence() {
        return doc.pages.get(matchPage).content.texts.get(matchRun);
    }

    public int getMatchSentenceStartIndex() {
        return matchStart;
    }

    public int getMatchRectCount() {
        return matchPage < 0 ? 0 : 1;
    }

    /**
     * The part of the run's rectangle the match covers, its characters taken as equally wide.
     */
    public RectF getMatchRect(int index) {
        String text = getMatchSentence();
        RectF r = doc.pages.get(matchPage).content.textRects.get(matchRun);
        float charWidth = r.width() / Math.max(1, text.length());
        return new RectF(r.left + charWidth * matchStart, r.top, r.left + charWidth * (matchStart + keyWords.length()), r.bottom);
    }

    public void release() {
    }
}
