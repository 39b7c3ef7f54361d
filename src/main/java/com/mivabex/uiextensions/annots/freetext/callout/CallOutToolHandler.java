/*
 * Builds a callout free text from a tapped spot. It places and clamps the text box in page-view
 * pixels, asks CalloutGeometry for the line's knee and end points, and only then converts the box,
 * the outer rect and the three line points to PDF space to create the annotation. The rest of the
 * creation flow comes from the typewriter tool handler it extends; createAnnot overrides that
 * base's hook.
 */
package com.mivabex.uiextensions.annots.freetext.callout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.FreeText;

import app.ui.keyboard.CalloutGeometry;
import ui.annot.freetext.typewriter.handler.TypewriterToolHandler;

/**
 * The callout tool: the tap is the point the callout shows; its text box is put above and to
 * the right of it, joined by the callout line.
 */
public class CallOutToolHandler extends TypewriterToolHandler {
    /** The distance (PDF units) from the pointed point to the text box. */
    public static final float BOX_DISTANCE = 40;

    public CallOutToolHandler(Context context, OFDViewCtrl viewCtrl, CallOutModule module, ViewGroup parent) {
        super(context, viewCtrl, module, parent);
    }

    @Override
    public String getType() {
        return "Callout Tool";
    }

    @Override
    public String getModuleName() {
        return "Callout";
    }

    @Override
    public Annot createAnnot(PDFPage page, RectF pageViewRect) throws OFDException {
        int index = page.getIndex();
        // BOX_DISTANCE is in PDF units, so it is first scaled to the page view's size; every
        // offset below is in page-view pixels.
        float distance = CalloutGeometry.toPageViewSize(pdfViewCtrl, index, BOX_DISTANCE);
        PointF anchor = new PointF(pageViewRect.left, pageViewRect.top);
        RectF box = new RectF(pageViewRect);
        // Moves the box right by distance, and up by distance plus its own height, so its bottom
        // edge sits distance above the anchor. Example: a tap rect with top 300 and height 50, and
        // a distance of 40, gives a box with top 210 and bottom 260 (300 - 40).
        box.offset(distance, -distance - box.height());
        // Near the page's top edge the box is pushed down to top 0, so it can end up level with or
        // below the anchor.
        if (box.top < 0) {
            box.offset(0, -box.top);
        }
        // The right edge is pulled back onto the page in the same way; the left edge is not
        // checked.
        if (box.right > pdfViewCtrl.getPageViewWidth(index)) {
            box.offset(pdfViewCtrl.getPageViewWidth(index) - box.right, 0);
        }
        PointF knee = new PointF();
        PointF end = new PointF();
        // Fills knee and end in page-view coordinates from the finished box and the anchor.
        CalloutGeometry.adjustCalloutLine(pdfViewCtrl, index, box, anchor, knee, end);
        // The annotation's rect must hold both the text box and the whole callout line, so it is
        // the union of the two.
        RectF all = new RectF(box);
        all.union(CalloutGeometry.calculateLineBounds(anchor.x, anchor.y, knee.x, knee.y, end.x, end.y));
        RectF pdfAll = new RectF();
        pdfViewCtrl.convertPageViewRectToPdfRect(all, pdfAll, index);
        RectF pdfBox = new RectF();
        pdfViewCtrl.convertPageViewRectToPdfRect(box, pdfBox, index);
        // Type 3 is a free text. The "FreeTextCallout" intent is what
        // TypewriterAnnotHandler.checkType uses to keep callouts out of the plain typewriter
        // handler.
        FreeText freeText = (FreeText) page.addAnnot(3, pdfAll);
        freeText.setIntent("FreeTextCallout");
        freeText.setInnerRect(pdfBox);
        // The points are converted in place, and only after all of the page-view geometry above
        // has been computed.
        pdfViewCtrl.convertPageViewPtToPdfPt(anchor, anchor, index);
        pdfViewCtrl.convertPageViewPtToPdfPt(knee, knee, index);
        pdfViewCtrl.convertPageViewPtToPdfPt(end, end, index);
        freeText.setCalloutLinePoints(anchor, knee, end);
        return freeText;
    }
}
