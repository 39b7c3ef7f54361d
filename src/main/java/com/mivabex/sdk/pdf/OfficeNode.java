/*
 * Java wrapper around a native office-structure node handle, walked through PDFJNI as a tree with
 * first-child and next-sibling calls. Each node caches the wrappers it hands out in mChildren,
 * keyed by native pointer, and links them back through parent, so repeated traversal of one native
 * node yields the same Java object. A zero swigCPtr marks a node invalid: each getter except
 * getSwigCPtr throws OFDException(4) on it, and resetHandle zeroes a whole cached subtree while
 * unlinking it from its parent.
 */
package com.mivabex.sdk.pdf;

import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OfficeNode {
  public transient boolean swigCMemOwn;
  
  public transient long swigCPtr;
  
  public OfficeNode parent = null;
  
  /**
   * Keyed by the child's native pointer; a pointer seen again returns the cached wrapper rather
   * than a new one.
   */
  public Hashtable<Long, OfficeNode> mChildren = new Hashtable<Long, OfficeNode>();
  
  public OfficeNode(long cPtr, boolean owns) {
    this.swigCMemOwn = owns;
    this.swigCPtr = cPtr;
  }
  
  public static long getCPtr(OfficeNode obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }
  
  private void removeChild(OfficeNode node) {
    mChildren.remove(Long.valueOf(node.swigCPtr));
    node.parent = null;
  }
  
  private void addChild(OfficeNode node) {
    mChildren.put(Long.valueOf(node.swigCPtr), node);
    node.parent = this;
  }
  
  public OfficeNode getFirstChild() throws OFDException {
    if (this.swigCPtr == 0L)
      throw new OFDException(4); 
    long child = PDFJNI.OfficeNode_getFirstChild(this.swigCPtr, this);
    if (child == 0L)
      return null; 
    if (this.mChildren.containsKey(Long.valueOf(child)))
      return this.mChildren.get(Long.valueOf(child)); 
    // Wrappers created during traversal get swigCMemOwn false.
    OfficeNode node = new OfficeNode(child, false);
    addChild(node);
    return node;
  }

  public OfficeNode getNextSibling(int temp) throws OFDException {
    if (this.swigCPtr == 0L)
      throw new OFDException(4); 
    long sibling = PDFJNI.OfficeNode_getNextSibling(this.swigCPtr, this);
    if (sibling == 0L)
      return null;
    // A sibling shares this node's parent, so it is looked up in and registered under the parent's
    // cache rather than this node's.
    if (this.parent.mChildren.containsKey(Long.valueOf(sibling)))
      return this.parent.mChildren.get(Long.valueOf(sibling)); 
    OfficeNode node = new OfficeNode(sibling, false);
    this.parent.addChild(node);
    return node;
  }
  
  public ArrayList<Integer> getPageIndexs() throws OFDException {
    if (this.swigCPtr == 0L)
      throw new OFDException(4); 
    ArrayList<Integer> list = new ArrayList<Integer>();
    // The native object count bounds the loop; each object contributes its page index, so one page
    // can appear more than once.
    int size = PDFJNI.OfficeNode_CountObject(this.swigCPtr, null);
    for (int i = 0; i < size; i++)
      list.add(Integer.valueOf(PDFJNI.OfficeNode_GetPageObjPageIndex(this.swigCPtr, null, i))); 
    return list;
  }
  
  public OfficeNode getParent() throws OFDException {
    if (this.swigCPtr == 0L)
      throw new OFDException(4); 
    return this.parent;
  }
  
  public ArrayList<RectF> getRects(PDFDoc doc) throws OFDException {
    if (this.swigCPtr == 0L)
      throw new OFDException(4); 
    ArrayList<RectF> list = new ArrayList<RectF>();
    int size = PDFJNI.OfficeNode_CountObject(this.swigCPtr, null);
    for (int i = 0; i < size; i++) {
      long obj = PDFJNI.OfficeNode_GetPageObj(this.swigCPtr, null, i);
      // Each object's rectangle is resolved against the page of doc at that object's own page
      // index.
      list.add(PDFJNI.PageObj_GetRect(obj, 
            PDFPage.getCPtr(doc.getPage(PDFJNI.OfficeNode_GetPageObjPageIndex(this.swigCPtr, null, i)))));
    } 
    return list;
  }

  public long getSwigCPtr() {
    return this.swigCPtr;
  }
  
  public String getTitle() throws OFDException {
    if (this.swigCPtr == 0L)
      throw new OFDException(4); 
    return PDFJNI.OfficeNode_GetTagName(this.swigCPtr, this);
  }
  
  public boolean hasChild() throws OFDException {
    if (this.swigCPtr == 0L)
      throw new OFDException(4); 
    // Queries the native side directly and creates no cached wrapper, unlike getFirstChild.
    return (PDFJNI.OfficeNode_getFirstChild(this.swigCPtr, null) != 0L);
  }
  
  /**
   * Unlinks from the parent first, then zeroes every cached descendant, then this handle, so the
   * whole subtree starts throwing OFDException(4).
   */
  public synchronized void resetHandle() {
    if (this.parent != null)
      this.parent.removeChild(this); 
    detachChildren();
    this.swigCPtr = 0L;
  }
  
  // Recursively unlinks all cached children and invalidates their handles.
  private void detachChildren() {
    Enumeration<Long> nodes = this.mChildren.keys();
    while (nodes.hasMoreElements()) {
      OfficeNode curNode = this.mChildren.get(nodes.nextElement());
      // Depth-first: a child's own children are cleared before the child is removed from this map
      // and its handle zeroed.
      curNode.detachChildren();
      removeChild(curNode);
      curNode.swigCPtr = 0L;
    } 
  }
}
