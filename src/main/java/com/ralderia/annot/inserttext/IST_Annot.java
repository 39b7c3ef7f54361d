/*
 * Insert-text annotation that sets the inherited box and colour and also keeps its own copies of
 * the constructor arguments. From the box it derives an inner margin rectangle (RD rect). clone
 * rebuilds from those stored arguments, so the clone gets freshly computed margins and the same
 * annotation handler.
 */
package com.ralderia.annot.inserttext;

import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_Page;
import com.ralderia.doc.model.DM_RectF;

public class IST_Annot extends DM_Annot {

    /**
     * Private copies of the constructor arguments; inherited setters such as setBBox cannot change
     * them, so clone always uses the values the constructor received.
     */
    private DM_Page mPage;
    private String mType;
    private DM_RectF mRect;
    private DM_RectF mRDRect;
    private int mColor;

    public IST_Annot(DM_Page page, String type, DM_RectF rect, int color) {
        super(page, type);
        setBBox(rect);
        setColor(color);

        mPage = page;
        mType = type;
        mRect = rect;
        mColor = color;

        // A null box gives a margin of zero on all four sides.
        if (mRect == null) {
            mRDRect = new DM_RectF(0f, 0f, 0f, 0f);
        } else {
            // Height is top minus bottom, so the box is expected to have top above bottom. For
            // example, width 100 and height 40 give a margin of 8 on each side, and width 30 and
            // height 60 give 6.
            float width = mRect.right - mRect.left;
            float height = mRect.top - mRect.bottom;
            // a fifth of the height, or of the width when the height is larger
            float rdrect = width / 5;
            if (!(height > width)) {
                rdrect = height / 5;
            }
            mRDRect = new DM_RectF(rdrect, rdrect, rdrect, rdrect);
            setRDRect(mRDRect);
        }
    }

    @Override
    public IST_Annot clone() {
        IST_Annot clone = new IST_Annot(mPage, mType, mRect, mColor);
        clone.setAnnotHandler(mAnnotHandler);
        return clone;
    }

    public DM_RectF getRDRect() {
        return mRDRect;
    }

    @Override
    public void setProperties(AnnotProperties properties) {
        super.setProperties(properties);
    }

    /**
     * Replaces the margins, but a clone does not keep them and recomputes them from the stored
     * box.
     */
    public void setRDRect(DM_RectF rdrect) {
        mRDRect = rdrect;
    }
}
