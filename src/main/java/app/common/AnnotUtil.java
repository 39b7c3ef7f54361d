package app.common;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;

import annot.undoredo.AnnotUndoRedoManager;
import app.ui.view.annots.AnnotHandler;

/**
 * Annotation helpers shared by the tools: redrawing an annotation or the visible pages, finding a
 * type's module and handler, keeping a box inside its page.
 */
public class AnnotUtil {

    /**
     * Redraws every visible page.
     */
    public static void refreshView(OFDViewCtrl viewCtrl) {
        int count = viewCtrl.getPageCount();
        for (int i = 0; i < count; i++) {
            if (viewCtrl.isPageVisible(i)) {
                viewCtrl.refresh(i, new Rect(0, 0, viewCtrl.getPageViewWidth(i), viewCtrl.getPageViewHeight(i)));
            }
        }
    }

    public static void refreshAnnotView(OFDViewCtrl viewCtrl) {
        refreshView(viewCtrl);
    }

    public static void refreshAnnots(OFDViewCtrl viewCtrl) {
        refreshView(viewCtrl);
    }

    /**
     * Redraws the annotation's box (grown a little for its frame) on its page.
     */
    public static void refreshAnnot(OFDViewCtrl viewCtrl, Annot annot, int pageIndex) throws OFDException {
        if (!viewCtrl.isPageVisible(pageIndex)) {
            return;
        }
        RectF rect = new RectF(annot.getRect());
        viewCtrl.convertPdfRectToPageViewRect(rect, rect, pageIndex);
        Rect r = new Rect();
        rect.roundOut(r);
        r.inset(-20, -20);
        viewCtrl.refresh(pageIndex, r);
    }

    /**
     * A point of the current page's view in millimetres from the page's top left corner, as the
     * seal engine takes it.
     */
    public static PointF toPdfPoint(OFDViewCtrl viewCtrl, PointF pageViewPoint) throws OFDException {
        int pageIndex = viewCtrl.getCurrentPage();
        PointF point = new PointF(pageViewPoint.x, pageViewPoint.y);
        viewCtrl.convertPageViewPtToPdfPt(point, point, pageIndex);
        float pageHeight = viewCtrl.getDoc().getPage(pageIndex).getHeight();
        return new PointF((float) (point.x * 25.4 / 72), (float) ((pageHeight - point.y) * 25.4 / 72));
    }

    public static AnnotUndoRedoManager getModuleByType(UIExtensionsManager manager, int type) {
        return manager == null ? null : manager.getModuleByType(type);
    }

    public static ToolHandler getCurrentToolHandler(UIExtensionsManager manager) {
        return manager == null ? null : manager.getCurrentToolHandler();
    }

    /**
     * The handler of the selected annotation.
     */
    public static AnnotHandler getAnnotHandler(UIExtensionsManager manager) {
        return manager == null ? null : manager.getCurrentAnnotHandler();
    }

    public static AnnotHandler getAnnotHandler(UIExtensionsManager manager, int type) {
        return manager == null ? null : manager.getAnnotHandlerByType(type);
    }

    /**
     * Moves the box back inside a page of this size, keeping a margin for the handles.
     */
    public static void clampRectToPage(RectF rect, float pageWidth, float pageHeight, float margin) {
        if (rect.left < margin) {
            rect.offset(margin - rect.left, 0);
        }
        if (rect.top < margin) {
            rect.offset(0, margin - rect.top);
        }
        if (rect.right > pageWidth - margin) {
            rect.offset(pageWidth - margin - rect.right, 0);
        }
        if (rect.bottom > pageHeight - margin) {
            rect.offset(0, pageHeight - margin - rect.bottom);
        }
    }

}
