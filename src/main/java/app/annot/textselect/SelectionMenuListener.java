/*
 * Reacts to taps on the text-selection popup. Item 1 copies the selected text to the clipboard and
 * repaints the cleared selection. Items 7 to 10 build a highlight, underline, strikeout or
 * squiggly action and pass it to DocumentManager.addAnnot together with the handler's
 * menuCallback. Both branches clear hasSelection and dismiss the menu. The markup branch also
 * deactivates the tool, even when creating the annotation threw. The page given at construction is
 * the one whose text is extracted and annotated.
 */
package app.annot.textselect;

import app.common.ToastUtil;
import app.ui.view.propertybar.menu.AnnotMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.R;

public class SelectionMenuListener implements AnnotMenu.SelectionMenuItemListener {
    final public PDFPage page;
    final public TextSelectToolHandler handler;

    public SelectionMenuListener(TextSelectToolHandler handler, PDFPage page) {
        this.handler = handler;
        this.page = page;
    }

    @Override
    public void onMenuItemClick(int menuItem) {
        // 1: copy text
        if (menuItem == 1) {
            ClipboardManager clipboardManager = (ClipboardManager) handler.context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(handler.selection.getSelectedText(page, handler.textSelect));
            // The context is cast to Activity, so the handler must be built with an Activity
            // context for copy to work.
            ToastUtil.showToastResId((Activity) handler.context, R.string.fm_annot_copy);
            // The old bounds are copied before refresh() so the area the selection covered can
            // still be converted from PDF to display coordinates and merged with previousRect into
            // one repaint.
            RectF preRect = new RectF(handler.selection.getRect());
            handler.selection.refresh();
            handler.viewCtrl.convertPdfRectToPageViewRect(preRect, preRect, handler.pageIndex);
            handler.viewCtrl.convertPageViewRectToDisplayViewRect(preRect, preRect, handler.pageIndex);
            RectF unionRect = handler.mergeRects(preRect, handler.previousRect);
            Rect rect = new Rect();
            unionRect.roundOut(rect);
            handler.padRectForHandles(rect);
            handler.viewCtrl.invalidate(rect);

            handler.hasSelection = false;
            handler.selectionMenu.dismiss();
        } else {
            try {
                // 7: highlight, 8: underline, 9: strikeout, 10: squiggly
                if (menuItem == 7) {
                    // The page fetched here is only checked for null; the annotation targets
                    // this.page, the page captured at construction.
                    PDFPage page = handler.viewCtrl.getDoc().getPage(handler.pageIndex);
                    if (page == null) return;
                    DocumentManager.getInstance().addAnnot(handler.viewCtrl, this.page, new HighlightSelectAction(this), handler.menuCallback);
                } else if (menuItem == 8) {
                    PDFPage page = handler.viewCtrl.getDoc().getPage(handler.pageIndex);
                    if (page == null) return;
                    DocumentManager.getInstance().addAnnot(handler.viewCtrl, this.page, new UnderlineSelectAction(this), handler.menuCallback);
                } else if (menuItem == 9) {
                    PDFPage page = handler.viewCtrl.getDoc().getPage(handler.pageIndex);
                    if (page == null) return;
                    DocumentManager.getInstance().addAnnot(handler.viewCtrl, this.page, new StrikeoutSelectAction(this), handler.menuCallback);
                } else if (menuItem == 10) {
                    PDFPage page = handler.viewCtrl.getDoc().getPage(handler.pageIndex);
                    if (page == null) return;
                    DocumentManager.getInstance().addAnnot(handler.viewCtrl, this.page, new SquigglySelectAction(this), handler.menuCallback);
                }
            } catch (OFDException e) {
                e.printStackTrace();
                Toast.makeText(handler.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Runs after a success, after a caught OFDException, or for an unknown item id alike.
            handler.hasSelection = false;
            handler.selectionMenu.dismiss();
            handler.onDeactivate();
        }
    }
}
