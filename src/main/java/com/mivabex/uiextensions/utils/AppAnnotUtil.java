package com.mivabex.uiextensions.utils;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Caret;
import com.mivabex.sdk.pdf.annots.Markup;
import com.mivabex.sdk.pdf.form.FormControl;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.modules.panel.AnnotNode;

/**
 * Annotation helpers of the reader: event points in page spaces, the selection frame's look, the
 * kinds of annotation the panel lists, finding an annotation by its id.
 */
public class AppAnnotUtil {
    /** Space in pixels kept around an annotation's box for its selection frame. */
    public static final int ANNOT_BBOX_SPACE = 5;

    public static int getAnnotBBoxSpace() {
        return ANNOT_BBOX_SPACE;
    }

    public static PathEffect getDashPathEffect() {
        return new DashPathEffect(new float[]{6, 3}, 0);
    }

    public static float getFrameStrokeWidth(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The event's point in the page's view.
     */
    public static PointF getPageViewPoint(OFDViewCtrl viewCtrl, int pageIndex, MotionEvent e) {
        PointF point = new PointF(e.getX(), e.getY());
        viewCtrl.convertDisplayViewPtToPageViewPt(point, point, pageIndex);
        return point;
    }

    public static PointF getEventPoint(OFDViewCtrl viewCtrl, int pageIndex, MotionEvent e) {
        return getPageViewPoint(viewCtrl, pageIndex, e);
    }

    /**
     * The event's point in page space.
     */
    public static PointF getPdfPoint(OFDViewCtrl viewCtrl, int pageIndex, MotionEvent e) {
        PointF point = getPageViewPoint(viewCtrl, pageIndex, e);
        viewCtrl.convertPageViewPtToPdfPt(point, point, pageIndex);
        return point;
    }

    /**
     * The annotation of the page with this unique id, or null.
     */
    public static Annot getAnnot(PDFPage page, String uniqueId) throws OFDException {
        if (page == null || uniqueId == null) {
            return null;
        }
        int count = page.getAnnotCount();
        for (int i = 0; i < count; i++) {
            Annot annot = page.getAnnot(i);
            if (annot != null && uniqueId.equals(annot.getUniqueID())) {
                return annot;
            }
        }
        return null;
    }

    /**
     * Shows the listed annotation: goes to its page and selects it. True when it was found, so the
     * reader switches to its main page.
     */
    public static boolean shouldSwitchMainPage(AnnotNode node, OFDViewCtrl viewCtrl) throws OFDException {
        Annot annot = getAnnot(viewCtrl.getDoc().getPage(node.getPageIndex()), node.getUID());
        if (annot == null) {
            return false;
        }
        RectF rect = new RectF(annot.getRect());
        viewCtrl.gotoPage(node.getPageIndex(), Math.min(rect.left, rect.right), Math.max(rect.top, rect.bottom));
        DocumentManager.getInstance().setCurrentAnnot(viewCtrl, annot);
        return true;
    }

    /**
     * The kinds the annotation panel lists: markup annotations that are not a caret's strike-out.
     */
    public static boolean isSupportedAnnot(boolean isOFD, Annot annot) throws OFDException {
        int type = annot.getType();
        return annot.isMarkup() && type != 16 && type != 0;
    }

    /**
     * The annotation this one replies to; the reader's annotations reply to none.
     */
    public static Annot getReplyToAnnot(Annot annot) {
        return null;
    }

    public static boolean canReplyAnnot(boolean isOFD, Annot annot) throws OFDException {
        return annot.isMarkup();
    }

    /**
     * The kind of an annotation as the panel names it.
     */
    public static String getTypeString(boolean isOFD, Annot annot) throws OFDException {
        switch (annot.getType()) {
            case 1:
                return "Note";
            case 3:
                return "FreeTextCallout".equals(((Markup) annot).getIntent()) ? "Callout" : "Typewriter";
            case 4:
                return "LineArrow".equals(((Markup) annot).getIntent()) ? "Arrow" : "Line";
            case 5:
                return "Square";
            case 6:
                return "Circle";
            case 9:
                return "Highlight";
            case 10:
                return "Underline";
            case 11:
                return "Squiggly";
            case 12:
                return "StrikeOut";
            case 13:
                return "Stamp";
            case 14:
                return isReplaceCaret(isOFD, annot) ? "Replace" : "Caret";
            case 15:
                return "Ink";
            case 17:
                return "FileAttachment";
            case 27:
                return "ImageTypewriter";
            default:
                return "";
        }
    }

    /**
     * The panel's icon for a kind named by getTypeString.
     */
    public static int getIconId(String type) {
        if ("Note".equals(type)) {
            return R.drawable.annot_note_selector;
        } else if ("Highlight".equals(type) || "Underline".equals(type) || "Squiggly".equals(type)
                || "StrikeOut".equals(type) || "Replace".equals(type) || "Caret".equals(type)) {
            return R.drawable.annot_highlight_selector;
        } else if ("Square".equals(type) || "Circle".equals(type)) {
            return R.drawable.annot_circle_selector;
        } else if ("Ink".equals(type) || "Line".equals(type) || "Arrow".equals(type)) {
            return R.drawable.annot_pencil_selector;
        } else if ("Stamp".equals(type)) {
            return R.drawable.annot_stamp_selector;
        } else if ("FileAttachment".equals(type)) {
            return R.drawable.annot_attachment_selector;
        }
        return R.drawable.annot_typewriter_selector;
    }

    /**
     * A caret made by the replace-text tool: its intent says so.
     */
    public static boolean isReplaceCaret(boolean isOFD, Annot annot) throws OFDException {
        return annot instanceof Caret && "Replace".equals(((Caret) annot).getIntent());
    }

    /**
     * The strike-out made with a replace caret: the strike-out of the same page over the caret's
     * box, or null.
     */
    public static Annot getStrikeOutOfCaret(boolean isOFD, Annot caret) throws OFDException {
        PDFPage page = caret.getPage();
        RectF caretRect = new RectF(caret.getRect());
        caretRect.sort();
        int count = page.getAnnotCount();
        for (int i = 0; i < count; i++) {
            Annot annot = page.getAnnot(i);
            if (annot != null && annot.getType() == 12) {
                RectF rect = new RectF(annot.getRect());
                rect.sort();
                if (RectF.intersects(rect, caretRect)) {
                    return annot;
                }
            }
        }
        return null;
    }

    /**
     * The form control at the point of the page, or null.
     */
    public static FormControl getFormControlAtPos(PDFPage page, PointF point, float tolerance) {
        Annot annot = page.getAnnotAtPos(point, tolerance);
        return annot instanceof FormControl ? (FormControl) annot : null;
    }

    /**
     * The animation that marks an annotation jumped to from the panel: it grows out of its centre
     * and fades.
     */
    public static AnimationSet getAnnotSelectedAnim(float centerX, float centerY, RectF rect) {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, centerX - rect.left, centerY - rect.top);
        scale.setDuration(600);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(600);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        return set;
    }
}
