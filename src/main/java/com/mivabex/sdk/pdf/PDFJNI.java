/*
 * Declares the native methods that the document layer's Java classes call. None of them has a Java
 * body, so all behaviour lives in the loaded native library, and each one can throw OFDException.
 * Conversions work either on file names or on byte arrays. Image conversion is split into start,
 * add and end calls that pass a long between them. OfficeNode and TagNode walk a tree through
 * first-child and next-sibling handles, and read the page objects a node holds by index.
 */
package com.mivabex.sdk.pdf;

import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;

/**
 * Static native entry points of the document layer: conversions, printing and the structure trees
 * (OfficeNode, TagNode). Each long argument is a native handle.
 */
public final class PDFJNI {

  /**
   * The name-based conversions take two path strings and return an int result straight from native
   * code.
   */
  public final static native int ConvertFileName(String jarg1, String jarg2) throws OFDException;

  public final static native int ImgToOfdFileName(String jarg1, String jarg2) throws OFDException;

  public final static native int ImgToPdfFileName(String jarg1, String jarg2) throws OFDException;

  /**
   * Image-to-OFD conversion takes three calls: start returns a long, add takes that kind of long
   * together with an image string and another long, and end takes the long alone.
   */
  public final static native long startImage2OFD(String jarg1) throws OFDException;

  public final static native long addImage2OFD(long jarg1, String jarg2, long jarg3) throws OFDException;

  public final static native long endImage2OFD(long jarg1) throws OFDException;

  /**
   * Unlike the OFD variant, PDF start takes no argument, and its end call also takes a string.
   */
  public final static native long startImage2PDF() throws OFDException;

  public final static native long addImage2PDF(long jarg1, String jarg2, long jarg3) throws OFDException;

  public final static native long endImage2PDF(long jarg1, String jarg2) throws OFDException;

  public final static native int OfdToPdfFileName(String jarg1, String jarg2) throws OFDException;

  /**
   * The stream variants convert a whole document in memory, from one byte array to another,
   * without using file names.
   */
  public final static native byte[] OfdToPdfStream(byte[] jarg1) throws OFDException;

  public final static native int PdfToOfdFileName(String jarg1, String jarg2) throws OFDException;

  public final static native byte[] PdfToOfdStream(byte[] jarg1) throws OFDException;

  public final static native int PrintOfdToPdf(String jarg1, String jarg2, int jarg3, int jarg4, String jarg5) throws OFDException;

  public final static native int PrintPdfToPdf(String jarg1, String jarg2, int jarg3, int jarg4, String jarg5) throws OFDException;

  /**
   * Node functions take a handle together with its Java wrapper object, and return a long for the
   * child or sibling node.
   */
  public final static native long OfficeNode_getFirstChild(long jarg1, OfficeNode jarg1_) throws OFDException;

  public final static native long OfficeNode_getNextSibling(long jarg1, OfficeNode jarg1_) throws OFDException;

  public final static native String OfficeNode_GetTagName(long jarg1, OfficeNode jarg1_) throws OFDException;

  public final static native int OfficeNode_CountObject(long jarg1, OfficeNode jarg1_) throws OFDException;

  /**
   * CountObject gives how many objects a node holds. GetPageObj and GetPageObjPageIndex fetch one
   * of them by its index.
   */
  public final static native long OfficeNode_GetPageObj(long jarg1, OfficeNode jarg1_, int jarg2) throws OFDException;

  public final static native int OfficeNode_GetPageObjPageIndex(long jarg1, OfficeNode jarg1_, int jarg2) throws OFDException;

  public final static native long TagNode_getFirstChild(long jarg1, TagNode jarg1_) throws OFDException;

  public final static native long TagNode_getNextSibling(long jarg1, TagNode jarg1_) throws OFDException;

  public final static native String TagNode_GetTagName(long jarg1, TagNode jarg1_) throws OFDException;

  public final static native int TagNode_CountObject(long jarg1, TagNode jarg1_) throws OFDException;

  public final static native long TagNode_GetPageObj(long jarg1, TagNode jarg1_, int jarg2) throws OFDException;

  public final static native int TagNode_GetPageObjPageIndex(long jarg1, TagNode jarg1_, int jarg2) throws OFDException;

  /**
   * This takes two handles and returns the object's rectangle as an Android RectF created on the
   * native side.
   */
  public final static native RectF PageObj_GetRect(long jarg1, long jarg2) throws OFDException;
}
