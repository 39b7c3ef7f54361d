/*
 * Declares the native entry points behind the PDF form classes, with no Java logic of its own.
 * Most calls take a native handle as a long, and many also take the matching Java wrapper (Form,
 * FormField, FormControl, PDFPage) next to it. Calls that return a long hand back a new native
 * handle rather than a Java object. The delete_ methods and FormFiller_release take a handle and
 * return nothing. Every method except TimerFunc_callTimerFunc and FormFiller_release declares
 * OFDException.
 */
package com.mivabex.sdk.pdf.form;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFPage;

/**
 * All members are static native declarations, so calling any of them before the library that
 * implements them is loaded throws UnsatisfiedLinkError.
 */
public final class FormsJNI {

  /**
   * The String is handed to native code unchanged, and the boolean result is the only success
   * signal beyond an OFDException.
   */
  public final static native boolean Form_exportToXML(long jarg1, Form jarg1_, String jarg2)
      throws OFDException;

  public final static native boolean Form_importFromXML(long jarg1, Form jarg1_, String jarg2)
      throws OFDException;

  public final static native boolean Form_reset(long jarg1, Form jarg1_) throws OFDException;

  /**
   * The added field comes back only as a long handle, which the caller must wrap itself.
   */
  public final static native long Form_addCompositeField(long jarg1, Form jarg1_, FormFillerObject jarg2)
      throws OFDException;

  /**
   * The String and int select which field handle is returned.
   */
  public final static native long Form_getField(long jarg1, Form jarg1_, String jarg2, int jarg3)
      throws OFDException;

  public final static native int Form_getFieldCount(long jarg1, Form jarg1_, String jarg2)
      throws OFDException;

  public final static native long Form_getFormFiller(long jarg1, Form jarg1_) throws OFDException;

  public final static native void delete_Form(long jarg1) throws OFDException;

  public final static native long FormControl_SWIGUpcast(long jarg1) throws OFDException;

  public final static native void delete_FormControl(long jarg1) throws OFDException;

  public final static native long FormControl_getField(long jarg1, FormControl jarg1_)
      throws OFDException;

  public final static native int FormField_getType(long jarg1, FormField jarg1_) throws OFDException;

  /**
   * Unlike the other FormField calls, this call and its getter take only the handle and no
   * wrapper, and they exchange whole FormProperty objects.
   */
  public final static native void FormField_SetFormProperty(long jarg1, FormProperty jarg2)
      throws OFDException;

  public final static native FormProperty FormField_GetFormProperty(long jarg1) throws OFDException;

  public final static native void FormField_SetFormRect(long jarg1, RectF jarg2) throws OFDException;

  public final static native RectF FormField_GetFormRect(long jarg1) throws OFDException;

  /**
   * Control lookups need both the field handle and a page handle, since the count and index are
   * scoped to the given PDFPage.
   */
  public final static native int FormField_getControlCount(long jarg1, FormField jarg1_,
      long jarg2, PDFPage jarg2_) throws OFDException;

  public final static native long FormField_getControl(long jarg1, FormField jarg1_, long jarg2,
      PDFPage jarg2_, int jarg3) throws OFDException;

  public final static native long FormField_addCompositeField(long jarg1, FormFillerObject jarg2)
      throws OFDException;

  public final static native String FormField_getName(long jarg1, FormField jarg1_) throws OFDException;

  public final static native String FormField_getValue(long jarg1, FormField jarg1_)
      throws OFDException;

  public final static native void FormField_setValue(long jarg1, FormField jarg1_, String jarg2)
      throws OFDException;

  public final static native String FormField_getDefaultValue(long jarg1, FormField jarg1_) throws OFDException;
  public final static native int FormField_getFlags(long jarg1, FormField jarg1_) throws OFDException;
  public final static native void FormField_addValue(long jarg1, FormField jarg1_, String jarg2) throws OFDException;
  public final static native void FormField_addImgPath(long jarg1, FormField jarg1_, String jarg2) throws OFDException;

  public final static native void FormField_setVisible(long jarg1, boolean jarg2) throws OFDException;

  public final static native boolean FormField_isVisible(long jarg1) throws OFDException;

  public final static native void FormField_setMultiline(long jarg1, boolean jarg2) throws OFDException;

  public final static native boolean FormField_getMultiline(long jarg1) throws OFDException;

  public final static native void delete_FormField(long jarg1) throws OFDException;

  public final static native int FormField_getFieldCount(long jarg1, String jarg2)
      throws OFDException;

  public final static native long FormField_getField(long jarg1, String jarg2, int jarg3)
      throws OFDException;

  /**
   * This is one of only two calls here without OFDException, so native failures cannot surface
   * through it as that exception.
   */
  public final static native long TimerFunc_callTimerFunc(long jarg1);

  /**
   * The FormFillerAssist object is passed through to native code along with the handle.
   */
  public final static native long FormFiller_create(long jarg1, FormFillerAssist jarg2)
          throws OFDException;

  /**
   * The page and the target bitmap are both raw long handles, and the Matrix maps the page onto
   * that bitmap.
   */
  public final static native void FormFiller_render(long hFormFiller, long hPage, Matrix matrix, long bitmap)
        throws OFDException;

  public final static native void FormFiller_release(long jarg1);

  public final static native boolean FormFiller_click(long jarg1, long jarg1_, PointF jarg2)
      throws OFDException;

  /**
   * Input is fed one char per call, so text needs one call per character.
   */
  public final static native boolean FormFiller_input(long jarg1, char jarg2)
      throws OFDException;

  public final static native void FormFiller_highlightFormFields(long jarg1,boolean jarg2)
          throws OFDException;

  /**
   * The colour is passed as a long, not an int.
   */
  public final static native void FormFiller_setHighlightColor(long jarg1,long jarg2)
          throws OFDException;
}
