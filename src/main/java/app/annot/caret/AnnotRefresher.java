/*
 * Repaints the annotation's bounding area when its selection changes, but only if its page is
 * visible, and then notifies the optional update listener with the page and annotation. The holder
 * and selected flag passed to the callback are ignored.
 */
package app.annot.caret;

import app.ui.view.annots.base.AnnotHandlerBase;
import app.annot.frame.handle.UpdateListener;
import app.common.AnnotHolder;

import android.graphics.Rect;
import android.graphics.RectF;

import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;

public class AnnotRefresher implements AnnotHolder.SelectionListener {
    public final AnnotHandlerBase tool;
    public final int pageIndex;
    public final Annot annot;
    public final UpdateListener listener;
    public final PDFPage page;

    public AnnotRefresher(AnnotHandlerBase tool, int pageIndex, Annot annot, UpdateListener listener, PDFPage page) {
        this.tool = tool;
        this.pageIndex = pageIndex;
        this.annot = annot;
        this.listener = listener;
        this.page = page;
    }

    @Override
    public void onSelectionChanged(AnnotHolder holder, boolean selected) {
        if (tool.mOfdViewCtrl.isPageVisible(pageIndex)) {
            RectF rectF = tool.getBBox(tool.mOfdViewCtrl, annot);
            Rect rect = new Rect();
            // roundOut takes the enclosing integer rectangle, so a box from 10.2 to 20.7 becomes
            // 10 to 21 and no edge pixel is missed.
            rectF.roundOut(rect);
            tool.mOfdViewCtrl.refresh(pageIndex, rect);
        }
        if (listener != null) {
            listener.onUpdate(true, page, annot, null);
        }
    }
}
