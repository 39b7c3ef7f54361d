/*
 * Draws a dashed selection frame around the file attachment annotation being edited, on the page
 * being drawn. drawAnnot reads the edited annotation, drag points and hit tolerance from
 * FileAttachmentHandler, checks them against the document's current annotation, and maps the PDF
 * rectangle into page view coordinates. toPageViewLength maps a single length the same way.
 */
package app.annot.fileattachment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.FileAttachment;
import com.mivabex.sdk.pdf.annots.Markup;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

public class AnnotDrawer {

    public FileAttachmentHandler annotHandler;
    public OFDViewCtrl viewCtrl;
    public Paint strokePaint;
    public Paint dashPaint;

    public AnnotDrawer(OFDViewCtrl pdfViewCtrl, FileAttachmentHandler handler) {
        annotHandler = handler;
        viewCtrl = pdfViewCtrl;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(AppAnnotUtil.getDashPathEffect());
        dashPaint.setStrokeWidth(AppAnnotUtil.getFrameStrokeWidth(viewCtrl.getContext()));
    }

    public void drawAnnot(int pageIndex, Canvas canvas) {
        Annot editedAnnot = annotHandler.getCurrentAnnot();
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        PointF movePoint = annotHandler.getMovePoint();
        PointF downPoint = annotHandler.getDownPoint();
        int hitTolerance = annotHandler.getHitTolerance();
        if (annot == null) {
            return;
        }
        try {
            int annotPage = annot.getPage().getIndex();
            // Reference comparison: the handler's edited annotation must be the same object the
            // document has selected, and it must be on the page being drawn, so other pages get no
            // frame.
            if (editedAnnot == annot && annotPage == pageIndex) {
                canvas.save();
                RectF newRectF = new RectF();
                RectF annotRect = annot.getRect();
                // If the selected annotation is not a FileAttachment, this cast throws and the
                // catch block only prints the trace, so nothing is drawn.
                Markup markup = (FileAttachment) annot;
                viewCtrl.convertPdfRectToPageViewRect(annotRect, annotRect,  annot.getPage().getIndex());
                // Shifts by the drag delta: down (100, 200) and move (130, 190) move the frame 30
                // right and 10 up.
                annotRect.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);

                int color = (int) annot.getBorderColor();
                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setColor(AppDmUtil.calColorByMultiply(color, (int)markup.getOpacity()));
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(toPageViewLength(pageIndex, 0.6f));
                strokePaint.setARGB((int) markup.getOpacity(), 91, 91, 163);
                // Grows the frame by hitTolerance on every side; a 10..50 span with tolerance 5
                // becomes 5..55.
                newRectF.set(annotRect.left - hitTolerance, annotRect.top - hitTolerance, annotRect.right + hitTolerance, annotRect.bottom + hitTolerance);
                // Forces the alpha byte to full, so a border colour of 0x3366CC draws as
                // 0xFF3366CC.
                int pathColor = 0xff000000|color;
                dashPaint.setColor(pathColor);
                canvas.drawRect(newRectF, dashPaint);
                canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a length-by-length square at the origin into view space and returns its width; abs
     * keeps the result positive if the mapping flips an axis.
     */
    public final float toPageViewLength(int pageIndex, float length) {
        RectF rectTemp = new RectF(0, 0, length, length);
        viewCtrl.convertPdfRectToPageViewRect(rectTemp, rectTemp, pageIndex);
        return Math.abs(rectTemp.width());
    }
}
