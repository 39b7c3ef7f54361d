/*
 * Describes a strikeout markup for DocumentManager.addAnnot. It uses module type 12, which
 * refreshMenuItems checks for menu item 9, on the handler's current page. The selection is shared,
 * and its text is extracted again on each getSelection call.
 */
package app.annot.textselect;

import app.ofd.ui.annots.selection.TextSelection;
import app.ofd.ui.annots.selection.SelectionAction;

public class StrikeoutSelectAction extends SelectionAction {

    public final SelectionMenuListener listener;

    public StrikeoutSelectAction(SelectionMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public int getPageIndex() {
        return listener.handler.pageIndex;
    }

    @Override
    public TextSelection getSelection() {
        listener.handler.selection.setText(listener.handler.selection.getSelectedText(listener.page, listener.handler.textSelect));
        return listener.handler.selection;
    }

    @Override
    public String getIntent() {
        return null;
    }
}
