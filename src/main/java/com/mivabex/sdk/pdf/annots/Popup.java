package com.mivabex.sdk.pdf.annots;

import com.mivabex.sdk.common.OFDException;

/**
 * Class representing popup annotation.
 *
 * Popup annotations are used to design pop-up windows for various types of annotations.
 */
public class Popup extends Annot {
  public transient long swigCPtr;

  /**
   * The base class receives the upcast pointer, while this class keeps the original one for its
   * own native calls.
   */
  public Popup(long cPtr, boolean cMemoryOwn) {
    super(AnnotationsJNI.Popup_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(Popup obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() throws OFDException {
    if (this.swigCPtr != 0) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        AnnotationsJNI.delete_Popup(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Get the popup window visibility.
   *
   * @return true for popup window is open, false for popup window is closed.
   * @exception OFDException if the current popup is invalid.
   */
  public boolean getOpenStatus() throws OFDException {
    if (swigCPtr == 0)
      throw new OFDException(4);

    return AnnotationsJNI.Popup_getOpenStatus(swigCPtr, this);
  }

  @Override
  public synchronized void resetHandle() {
    this.swigCPtr = 0;
    super.resetHandle();
  }

  /**
   * Set the visibility of a popup window.
   *
   * @param openStatus true for set popup window status to open, false for set to close.
   * @exception OFDException if the current popup is invalid.
   */
  public void setOpenStatus(boolean openStatus) throws OFDException {
    if (swigCPtr == 0)
      throw new OFDException(4);

    AnnotationsJNI.Popup_setOpenStatus(swigCPtr, this, openStatus);
  }


}
