/*
 * Responds to annotation menu choices for a print session. Positions 3 and 4 both first pass the
 * session's annot and null to DocumentManager, then call one of two UIAnnotReply methods with the
 * session's view, annot, page and reply. Any other position does nothing, and so does any choice
 * made while reply is null.
 */
package app.print.reply;

import app.ofd.ui.annot.menu.ActionMenu.AnnotActionListener;
import app.ofd.ui.comment.PrintBase;
import app.ofd.ui.comment.PrintSession;

import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.annots.common.UIAnnotReply;

public class AnnotReplyListener implements AnnotActionListener {
    public final PrintSession session;
    public AnnotReplyListener(PrintSession session) {
        this.session = session;
    }
    @Override
    public void onItemSelected(int position) {
        if (this.session.reply == null) return;
        // items 3 and 4 clear the current annot and then run one of the two reply actions
        if (position == 3) {
            DocumentManager.getInstance().i1llllllllllllliJllllllJ(this.session.annot, null);
            PrintBase base = this.session;
            UIAnnotReply.i1illllll1Jlllllllll1lllllll(base.view, base.annot, base.page, base.reply);
        } else if (position == 4) {
            DocumentManager.getInstance().i1llllllllllllliJllllllJ(this.session.annot, null);
            PrintBase base = this.session;
            UIAnnotReply.i1llllllllllllliJllllllJ(base.view, base.annot, base.page, base.reply);
        }
    }
}
