/*
 * Flattens a document's bookmark tree into one list of outline items. The constructor stores the
 * view control, sets loading to 1 and reads the document's first bookmark into rootItem.
 * loadOutline then walks the bookmarks under it depth-first and appends one item per bookmark to
 * outlineList, in reading order.
 */
package app.search;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.Bookmark;
import com.mivabex.sdk.pdf.action.Destination;
import com.mivabex.uiextensions.modules.OutlineItem;

import java.util.ArrayList;

public class OutlineLoader {

    public int pendingCount = 0;
    public int loading = 0;
    public OutlineItem rootItem = new OutlineItem();
    public ArrayList<OutlineItem> tempList = new ArrayList<>();
    public ArrayList<OutlineItem> reserveList = new ArrayList<>();
    public OFDViewCtrl viewCtrl;
    public ArrayList<OutlineItem> outlineList = new ArrayList<>();

    /**
     * A failure while reading the first bookmark is only printed. In that case, and when the
     * document has no bookmarks, loadOutline later hands buildOutline a null bookmark.
     */
    public OutlineLoader(OFDViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
        loading = 1;
        try {
            rootItem.mBookmark = viewCtrl.getDoc().getFirstBookmark();
        } catch (OFDException e) {
            e.printStackTrace();
        }
        if (rootItem.mBookmark == null) {
        }
    }


    /**
     * Starts at bt's children, so bt itself is never added. Items go into the shared outlineList,
     * which is never cleared here, so each call appends to what earlier calls added. A null bt
     * returns null.
     */
    public final ArrayList<OutlineItem> buildOutline(Bookmark bt, int parentPos, int level) {
        if (bt == null) return null;
        Bookmark firstChild = null;
        try {
            firstChild = bt.getFirstChild();
            while (firstChild != null) {
                final OutlineItem item = new OutlineItem();
                item.mHaveChild = firstChild.hasChild();
                item.mParentPos = parentPos;
                item.mTitle = firstChild.getTitle();
                item.mBookmark = firstChild;
                item.mLevel = level;
                Destination dest = firstChild.getDestination();
                if (dest != null) {
                    item.mPageIndex = dest.getPageIndex();
                }
                outlineList.add(item);
                // Recursing before moving to the next sibling gives pre-order: a parent is
                // followed by its whole subtree, one level deeper. The same parentPos goes to
                // every depth.
                buildOutline(firstChild, parentPos, item.mLevel + 1);
                firstChild = firstChild.getNextSibling();
            }
            // This runs at the end of every loop that finishes, including loops in nested calls.
            loading = 0;
        } catch (OFDException e) {
            // 10: out of memory
            if (e.getLastError() == 10) {
                viewCtrl.recoverForOOM();
                return null;
            }
        }
        LogUtil.d("OutlineSupprot2", "mShowOutlineList.size====" + outlineList.size());
        return outlineList;
    }

    public ArrayList<OutlineItem> loadOutline() {
        return buildOutline(rootItem.mBookmark, 0, 0);
    }
}
