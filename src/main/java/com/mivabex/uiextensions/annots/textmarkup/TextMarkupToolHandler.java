/*
 * Turns a finger drag over page text into a text markup annotation. ACTION_DOWN finds the
 * character under the finger and starts a selection on that page, ACTION_MOVE extends it on the
 * same page, and ACTION_UP or ACTION_CANCEL reads the selected text and calls addMarkup. addMarkup
 * passes colour, opacity, type and page to the document manager, records the new annotation for
 * undo and clears the selection. pageIndex and page form the drag state: pageIndex stays at -1
 * while nothing is selected, and onDraw previews the selection only on that page.
 */
package com.mivabex.uiextensions.annots.textmarkup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.PDFTextSelect;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import annot.undoredo.AnnotInfo;
import annot.undoredo.AnnotUndoRedoManager;
import app.common.AnnotHolder;
import app.ofd.ui.annots.selection.TextSelection;
import app.ofd.ui.annots.selection.SelectionAction;

/**
 * The text markup tools (underline, squiggly, strike-out): a finger drawn over the text selects
 * it, and lifting it marks the selection with an annotation of the tool's type through its
 * handler, recorded for undo in the module. Without continuous creation the tool ends after one
 * annotation.
 */
public class TextMarkupToolHandler extends AbstractToolHandler {
    public final int annotType;
    public final String toolType;
    public AnnotUndoRedoManager module;
    /**
     * Holds the character rectangles of the current drag, in page space, until clearSelection
     * empties them.
     */
    public final TextSelection selection;
    /**
     * MULTIPLY blending lets the glyphs under the preview stay visible through its colour.
     */
    public final Paint selectionPaint = new Paint();
    /**
     * -1 means no selection is in progress; touch moves and drawing are ignored until a down lands
     * on a character.
     */
    public int pageIndex = -1;
    /**
     * Set as a side effect of textSelectOf, so it always refers to the page last looked up.
     */
    public PDFPage page;

    public TextMarkupToolHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, AnnotUndoRedoManager module,
                                 int annotType, String toolType, String moduleName, String propertyKey) {
        super(context, parent, viewCtrl, moduleName, propertyKey);
        this.module = module;
        this.annotType = annotType;
        this.toolType = toolType;
        selection = new TextSelection(viewCtrl);
        selectionPaint.setAntiAlias(true);
        selectionPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    @Override
    public String getType() {
        return toolType;
    }

    public void setPaint(int color, int opacity) {
        setColor(color);
        setOpacity(opacity);
    }

    @Override
    public void onDeactivate() {
        clearSelection();
    }

    /**
     * Clears only when this tool is the one being left, so switching to itself keeps the
     * selection.
     */
    public void onToolHandlerChanged(ToolHandler oldToolHandler, ToolHandler newToolHandler) {
        if (oldToolHandler == this && newToolHandler != this) {
            clearSelection();
        }
    }

    public void updateButtonState(ToolHandler oldToolHandler, ToolHandler newToolHandler) {
        onToolHandlerChanged(oldToolHandler, newToolHandler);
    }

    public void onUnload() {
        clearSelection();
    }

    public void destroy() {
        textSelects.clear();
    }

    /**
     * Invalidates the view only when something had been drawn, so clearing an empty state does not
     * cause a redraw.
     */
    public void clearSelection() {
        boolean had = pageIndex >= 0 && selection.getRects().size() > 0;
        selection.clear();
        if (had) {
            mOfdViewCtrl.invalidate();
        }
        pageIndex = -1;
        page = null;
    }

    @Override
    public boolean onTouchEvent(int index, MotionEvent e) {
        try {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Each new touch drops the previous selection before starting a new one.
                    clearSelection();
                    PDFTextSelect textSelect = textSelectOf(index);
                    PointF point = AppAnnotUtil.getPdfPoint(mOfdViewCtrl, index, e);
                    int charIndex = textSelect.getIndexAtPos(point.x, point.y, TOLERANCE);
                    // A down off the text is still consumed, but pageIndex stays -1, so the moves
                    // and the lift that follow do nothing.
                    if (charIndex < 0) {
                        return true;
                    }
                    pageIndex = index;
                    selection.startSelection(page, textSelect, charIndex);
                    mOfdViewCtrl.invalidate();
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Moves on another page than the one where the selection started are ignored,
                    // so a selection never spans two pages.
                    if (pageIndex < 0 || index != pageIndex) {
                        return true;
                    }
                    PDFTextSelect textSelect = textSelectOf(index);
                    PointF point = AppAnnotUtil.getPdfPoint(mOfdViewCtrl, index, e);
                    int charIndex = textSelect.getIndexAtPos(point.x, point.y, TOLERANCE);
                    // Points between characters return a negative index; the selection then keeps
                    // its last extent instead of shrinking.
                    if (charIndex >= 0) {
                        selection.extendSelection(page, textSelect, charIndex);
                        mOfdViewCtrl.invalidate();
                    }
                    return true;
                }
                // A cancelled gesture commits the selection the same way a lift does.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pageIndex >= 0 && selection.getRects().size() > 0) {
                        selection.setText(selection.getSelectedText(page, textSelectOf(pageIndex)));
                        addMarkup();
                    }
                    return true;
                default:
                    return true;
            }
        } catch (OFDException ex) {
            LogUtil.exception(TAG, ex);
            return false;
        }
    }

    /**
     * Loads the page and parses it if it has not been parsed yet, looping while continueParse
     * reports state 1, then returns the page's text selector.
     */
    public final PDFTextSelect textSelectOf(int index) throws OFDException {
        page = mOfdViewCtrl.getDoc().getPage(index);
        if (!page.isParsed()) {
            int state = page.startParse(0, null, false);
            while (state == 1) {
                state = page.continueParse();
            }
        }
        textPage = getPDFTextSelectInstance(page);
        return textPage;
    }

    /**
     * Marks the selection through the handler of the tool's annotation type.
     */
    public void addMarkup() throws OFDException {
        // Captured because the completion callback calls clearSelection, which resets pageIndex to
        // -1 while the annotation is still being made.
        final int markPage = pageIndex;
        SelectionAction content = new SelectionAction() {
            @Override
            public int getColor() {
                return TextMarkupToolHandler.this.getColor();
            }

            @Override
            public TextSelection getSelection() {
                return selection;
            }

            @Override
            public int getType() {
                return annotType;
            }

            @Override
            public int getPageIndex() {
                return markPage;
            }

            @Override
            public int getOpacity() {
                // The tool keeps opacity in percent, for example the default 100 from
                // UnderlineModule, and the annotation gets it converted by opacity100To255.
                return AppDmUtil.opacity100To255(TextMarkupToolHandler.this.getOpacity());
            }
        };
        DocumentManager.getInstance().addAnnot(mOfdViewCtrl, mOfdViewCtrl.getDoc().getPage(markPage), content, new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder holder, boolean success) {
                // Only a successful add with a real annotation is recorded for undo.
                if (success && holder != null && holder.annot != null) {
                    recordAdded(module, holder.annot);
                }
                // The selection is cleared, and the tool may end, whether or not the add
                // succeeded.
                clearSelection();
                endUnlessContinuous();
            }
        });
    }

    @Override
    public void onDraw(int index, Canvas canvas) {
        if (index != pageIndex || selection.getRects().size() == 0) {
            return;
        }
        selectionPaint.setColor(getColor());
        // The preview uses half of the converted alpha, so it draws lighter than the annotation; a
        // converted 255 gives 127 after integer division.
        selectionPaint.setAlpha(AppDmUtil.opacity100To255(getOpacity()) / 2);
        RectF viewRect = new RectF();
        for (RectF rect : selection.getRects()) {
            // Each page-space rectangle is converted to page view coordinates and rounded to whole
            // pixels before it is filled.
            mOfdViewCtrl.convertPdfRectToPageViewRect(rect, viewRect, index);
            Rect r = new Rect();
            viewRect.round(r);
            canvas.drawRect(r, selectionPaint);
        }
    }
}
