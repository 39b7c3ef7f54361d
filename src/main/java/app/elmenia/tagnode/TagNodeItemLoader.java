/*
 * Reads the document's first tag node as a root and walks its descendants depth first, adding one
 * ElmeNiaItem per node, with its depth, title, page indexes and rects, to the shared items list.
 * The constructor sets loadState to 1 only when a root exists, and loadItems starts the walk at
 * depth 0. docListener reacts only to the close event, clearing docOpen. An error inside a subtree
 * does not stop the rest of the walk.
 */
package app.elmenia.tagnode;

import android.content.Context;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.TagNode;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;

import java.util.ArrayList;

/**
 * Builds a flat, depth-first list of ElmeNiaItem entries from the document's tag-node tree. Each
 * entry records its depth in mLevel.
 */
public class TagNodeItemLoader {
    public Context context = null;
    public OFDViewCtrl viewCtrl = null;
    public int loadState = 0;
    public boolean docOpen = false;
    public ElmeNiaItem rootItem = new ElmeNiaItem();
    public ArrayList<ElmeNiaItem> pendingItems = new ArrayList<>();
    public ArrayList<ElmeNiaItem> items = new ArrayList<>();
    public int counter = 0;

    public OFDViewCtrl.IDocEventListener docListener = new OFDViewCtrl.IDocEventListener() {

        @Override
        public void onDocWillOpen() {
        }

        @Override
        public void onDocOpened(PDFDoc document, int error) {
        }

        @Override
        public void onDocWillClose(PDFDoc document) {
        }

        @Override
        public void onDocClosed(PDFDoc document, int error) {
            setDocOpen(false);
        }

        @Override
        public void onDocWillSave(PDFDoc document) {

        }

        @Override
        public void onDocSaved(PDFDoc document, int error) {

        }
    };

    /**
     * Without a first tag node, loadState stays 0 and loadItems returns null straight away.
     */
    public TagNodeItemLoader(Context context, OFDViewCtrl OFDViewCtrl) {
        this.context = context;
        this.viewCtrl = OFDViewCtrl;

        try {
            rootItem.mTagNode = viewCtrl.getDoc().getFirstTagNode();
        } catch (OFDException e) {
            e.printStackTrace();
        }
        if (rootItem.mTagNode == null) {
            return;
        }
        loadState = 1;
    }

    public void setDocOpen(boolean isOpen) {
        docOpen = isOpen;
    }

    /**
     * Appends every node below collectTagNode to the shared items list and returns that list.
     * items is not cleared, so repeated calls add duplicates. Returns null only for null input or
     * for an SDK out-of-memory error caught at this level.
     */
    public ArrayList<ElmeNiaItem> collectItems(TagNode collectTagNode, int level) {
        if (collectTagNode == null) {
            return null;
        }

        try {
            TagNode current = collectTagNode.getFirstChild();
            while (current != null)
            {
                ElmeNiaItem item = new ElmeNiaItem();
                item.mHaveChild = current.hasChild();
                item.mTagNode = current;
                item.mLevel = level;
                item.mTitle = current.getTitle();
                item.mPageIndexArray = current.getPageIndexs();

                item.mRects = current.getRects(viewCtrl.getDoc());
                items.add(item);
                // The nested result is ignored, so a subtree that fails is skipped and the walk
                // continues with the next sibling.
                collectItems(current, item.mLevel + 1);
                // The sibling lookup takes the child depth level + 1.
                current = current.getNextSibling(item.mLevel + 1);
            }
            loadState = 0;
        } catch (OFDException e) {
            // An error other than 10 is logged, and the partial items list is still returned
            // below.
            LogUtil.exception("TagNodeSupport", e);
            // 10: out-of-memory error reported by the SDK
            if (e.getLastError() == 10) {
                viewCtrl.recoverForOOM();
                return null;
            }
        }
        return items;
    }

    public ArrayList<ElmeNiaItem> loadItems() {
        return collectItems(rootItem.mTagNode, 0);
    }

}
