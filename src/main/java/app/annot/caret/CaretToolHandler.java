/*
 * Turns a text selection on a page into a caret annotation and, for replace, a strike-out as well.
 * It does this by building one SelectionAction per annotation and handing each to DocumentManager.
 * One class serves both tools: setSelectable switches the property key and the reported type
 * between insert and replace. addMarkup reads the current selection, adds the parts, clears the
 * selection and then ends the tool unless it runs continuously; only the caret is recorded for
 * undo.
 */
package app.annot.caret;

import android.content.Context;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.textmarkup.TextMarkupToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

import annot.undoredo.AnnotInfo;
import app.common.AnnotHolder;
import app.ofd.ui.annots.selection.TextSelection;
import app.ofd.ui.annots.selection.SelectionAction;

/**
 * The insert-text and replace-text tools. Insert (selectable) puts a caret after the character
 * touched; replace strikes out the text drawn over and puts a caret ("Replace") after it.
 */
public class CaretToolHandler extends TextMarkupToolHandler {
    public boolean selectable = true;

    public CaretToolHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, CaretModule module) {
        // Starts as the insert tool: type 14 and the key CARET_INSERT match setSelectable(true).
        super(context, parent, viewCtrl, module, 14, "InsetText Tool", "Caret Module", "CARET_INSERT");
    }

    public void setModule(CaretModule module) {
        this.module = module;
    }

    /**
     * True for the insert tool, false for the replace tool.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        mPropertyKey = selectable ? "CARET_INSERT" : "CARET_REPLACE";
    }

    @Override
    public String getType() {
        return selectable ? "InsetText Tool" : "ReplaceText Tool";
    }

    public void onColorValueChanged(int color) {
        onValueChanged(PropertyBar.PROPERTY_COLOR, color);
    }

    public void onOpacityValueChanged(int opacity) {
        onValueChanged(PropertyBar.PROPERTY_OPACITY, opacity);
    }

    /**
     * The caret after the selection; with the replace tool, the strike-out over it first.
     */
    @Override
    public void addMarkup() throws OFDException {
        if (selectable) {
            // Collapsing the start onto the end and recomputing the rects makes the last rect sit
            // at the selection's end.
            selection.setStart(selection.getEnd());
            selection.updateRects(page, textSelectOf(pageIndex), selection.getEnd(), selection.getEnd());
        } else {
            // Type 12 is the strike-out, laid over the whole selection with no intent.
            addPart(12, null, selection.getBoundingRect());
        }
        RectF last = new RectF(selection.getRects().get(selection.getRects().size() - 1));
        last.sort();
        // The caret is half the line's height wide and centred on the right edge. A last rect with
        // right 100, top 50 and bottom 60 gives left 97.5 and right 102.5, with bottom and top
        // passed in that order.
        RectF caret = new RectF(last.right - last.height() / 4, last.bottom, last.right + last.height() / 4, last.top);
        addPart(14, selectable ? "Insert Text" : "Replace", caret);
        clearSelection();
        endUnlessContinuous();
    }

    public final void addPart(final int type, final String intent, final RectF box) throws OFDException {
        // The page and the selection are copied to finals now, so the content describes this mark
        // even after the fields are reassigned.
        final int partPage = pageIndex;
        final TextSelection markSelection = selection;
        SelectionAction content = new SelectionAction() {
            @Override
            public TextSelection getSelection() {
                return markSelection;
            }

            @Override
            public int getColor() {
                return CaretToolHandler.this.getColor();
            }

            @Override
            public int getOpacity() {
                return AppDmUtil.opacity100To255(CaretToolHandler.this.getOpacity());
            }

            @Override
            public int getType() {
                return type;
            }

            @Override
            public int getPageIndex() {
                return partPage;
            }

            @Override
            public String getIntent() {
                return intent;
            }

            @Override
            public RectF getBBox() {
                // Returns a fresh copy on each call, so a caller that changes the rect does not
                // change box.
                return new RectF(box);
            }
        };
        DocumentManager.getInstance().addAnnot(mOfdViewCtrl, mOfdViewCtrl.getDoc().getPage(partPage), content, new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder holder, boolean success) {
                // Only the caret (type 14) is recorded for undo; the strike-out of a replace is
                // not.
                if (success && holder != null && holder.annot != null && type == 14) {
                    recordAdded(module, holder.annot);
                }
            }
        });
    }
}
