/*
 * Creates, edits and removes caret annotations through the shared handler base, registered as type
 * 14. It holds an insert tool and a replace tool, which are set after construction by their
 * setters, and mToolHandler points at whichever one is active. Content applied to a caret also
 * sets its intent, and removing a replace caret first deletes the strike-out that belongs to it.
 */
package app.annot.caret;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Markup;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import app.common.AnnotHolder;
import app.ui.view.annots.base.AnnotHandlerBase;
import ui.annot.freetext.tool.AnnotBase;

/**
 * The carets' handler (type 14): a caret keeps its intent ("Insert Text" or "Replace"); removing
 * a replace caret removes its strike-out too.
 */
public class CaretAnnotHandler extends AnnotHandlerBase {
    public boolean insertMode = true;
    public CaretToolHandler insertToolHandler;
    public CaretToolHandler replaceToolHandler;
    public CaretModule module;

    public CaretAnnotHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        super(context, viewCtrl, parent, 14);
    }

    /**
     * mToolHandler becomes whichever tool matches the mode, so both tool setters need to have run
     * first; if the matching tool was never set, mToolHandler is left null.
     */
    public void setInsertMode(boolean insertMode) {
        this.insertMode = insertMode;
        mToolHandler = insertMode ? insertToolHandler : replaceToolHandler;
    }

    public void setInsertToolHandler(CaretToolHandler toolHandler) {
        insertToolHandler = toolHandler;
        // Setting the insert tool also makes it the active one, whatever insertMode holds.
        mToolHandler = toolHandler;
    }

    public void setReplaceToolHandler(CaretToolHandler toolHandler) {
        replaceToolHandler = toolHandler;
    }

    public void setModule(CaretModule module) {
        this.module = module;
    }

    public void onColorValueChanged(int color) {
        onValueChanged(PropertyBar.PROPERTY_COLOR, color);
    }

    public void onOpacityValueChanged(int opacity) {
        onValueChanged(PropertyBar.PROPERTY_OPACITY, opacity);
    }

    public void release() {
        // Drops every colour and opacity listener that the handler base collected.
        mColorChangeListeners.clear();
        mOpacityChangeListeners.clear();
    }

    @Override
    public void applyContent(Annot annot, AnnotBase content) throws OFDException {
        super.applyContent(annot, content);
        // Only markup annotations carry an intent here, and a null intent skips the call, so the
        // annotation keeps whatever intent it already has.
        if (content.getIntent() != null && annot instanceof Markup) {
            ((Markup) annot).setIntent(content.getIntent());
        }
    }

    @Override
    public void removeAnnot(Annot annot, AnnotHolder.SelectionListener result) {
        try {
            // The strike-out is deleted first, with no listener, while the caret it is found from
            // still exists.
            if (AppAnnotUtil.isReplaceCaret(mOfdViewCtrl.getDoc().isOFD(), annot)) {
                Annot strikeOut = AppAnnotUtil.getStrikeOutOfCaret(mOfdViewCtrl.getDoc().isOFD(), annot);
                if (strikeOut != null) {
                    DocumentManager.getInstance().deleteAnnot(mOfdViewCtrl, strikeOut, null);
                }
            }
        } catch (OFDException e) {
            // the caret goes even when its strike-out can't be read
        }
        super.removeAnnot(annot, result);
    }
}
