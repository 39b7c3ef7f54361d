package app.ofd.ui.annots.selection;

import android.graphics.RectF;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.PDFTextSelect;

import java.util.ArrayList;

/**
 * A run of selected characters on one page: the first and last index, the characters'
 * rectangles and their bounding box (page space), and the selected text.
 */
public class TextSelection {
    public final OFDViewCtrl viewCtrl;
    public int start = -1;
    public int end = -1;
    public final ArrayList<RectF> rects = new ArrayList<>();
    public final RectF bbox = new RectF();
    public String text;

    public TextSelection(OFDViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public ArrayList<RectF> getRects() {
        return rects;
    }

    public RectF getRect() {
        return bbox;
    }

    public RectF getBoundingRect() {
        return bbox;
    }

    public String getContent() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSelectedText(String text) {
        this.text = text;
    }

    /**
     * The selected text as last read from the page.
     */
    public String getSelectedText() {
        return text;
    }

    /**
     * The characters from the first to the last index, in either order.
     */
    public String getSelectedText(PDFPage page, PDFTextSelect textSelect) {
        if (textSelect == null || start < 0 || end < 0) {
            return "";
        }
        int from = Math.min(start, end);
        return textSelect.getChars(from, Math.abs(end - start) + 1);
    }

    public void startSelection(PDFPage page, PDFTextSelect textSelect, int index) {
        start = index;
        end = index;
        updateRects(page, textSelect, start, end);
    }

    public void extendSelection(PDFPage page, PDFTextSelect textSelect, int index) {
        end = index;
        updateRects(page, textSelect, start, end);
    }

    /**
     * Takes the rectangles of the characters between the two indexes (in either order).
     */
    public void updateRects(PDFPage page, PDFTextSelect textSelect, int first, int last) {
        rects.clear();
        bbox.setEmpty();
        if (textSelect == null || first < 0 || last < 0) {
            return;
        }
        int from = Math.min(first, last);
        int count = textSelect.getTextRectCount(from, Math.abs(last - first) + 1);
        for (int i = 0; i < count; i++) {
            RectF rect = new RectF(textSelect.getTextRect(i));
            rects.add(rect);
            RectF sorted = new RectF(rect);
            sorted.sort();
            if (bbox.isEmpty()) {
                bbox.set(sorted);
            } else {
                bbox.union(sorted);
            }
        }
        // page space keeps y upwards: the box's top is its larger y
        float top = bbox.bottom;
        bbox.bottom = bbox.top;
        bbox.top = top;
    }

    /**
     * Ends the selection.
     */
    public void clear() {
        start = -1;
        end = -1;
        rects.clear();
        bbox.setEmpty();
        text = null;
    }

    public void refresh() {
        clear();
    }
}
