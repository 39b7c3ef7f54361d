package com.mivabex.sdk.pdf.annots;

import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): the text markups (highlight, underline,
 * strikeout, squiggly), laid on text by quadrilaterals.
 */
public class TextMarkup extends Markup {
    public TextMarkup(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public int getQuadPointsCount() throws OFDException {
        return d().quadPoints.size();
    }

    public QuadPoints getQuadPoints(int index) throws OFDException {
        return d().quadPoints.get(index);
    }

    public void setQuadPoints(QuadPoints[] quadPoints) throws OFDException {
        d().quadPoints.clear();
        RectF bounds = null;
        for (QuadPoints q : quadPoints) {
            d().quadPoints.add(q);
            if (bounds == null) {
                bounds = q.bounds();
            } else {
                bounds.union(q.bounds());
            }
        }
        if (bounds != null) {
            // page space runs upwards: top is the larger y
            d().rect.set(bounds.left, bounds.bottom, bounds.right, bounds.top);
        }
    }
}
