package com.mivabex.sdk.pdf;

import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): the text of one page as a run of
 * characters, each with its rectangle (the characters of a text run taken as equally wide), and
 * where a text run begins a line of its own.
 */
public class PDFTextSelect {
    public final StringBuilder chars = new StringBuilder();
    public final List<RectF> charRects = new ArrayList<>();
    public final List<RectF> rects = new ArrayList<>();
    /** The indexes of the characters that begin a run on another line than the run before. */
    public final Set<Integer> lineStarts = new HashSet<>();
    public final PDFPage page;

    private PDFTextSelect(PDFPage page) {
        this.page = page;
        DocContent.Page content = page.content;
        for (int i = 0; i < content.texts.size(); i++) {
            String text = content.texts.get(i);
            RectF r = content.textRects.get(i);
            float w = r.width() / Math.max(1, text.length());
            if (i > 0 && !sameLine(content.textRects.get(i - 1), r)) {
                lineStarts.add(chars.length());
            }
            for (int k = 0; k < text.length(); k++) {
                chars.append(text.charAt(k));
                charRects.add(new RectF(r.left + w * k, r.top, r.left + w * (k + 1), r.bottom));
            }
        }
    }

    /** Whether the second run's vertical middle lies within the first run's height. */
    private static boolean sameLine(RectF first, RectF second) {
        float middle = (second.top + second.bottom) / 2;
        return middle >= Math.min(first.top, first.bottom) && middle <= Math.max(first.top, first.bottom);
    }

    public static PDFTextSelect create(PDFPage page) throws OFDException {
        if (page == null) {
            throw new OFDException(OFDException.e_errParameter);
        }
        return new PDFTextSelect(page);
    }

    /**
     * count characters from start, with a line break before each that begins another line (the
     * indexes count characters only); "" past the end.
     */
    public String getChars(int start, int count) {
        if (start < 0 || start >= chars.length()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = start; i < Math.min(chars.length(), start + count); i++) {
            if (i > start && lineStarts.contains(i)) {
                out.append('\n');
            }
            out.append(chars.charAt(i));
        }
        return out.toString();
    }

    /**
     * Works out the rectangles of count characters from start, one per character; getTextRect
     * reads them.
     */
    public int getTextRectCount(int start, int count) {
        rects.clear();
        for (int i = Math.max(0, start); i < Math.min(charRects.size(), start + count); i++) {
            rects.add(new RectF(charRects.get(i)));
        }
        return rects.size();
    }

    public RectF getTextRect(int index) {
        return rects.get(index);
    }

    /**
     * The index of the character whose rectangle holds the point (page space); for a point between
     * characters, the nearest one whose rectangle, grown by the tolerance, holds it; -1 if none does.
     */
    public int getIndexAtPos(float x, float y, float tolerance) {
        int nearest = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < charRects.size(); i++) {
            RectF r = new RectF(charRects.get(i));
            r.sort();
            if (r.contains(x, y)) {
                return i;
            }
            float d = Math.max(Math.max(r.left - x, x - r.right), Math.max(r.top - y, y - r.bottom));
            if (d <= tolerance && d < best) {
                best = d;
                nearest = i;
            }
        }
        return nearest;
    }

    public int getCharCount() {
        return chars.length();
    }

    /**
     * The page's text runs as sentences to read aloud, each with its rectangle and the
     * language setting of the given holder.
     */
    public ArrayList<SentencesForRead> getSentencesForRead(SentencesForRead setting) {
        ArrayList<SentencesForRead> out = new ArrayList<>();
        DocContent.Page content = page.content;
        for (int i = 0; i < content.texts.size(); i++) {
            SentencesForRead s = new SentencesForRead();
            s.setCurTtsStr(content.texts.get(i));
            s.setTtsRectInfo(new RectF(content.textRects.get(i)));
            if (setting != null) {
                s.setCurTtsLocalLanguage(setting.getCurTtsLocalLanguage());
            }
            out.add(s);
        }
        return out;
    }
}
