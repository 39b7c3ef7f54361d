/*
 * Declares the native entry points behind the library, DateTime, FileSpec, FileRead, Font,
 * PDFPath, Pause and DefaultAppearance wrappers. Objects cross as raw long handles. Most instance
 * calls take the handle followed by its Java wrapper, as DateTime does with nativePtr and this,
 * which keeps the wrapper reachable while native code runs. Handles returned by new_ or create
 * calls go back to the matching delete_ or release call, and most declarations throw OFDException.
 */
package com.mivabex.sdk.common;

import android.graphics.PointF;

import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.annots.AnnotIconProvider;

public final class CommonJNI {

  /**
   * Returns a handle for a native library object; delete_Library takes the same handle.
   */
  public final static native long new_Library() throws OFDException;

  public final static native void delete_Library(long jarg1) throws OFDException;

  public final static native String Library_getVersion() throws OFDException;

  public final static native int Library_init(String jarg1, String jarg2) throws OFDException;

  public final static native int Library_reinit() throws OFDException;

  public final static native int Library_checkReader() throws OFDException;

  public final static native int Library_getModuleRight(int jarg1) throws OFDException;

  public final static native void Library_release() throws OFDException;

  /**
   * Returns the native DateTime handle; DateTime() treats 0 as failure and throws OFDException(4).
   */
  public final static native long new_DateTime() throws OFDException;

  /**
   * DateTime.deleteNative calls this only while its wrapper owns the memory, and it clears
   * ownership first so the handle is freed once.
   */
  public final static native void delete_DateTime(long jarg1) throws OFDException;

  /**
   * Argument order matches DateTime.set: year, month, day, hour, minute, second, millisecond, then
   * the short hour offset and the int minute offset. DateTime.set forwards them without the range
   * checks that the single-field setters make.
   */
  public final static native void DateTime_set(long jarg1, DateTime jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, short jarg9, int jarg10) throws OFDException;

  /**
   * Each field has a get/set pair taking the handle and its wrapper. Before calling, DateTime
   * checks that the handle is non-zero and, for every setter except year, that the value is in
   * range.
   */
  public final static native int DateTime_year_get(long jarg1, DateTime jarg1_) throws OFDException;

  public final static native void DateTime_year_set(long jarg1, DateTime jarg1_, int jarg2) throws OFDException;

  public final static native int DateTime_month_get(long jarg1, DateTime jarg1_) throws OFDException;

  public final static native void DateTime_month_set(long jarg1, DateTime jarg1_, int jarg2) throws OFDException;

  public final static native int DateTime_day_get(long jarg1, DateTime jarg1_) throws OFDException;

  public final static native void DateTime_day_set(long jarg1, DateTime jarg1_, int jarg2) throws OFDException;

  public final static native int DateTime_hour_get(long jarg1, DateTime jarg1_) throws OFDException;

  public final static native void DateTime_hour_set(long jarg1, DateTime jarg1_, int jarg2) throws OFDException;

  public final static native int DateTime_minute_get(long jarg1, DateTime jarg1_) throws OFDException;

  public final static native void DateTime_minute_set(long jarg1, DateTime jarg1_, int jarg2) throws OFDException;

  public final static native int DateTime_second_get(long jarg1, DateTime jarg1_) throws OFDException;

  public final static native void DateTime_second_set(long jarg1, DateTime jarg1_, int jarg2) throws OFDException;

  public final static native int DateTime_milliseconds_get(long jarg1, DateTime jarg1_) throws OFDException;

  public final static native void DateTime_milliseconds_set(long jarg1, DateTime jarg1_, int jarg2) throws OFDException;

  /**
   * Only the hour offset travels as a short, matching DateTime.setUTHourOffset(short), which
   * accepts -12 to 12.
   */
  public final static native short DateTime_UTHourOffset_get(long jarg1, DateTime jarg1_) throws OFDException;

  public final static native void DateTime_UTHourOffset_set(long jarg1, DateTime jarg1_, short jarg2) throws OFDException;

  public final static native int DateTime_UTMinuteOffset_get(long jarg1, DateTime jarg1_) throws OFDException;

  public final static native void DateTime_UTMinuteOffset_set(long jarg1, DateTime jarg1_, int jarg2) throws OFDException;

  public final static native void delete_CommonDefines(long jarg1) throws OFDException;

  public final static native long new_CommonDefines() throws OFDException;

  /**
   * Declared without throws OFDException, as are the two font registration calls and
   * Library_setFeature, so Java callers need no try block for them.
   */
  public final static native float Library_getLineWidth(String fontName, String text, float lineLength);

  public final static native int Library_addDefaultFinalFont(String path);

  public final static native int Library_addExtFont(String path);

  /**
   * These registration calls hand a Java object or a path to native code and return a boolean
   * rather than void.
   */
  public final static native boolean Library_setAnnotIconProvider(AnnotIconProvider provider) throws OFDException;

  public final static native boolean Library_registerDefaultSignatureHandler() throws OFDException;

  public final static native boolean Library_setNotifier(Notifier notifier) throws OFDException;

  public final static native boolean Library_setActionHandler(ActionHandler provider) throws OFDException;

  public final static native boolean Library_setIconPath(String path) throws OFDException;

  public final static native void Library_setFeature(LibFeature feature);

  /**
   * Takes a document handle with its PDFDoc wrapper and returns a FileSpec handle.
   */
  public final static native long FileSpec_create(long jarg1, PDFDoc jarg1_) throws OFDException;

  public final static native void FileSpec_remove(long jarg1, FileSpec jarg1_) throws OFDException;

  public final static native long FileSpec_getAnnot(long jarg1, FileSpec jarg1_) throws OFDException;

  public final static native String FileSpec_getFileName(long jarg1, FileSpec jarg1_) throws OFDException;

  public final static native void FileSpec_setFileName(long jarg1, FileSpec jarg1_, String jarg2) throws OFDException;

  public final static native String FileSpec_getDescription(long jarg1, FileSpec jarg1_) throws OFDException;

  public final static native void FileSpec_setDescription(long jarg1, FileSpec jarg1_, String jarg2) throws OFDException;

  /**
   * Passes two handle/wrapper pairs, the FileSpec and then the DateTime. DateTime.getCPtr yields 0
   * for a null DateTime, so a null wrapper arrives as handle 0.
   */
  public final static native void FileSpec_setCreationDateTime(long jarg1, FileSpec jarg1_, long jarg2, DateTime jarg2_) throws OFDException;

  public final static native void FileSpec_setModifiedDateTime(long jarg1, FileSpec jarg1_, long jarg2, DateTime jarg2_) throws OFDException;

  public final static native void FileSpec_setChecksum(long jarg1, FileSpec jarg1_, byte[] jarg2) throws OFDException;

  public final static native boolean FileSpec_embed(long jarg1, FileSpec jarg1_, String jarg2) throws OFDException;

  public final static native boolean FileSpec_isEmbedded(long jarg1, FileSpec jarg1_) throws OFDException;

  /**
   * Returns a raw handle, not a DateTime. Wrapping it with DateTime(long, boolean) uses the second
   * argument to decide whether release will free it.
   */
  public final static native long FileSpec_getCreationDateTime(long jarg1, FileSpec jarg1_) throws OFDException;

  public final static native long FileSpec_getModifiedDateTime(long jarg1, FileSpec jarg1_) throws OFDException;

  public final static native long FileSpec_getFileSize(long jarg1, FileSpec jarg1_) throws OFDException;

  public final static native byte[] FileSpec_getChecksum(long jarg1, FileSpec jarg1_) throws OFDException;

  public final static native long FileSpec_getFileRead(long jarg1, FileSpec jarg1_) throws OFDException;

  /**
   * Fills the caller-supplied byte array, with offset and size given as longs, and returns a long.
   */
  public final static native long FileRead_readBlock(long jarg1, FileRead jarg1_, byte[] jarg2, long offset, long size) throws OFDException;

  public final static native long FileRead_getSize(long jarg1, FileRead jarg1_) throws OFDException;

  public final static native void delete_FileSpec(long jarg1) throws OFDException;

  /**
   * Takes a path, a data buffer passed as a long with its int length, and an int charset, and
   * returns a Font handle.
   */
  public final static native long Font_create(String path, long dataBuf, int len, int charset) throws OFDException;

  public final static native void Font_release(long jarg1, Font jarg1_) throws OFDException;

  public final static native String Font_getName(long jarg1, Font jarg1_) throws OFDException;

  /**
   * Both checks take a font path and a string instead of a Font handle, so no Font object is
   * needed.
   */
  public final static native boolean Font_HasCharcode(String path, String str) throws OFDException;

  public final static native boolean Font_HasCharcode2(String path, String str) throws OFDException;

  public final static native long Font_createStandard(int jarg1) throws OFDException;

  public final static native void delete_Font(long jarg1) throws OFDException;

  /**
   * Takes no arguments and returns a new path handle; the point calls below all take that handle
   * with its PDFPath wrapper.
   */
  public final static native long PDFPath_create() throws OFDException;

  public final static native void PDFPath_release(long jarg1, PDFPath jarg1_) throws OFDException;

  public final static native boolean PDFPath_moveTo(long jarg1, PDFPath jarg1_, PointF jarg2) throws OFDException;

  public final static native boolean PDFPath_lineTo(long jarg1, PDFPath jarg1_, PointF jarg2) throws OFDException;

  public final static native boolean PDFPath_cubicBezierTo(long jarg1, PDFPath jarg1_, PointF jarg2, PointF jarg3, PointF jarg4) throws OFDException;

  /**
   * Takes only the Pause wrapper, with no handle argument, unlike the other release calls.
   */
  public final static native void Pause_release(Pause jarg1_) throws OFDException;

  /**
   * Points are addressed by index; this count is what getPoint, getPointType, setPoint and
   * removePoint index into.
   */
  public final static native int PDFPath_getPointCount(long jarg1, PDFPath jarg1_) throws OFDException;

  public final static native PointF PDFPath_getPoint(long jarg1, PDFPath jarg1_, int index) throws OFDException;

  public final static native int PDFPath_getPointType(long jarg1, PDFPath jarg1_, int index) throws OFDException;

  /**
   * Sets both the coordinates and the int type at an index and reports success as a boolean.
   */
  public final static native boolean PDFPath_setPoint(long jarg1, PDFPath jarg1_, int index, PointF point, int type) throws OFDException;

  public final static native boolean PDFPath_removePoint(long jarg1, PDFPath jarg1_, int index) throws OFDException;

  public final static native boolean PDFPath_closeFigure(long jarg1, PDFPath jarg1_) throws OFDException;

  public final static native void PDFPath_clear(long jarg1, PDFPath jarg1_) throws OFDException;

  public final static native void delete_PDFPath(long jarg1) throws OFDException;

  public final static native long new_DefaultAppearance() throws OFDException;

  /**
   * Sets every field at once: the long flags, a font handle with its Font wrapper, the float size
   * and the long text color, the same fields the accessors below read and write one at a time.
   */
  public final static native void DefaultAppearance_set(long jarg1, DefaultAppearance jarg1_, long jarg2, long jarg3, Font jarg3_, float jarg4, long jarg5) throws OFDException;

  public final static native long DefaultAppearance_flags_get(long jarg1, DefaultAppearance jarg1_) throws OFDException;

  public final static native void DefaultAppearance_flags_set(long jarg1, DefaultAppearance jarg1_, long jarg2) throws OFDException;

  public final static native long DefaultAppearance_font_get(long jarg1, DefaultAppearance jarg1_) throws OFDException;

  public final static native void DefaultAppearance_font_set(long jarg1, DefaultAppearance jarg1_, long jarg2, Font jarg2_) throws OFDException;

  public final static native float DefaultAppearance_fontSize_get(long jarg1, DefaultAppearance jarg1_) throws OFDException;

  public final static native void DefaultAppearance_fontSize_set(long jarg1, DefaultAppearance jarg1_, float jarg2) throws OFDException;

  public final static native long DefaultAppearance_textColor_get(long jarg1, DefaultAppearance jarg1_) throws OFDException;

  public final static native void DefaultAppearance_textColor_set(long jarg1, DefaultAppearance jarg1_, long jarg2) throws OFDException;

  public final static native void delete_DefaultAppearance(long jarg1) throws OFDException;
}
