/*
 * Reads the first office node of the document held by the OFDViewCtrl and records every node below
 * it as an ElmeNiaItem carrying the node, depth, title, page indexes and rects. The constructor
 * fetches that root and sets loadState to 1 only when it exists; loadItems then walks from it at
 * depth 0. docListener reacts only to the close event, clearing docOpen.
 */
package app.elmenia.officenode;

import android.content.Context;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.OfficeNode;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;

import java.util.ArrayList;

/**
 * Builds a flat, depth-first list of ElmeNiaItem entries from the document's office-node tree.
 * Each entry records its depth in mLevel.
 */
public class OfficeNodeItemLoader {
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
     * If getFirstOfficeNode throws or returns null, loadState stays 0 and rootItem.mOfficeNode
     * stays null, so loadItems returns null.
     */
    public OfficeNodeItemLoader(Context context, OFDViewCtrl OFDViewCtrl) {
        this.context = context;
        this.viewCtrl = OFDViewCtrl;

        try {
            rootItem.mOfficeNode = viewCtrl.getDoc().getFirstOfficeNode();
        } catch (OFDException e) {
            e.printStackTrace();
        }
        if (rootItem.mOfficeNode == null) {
            return;
        }
        loadState = 1;
    }

    public void setDocOpen(boolean isOpen) {
        docOpen = isOpen;
    }

    /**
     * Appends every descendant of collectOfficeNode to the shared items list and returns that
     * list. It returns null for null input or any SDK error. items is never cleared
     * here, so a second loadItems call appends a second copy.
     */
    public ArrayList<ElmeNiaItem> collectItems(OfficeNode collectOfficeNode, int level) {
        if (collectOfficeNode == null) {
            return null;
        }

        try {
            // Each child is added before its own children, and then the walk moves to the child's
            // next sibling. Example: children A (which has child A1) and B give A at level, A1 at
            // level + 1, then B at level.
            OfficeNode current = collectOfficeNode.getFirstChild();
            while (current != null)
            {
                ElmeNiaItem item = new ElmeNiaItem();
                item.mHaveChild = current.hasChild();
                item.mOfficeNode = current;
                item.mLevel = level;
                item.mTitle = current.getTitle();
                item.mPageIndexArray = current.getPageIndexs();
                LogUtil.d("ElmeNia", "current.getTitle()====" + current.getTitle());
                item.mRects = current.getRects(viewCtrl.getDoc());
                items.add(item);
                // A null from the nested call means an error lower down. Returning null here makes
                // the whole walk report failure, although the items already added stay in the
                // list.
                if (collectItems(current, item.mLevel + 1) == null) {
                    return null;
                }
                // The sibling lookup is given the child depth level + 1, not level.
                current = current.getNextSibling(item.mLevel + 1);
            }
            // This is set to 0 at the end of every level that finishes, so it drops to 0 as soon
            // as the first nested call completes.
            loadState = 0;
        } catch (OFDException e) {
            // 10: out-of-memory error reported by the SDK
            if (e.getLastError() == 10) {
                viewCtrl.recoverForOOM();
                return null;
            }
            e.printStackTrace();
            return null;
        }
        return items;
    }

    public ArrayList<ElmeNiaItem> loadItems() {
        return collectItems(rootItem.mOfficeNode, 0);
    }

}
