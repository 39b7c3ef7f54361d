package com.mivabex.sdk.pdf.annots;

import com.mivabex.gsdk.OfdAnnot;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.objects.PDFObject;

/**
 * This class represents a PDF 3D Model.
 *
 */
public class ThreeDModel extends Annot {
  public transient long swigCPtr;

  /**
   * The base class and this class hold the same pointer, unchanged.
   */
  public ThreeDModel(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(ThreeDModel obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }


  /**
   * Get the appearance count of the current 3D model.
   *
   * @return The appearance count.
   * @exception OFDException if the current 3D model is invalid.
   */
  public int countAppearanceObj() throws OFDException {
    if (swigCPtr == 0)
      throw new OFDException(4);

    return OfdAnnot.countAppearanceObj(swigCPtr);
  }

  /**
   * Get 3D link for 3D annotation.
   *
   * @return 3D link for 3D annotation.
   * @exception OFDException if the current 3D model is invalid.
   */
  public long get3DLink() throws OFDException {
    if (swigCPtr == 0)
      throw new OFDException(4);

    return OfdAnnot.Get3DLink(swigCPtr);
  }

  /**
   * Get appearance object of the 3D model.
   *
   * @param index The index of the appearance object.
   * @return handle of the appearance object.
   * @exception OFDException if the current 3D model is invalid.
   */
  public long getAppearanceObj(int index) throws OFDException {
    if (swigCPtr == 0)
      throw new OFDException(4);

    return OfdAnnot.getAppearanceObj(swigCPtr, index);
  }

  /**
   * Get image data.
   *
   * @param id image identifier.
   * @return the image data.
   * @exception OFDException if the current 3D model is invalid.
   */
  public byte[] getImageData(long id) throws OFDException {

    if (swigCPtr == 0)
      throw new OFDException(4);
    return OfdAnnot.getImageData(swigCPtr, id);
  }

  @Override
  public synchronized void resetHandle() {
    this.swigCPtr = 0;
    super.resetHandle();
  }

  /**
   * Set 3D link for 3D annotation.
   *
   * @param obj 3D link which associated with model.
   * @exception OFDException if the current 3D model is invalid.
   */
  public int set3DLink(long obj) throws OFDException {
    if (swigCPtr == 0)
      throw new OFDException(4);
    return OfdAnnot.set3DLink(swigCPtr, obj);
  }

  /**
   * Get 3d Object for 3d Annotation.
   *
   * @return PDFObject, or null if there is none.
   */
  public PDFObject threeDGetObject(ThreeDModel obj) throws OFDException {
    long cPtr = AnnotationsJNI.ThreeD_getObject(obj.swigCPtr, obj);
    return (cPtr == 0) ? null : new PDFObject(cPtr, true);
  }
}
