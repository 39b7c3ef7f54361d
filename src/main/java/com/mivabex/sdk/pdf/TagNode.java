package com.mivabex.sdk.pdf;

import android.graphics.RectF;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.common.OFDException;

import java.util.ArrayList;
import java.util.Hashtable;

/** @brief A TagNode represent a tag node of the document's structure tree. */
public class TagNode {
    /**
     * Set only through addChild. Nodes from getFirstChild or getNextSibling always have it set; a
     * directly constructed node does not.
     */
    public TagNode parent = null;
    /**
     * Caches wrappers by native pointer, so asking for the same node twice returns the same
     * TagNode with the same parent link.
     */
    public java.util.Hashtable<Long, TagNode> mChildren = new Hashtable<Long, TagNode>();

    public transient boolean swigCMemOwn;
    /**
     * Zero means released. Every accessor here except getCPtr and getSwigCPtr then throws
     * OFDException(4).
     */
    public transient long swigCPtr;

    public TagNode(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(TagNode obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    private void removeChild(TagNode child) {
        mChildren.remove(child.swigCPtr);
        child.parent = null;
    }

    private void addChild(TagNode child) {
        mChildren.put(child.swigCPtr, child);
        child.parent = this;
    }

    /**
     * @brief Get the first child node of the TagNode.
     * @return Return the first child of the TagNode.
     * if there are no children, then null will be returned. */
    public TagNode getFirstChild() throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }

        LicenseManager.checkAuthorization("office_list");

        long cPtr = PDFJNI.TagNode_getFirstChild(swigCPtr, this);
        if (cPtr == 0) return null;
        TagNode child = null;
        // Reuse the cached wrapper so identity and the parent link stay stable across calls.
        if (mChildren.containsKey(cPtr)) {
            child = mChildren.get(cPtr);
        } else {
            // Wrappers made here pass cMemoryOwn false.
            child = new TagNode(cPtr, false);
            addChild(child);
        }
        return child;
    }

    /**
     * @brief Get the next sibling node of the TagNode.
     * @return Return the next sibling of the TagNode.
     * if there are no next sibling, then null will be returned. */
    public TagNode getNextSibling(int iDepth) throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }
        long cPtr = PDFJNI.TagNode_getNextSibling(swigCPtr, this);
        if (cPtr == 0) return null;
        TagNode sibling = null;
        // Requires parent to be non-null, so call this only on a node obtained from getFirstChild
        // or getNextSibling. The sibling is cached in the parent's map, not in this node's.
        if (parent.mChildren.containsKey(cPtr)) {
            sibling = parent.mChildren.get(cPtr);
        } else {
            sibling = new TagNode(cPtr, false);
            parent.addChild(sibling);
        }
        return sibling;
    }

    /**
     * @brief Get related page indexs of the tag node.
     * @return An integer ArrayList containing page indexs.
     * If there are no related page indexs.then an empty ArrayList will be returned. */
    public ArrayList<Integer> getPageIndexs() throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }
        ArrayList<Integer> ret = new ArrayList<Integer>();
        int count = PDFJNI.TagNode_CountObject(swigCPtr, null);
        for (int i = 0; i < count; i++) {
            int pageIndex = PDFJNI.TagNode_GetPageObjPageIndex(swigCPtr, null, i);
            ret.add(pageIndex);
        }
        return ret;
    }

    /**
     * @brief Get the parent node of the TagNode.
     * @return Return the parent of the TagNode.
     * if there is no parent, then null will be returned. */
    public TagNode getParent() throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }

        return parent;
    }

    /**
     * @brief Get related positions of the tag node.
     * @param pdfdoc  A pdfdoc object.
     * @return A RectF ArrayList.
     * If there are no related positions, then an empty ArrayList will be returned. */
    public ArrayList<RectF> getRects(PDFDoc pdfdoc) throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }
        ArrayList<RectF> ret = new ArrayList<RectF>();
        int count = PDFJNI.TagNode_CountObject(swigCPtr, null);
        for (int i = 0; i < count; i++) {
            // Each rectangle is computed against the page that holds that object, fetched
            // separately for each object from pdfdoc.
            long objPtr = PDFJNI.TagNode_GetPageObj(swigCPtr, null, i);
            PDFPage page = pdfdoc.getPage(PDFJNI.TagNode_GetPageObjPageIndex(swigCPtr, null, i));
            RectF rect = PDFJNI.PageObj_GetRect(objPtr, PDFPage.getCPtr(page));
            ret.add(rect);
        }
        return ret;
    }

    public long getSwigCPtr() {
        return swigCPtr;
    }

    /**
     * @brief Get the title string of the TagNode.
     * @return Return the title string of the TagNode. */
    public String getTitle() throws OFDException {
        if (0 == swigCPtr) {
            throw new OFDException(4);
        }

        return PDFJNI.TagNode_GetTagName(swigCPtr, this);
    }

    /**
     * @brief Decide if the tag node has a child node.
     * @return Return true if the tag node has a child node, otherwise false. */
    public boolean hasChild() throws OFDException {
        if (0 == swigCPtr) {
            throw new OFDException(4);
        }

        // Checks the native side only, without creating or caching a wrapper.
        long cPtr = PDFJNI.TagNode_getFirstChild(swigCPtr, null);
        return cPtr != 0;
    }

    /**
     * Detach from the parent, then zero every cached descendant, so no wrapper in this subtree
     * keeps a usable pointer.
     */
    public synchronized void resetHandle() {
        if (parent != null) {
            parent.removeChild(this);
        }
        releaseChildren();
        swigCPtr = 0;
    }

    private void releaseChildren() {
        java.util.Enumeration<Long> keys = mChildren.keys();
        while (keys.hasMoreElements()) {
            Long key = keys.nextElement();
            TagNode child = mChildren.get(key);
            child.releaseChildren();
            removeChild(child);
            // Zeroed only after removeChild, because removal finds the child in the map by this
            // pointer.
            child.swigCPtr = 0;
        }
    }
}
