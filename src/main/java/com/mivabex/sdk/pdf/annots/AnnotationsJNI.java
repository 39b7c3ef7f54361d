package com.mivabex.sdk.pdf.annots;

import com.mivabex.sdk.common.OFDException;

/**
 * Static native entry points of the annotation types written in Java here (Popup, Composite,
 * ThreeDModel). Each long argument is a native handle.
 */
public final class AnnotationsJNI {

  public final static native long Popup_SWIGUpcast(long jarg1);

  public final static native void delete_Popup(long jarg1) throws OFDException;

  public final static native boolean Popup_getOpenStatus(long jarg1, Popup jarg1_) throws OFDException;

  public final static native void Popup_setOpenStatus(long jarg1, Popup jarg1_, boolean jarg2) throws OFDException;

  public final static native void Composite_setImgPath(long jarg1, Composite jarg1_, String jarg2, float jarg3, float jarg4) throws OFDException;

  public final static native boolean Composite_getImg(long jarg1, Composite jarg1_) throws OFDException;

  public final static native long ThreeD_getObject(long jarg1, ThreeDModel jarg1_) throws OFDException;
}
