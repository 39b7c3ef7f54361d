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
    public int run = -1;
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
        this.run = -1;
    }

    /**
     * Moves to the next run holding the key words; false when there is none left.
     */
    public boolean findNext() {
        if (keyWords.isEmpty()) {
            return false;
        }
        for (; page < doc.pages.size(); page++, run = -1) {
            List<String> texts = doc.pages.get(page).content.texts;
            for (run++; run < texts.size(); run++) {
                int at = texts.get(run).toLowerCase(Locale.ROOT).indexOf(keyWords);
                if (at >= 0) {
                    matchPage = page;
                    matchRun = run;
                    matchStart = at;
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
