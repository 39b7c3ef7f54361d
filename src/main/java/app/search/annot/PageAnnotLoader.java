/*
 * Walks every page of the viewer's document and builds an AnnotNode for each visible, supported
 * annotation, then passes the whole list to a callback with a success flag. run resets the shared
 * nodes list, calls collectPage for each page in order and ANDs the per-page results. collectPage
 * gives any annotation lacking a unique ID a fresh random one, so loading also writes IDs into the
 * document.
 */
package app.search.annot;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Markup;
import com.mivabex.uiextensions.modules.panel.AnnotNode;
import com.mivabex.uiextensions.modules.panel.AnnotPanel;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;

public class PageAnnotLoader implements Runnable {

    public OFDViewCtrl viewCtrl;
    public AnnotPanel.LoadCallback callback;
    public ArrayList<AnnotNode> nodes; //收集的结果

    public PageAnnotLoader(OFDViewCtrl viewCtrl,
                           AnnotPanel.LoadCallback<ArrayList<AnnotNode>> callback) {
        this.viewCtrl = viewCtrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A second run on the same instance clears the list, so nodes holds only the latest load.
        if (nodes == null) {
            nodes = new ArrayList<>();
        } else {
            nodes.clear();
        }

        // If the page count cannot be read it stays 0, no page is visited, and the callback
        // receives false with an empty list.
        int pageCount = 0;
        try {
            pageCount = viewCtrl.getDoc().getPageCount();
        } catch (OFDException e) {
            e.printStackTrace();
        }
        boolean successed = pageCount > 0;
        for (int i = 0; i < pageCount; i++) {//筛选批注
            // collectPage sits before the && so every page is still scanned after a failure. For
            // example, with three pages and page 1 failing, the flag ends false but nodes from
            // pages 0 and 2 are still delivered.
            successed = collectPage(i) && successed;
        }
        if (callback != null) {
            callback.onLoaded(successed, nodes);
        }
    }

    /**
     * Appends this page's nodes to nodes and returns false when the page is missing or the SDK
     * throws. Nodes added before a mid-page exception remain in the list.
     */
    public final boolean collectPage(int i) {
        try {
            PDFDoc doc = viewCtrl.getDoc();
            PDFPage page = doc.getPage(i);
            if (page == null) {
                return false;
            }
            int annotSize = page.getAnnotCount();
            if (annotSize > 0) {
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
                        // A top-level annotation keeps the empty string. A reply carries its
                        // parent's ID, which is generated on the parent first if absent, so the
                        // link never holds null.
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
                        AnnotNode node = new AnnotNode(i, annot.getUniqueID(), replyTo);
                        if (annot.isMarkup()) {
                            node.setAuthor(((Markup) annot).getTitle());
                        }
                        node.setType(AppAnnotUtil.getTypeString(isOFD, annot));
                        node.setContent(annot.getContent());
                        String date = AppDmUtil.getLocalDateString(annot.getModifiedDateTime());
                        // A null result or the all-zero date string counts as no modification
                        // date. Markup annotations then fall back to their creation date, while
                        // other annotations keep the value as is.
                        if ((date == null || date.equals("0000-00-00 00:00:00 GMT+00'00'"))
                                && annot.isMarkup()) {
                            date = AppDmUtil.getLocalDateString(((Markup) annot).getCreationDateTime());
                        }
                        node.setDate(date);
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
