/*
 * Supplies a highlight request for DocumentManager.addAnnot. Color and opacity come from saved
 * preferences, falling back to the first highlight palette color and a stored opacity of 100,
 * while the page and the text come from the tool handler reached through the listener.
 */
package app.annot.textselect;

import app.ofd.ui.annots.selection.TextSelection;
import app.ofd.ui.annots.selection.SelectionAction;
import app.common.PreferenceUtil;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

public class HighlightSelectAction extends SelectionAction {
    public final SelectionMenuListener listener;

    public HighlightSelectAction(SelectionMenuListener listener) {
        this.listener = listener;
    }


    @Override
    public int getColor() {
        String mRvKey = "REVIEW_HIGHLIGHT_COLOR_SETTING";
        return PreferenceUtil.getInt(listener.handler.context, mRvKey, PropertyBar.PB_COLORS_HIGHLIGHT[0]);
    }

    @Override
    public int getOpacity() {
        String mRKey = "REVIEW_HIGHLIGHT_OPACITY_SETTING";
        return AppDmUtil.opacity100To255(PreferenceUtil.getInt(listener.handler.context, mRKey, 100));
    }

    @Override
    public int getType() {
        // 9 is the module type refreshMenuItems checks before offering menu item 7.
        return 9;
    }

    @Override
    public int getPageIndex() {
        return listener.handler.pageIndex;
    }

    @Override
    public TextSelection getSelection() {
        // The text is extracted again from the listener's page on every call, so it matches the
        // selection bounds at the moment the annotation is built.
        listener.handler.selection.setText(listener.handler.selection.getSelectedText(listener.page, listener.handler.textSelect));
        return listener.handler.selection;
    }

    @Override
    public String getIntent() {
        return null;
    }
}
