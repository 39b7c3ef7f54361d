/*
 * Builds AnnotNode entries for the visible, supported annotations of a single page and hands them
 * to a callback with a success flag. run makes sure the nodes list exists, calls collectPage for
 * pageIndex and reports the outcome. Each node is built as in the full-document loader's per-page
 * step, including giving random unique IDs to annotations and their reply parents when missing. It
 * also logs each modification date.
 */
package app.search.annot;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Markup;
import com.mivabex.uiextensions.modules.panel.AnnotNode;
import com.mivabex.uiextensions.modules.panel.AnnotPanel;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;

public class PageAnnotTask implements Runnable {

    public OFDViewCtrl viewCtrl;
    public int pageIndex;
    public AnnotPanel.LoadCallback callback;
    public ArrayList<AnnotNode> nodes; //收集的结果

    public PageAnnotTask(OFDViewCtrl viewCtrl,
                         int pageIndex,
                         AnnotPanel.LoadCallback<ArrayList<AnnotNode>> callback) {
        this.viewCtrl = viewCtrl;
        this.pageIndex = pageIndex;
        this.callback = callback;
    }

    @Override
    public void run() {
        // An existing list is reused without clearing, so a second run appends this page's nodes
        // after the earlier ones.
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        boolean successed = collectPage();

        if (callback != null) {
            callback.onLoaded(successed, nodes);
        }
    }

    /**
     * Returns false when the page is null or the SDK throws. Otherwise it returns true, even when
     * the page has no annotations and no node is added.
     */
    public final boolean collectPage() {
        try {
            PDFDoc doc = viewCtrl.getDoc();
            PDFPage page = doc.getPage(pageIndex);
            if (page == null) {
                return false;
            }
            int annotSize = page.getAnnotCount();
            if (annotSize > 0) {
                // isOFD is read once per page and passed to every support, type and reply check,
                // so they all use the document's format.
                boolean isOFD = viewCtrl.getDoc().isOFD();
                for (int j = 0; j < annotSize; j++) {
                    Annot annot = page.getAnnot(j);
                    if (annot == null) {
                        continue;
                    }
                    long flags = annot.getFlags();
                    // skip annotations with the hidden flag set
                    if ((flags & 2L) != 0L) {
                        continue;
                    }
                    if (AppAnnotUtil.isSupportedAnnot(isOFD, annot)) {
                        // The empty string marks a top-level annotation. For a reply, the parent's
                        // ID is created first when missing and then copied.
                        String replyTo = "";
                        Annot parent = AppAnnotUtil.getReplyToAnnot(annot);
                        if (parent != null) {
                            if (parent.getUniqueID() == null) {
                                parent.setUniqueID(AppDmUtil.randomUUID(null));
                            }
                            replyTo = parent.getUniqueID();
                        }
                        if (annot.getUniqueID() == null) {
                            annot.setUniqueID(AppDmUtil.randomUUID(null));
                        }
                        // The node's page index comes from the task field, and the annotation's ID
                        // has just been made non-null.
                        AnnotNode node = new AnnotNode(pageIndex, annot.getUniqueID(), replyTo);
                        if (annot.isMarkup()) {
                            node.setAuthor(((Markup) annot).getTitle());
                        }
                        node.setType(AppAnnotUtil.getTypeString(isOFD, annot));
                        node.setContent(annot.getContent());
                        LogUtil.d("AnnotPanel", "annot.getModifiedDateTime()=====" +
                                annot.getModifiedDateTime());
                        String date = AppDmUtil.getLocalDateString(annot.getModifiedDateTime());
                        LogUtil.d("AnnotPanel", "date=====" + date);
                        // A null date or the all-zero date string counts as missing, and only
                        // markup annotations can fall back to their creation date.
                        if ((date == null || date.equals("0000-00-00 00:00:00 GMT+00'00'"))
                                && annot.isMarkup()) {
                            date = AppDmUtil.getLocalDateString(((Markup) annot).getCreationDateTime());
                        }
                        node.setDate(date);
                        // Every node is marked deletable, while whether it can be replied to
                        // depends on the annotation check.
                        node.setDeletable(true);
                        node.setCanReply(AppAnnotUtil.canReplyAnnot(isOFD, annot));
                        if (annot.isMarkup()) {
                            node.setIntent(((Markup) annot).getIntent());
                        }
                        nodes.add(node);
                    }
                }
            }
        } catch (OFDException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
