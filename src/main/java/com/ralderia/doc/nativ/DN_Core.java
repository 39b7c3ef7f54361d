/*
 * Declares the Java side of a native document engine: apart from the constants, every method here
 * is `native`, so its behavior lives in the native library. Calling any of them before that
 * library is loaded throws `UnsatisfiedLinkError`. Each open document is named by the `sDocUID`
 * string that most calls take. Many calls hand back results by filling caller-supplied objects
 * such as `PointF`, `Matrix`, `ArrayList`, `StringBuffer` or `AppParams`, and they also return an
 * `int`.
 */
package com.ralderia.doc.nativ;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralderia.app.common.AppParams;
import com.ralderia.app.common.IAppFileAccess;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_Page;
import com.ralderia.doc.model.DM_RectF;

import java.util.ArrayList;
import java.util.HashMap;

public class DN_Core 
{
	/**
	 * The positive flags are distinct powers of two, so they can be OR-ed into one mask. The value
	 * -1 has every bit set in two's complement, so a bit test with `&` would match it against any
	 * flag.
	 */
	public static final int DRAWPAGE_UNKNOWN			= -1;
	public static final int DRAWPAGE_DRAWING			= 0x01;
	public static final int DRAWPAGE_BACKIMAGE			= 0x02;
	public static final int DRAWPAGE_PATCH				= 0x04;
	public static final int DRAWPAGE_THUMBNAIL			= 0x08;
	
	public static final int ALERT_OK					= 1;
	public static final int ALERT_CANCEL				= 2;
	
	public static final int PATCH_SIZE					= 512;
	
	public native int loadPage(String sDocUID, int nPageIndex, DM_Page pageObj);
	/**
	 * Draws into the caller's `Bitmap` instead of returning one, so the caller allocates that
	 * bitmap and keeps owning it.
	 */
	public native int drawPage(String sDocUID, int nPageIndex, Bitmap bmpOut, Rect rectDrawIn, Point scroll, int nDrawMode, int nDrawType, int nFlags, int nRotate, int nNativeAnnotIndex);
	public native int drawReflowPage(String sDocUID, int nPageIndex, int nStartObj, int nCurrObj, Bitmap bmpOut, Rect rectDrawIn, Point scroll, int nDrawMode, int nDrawType, int nRotate, int nNativeAnnotIndex);
	public native void removeAllCaches(String sDocUID);
	public native void removeNotNeededCaches(String sDocUID, int nNewPageIndex);
	public native void removeDirtyCaches(String sDocUID, int nPageIndex, RectF rectPageRegion);
	/**
	 * Java cannot return several values, so the size, scroll and matrix come back through the
	 * mutable `PointF` and `Matrix` arguments. Pass instances whose contents may be overwritten.
	 */
	public native int getPageSize(String sDocUID, int nPageIndex, PointF szPage, PointF scroll, Matrix matrix);
	public native int getReflowPageSize(String sDocUID, int nPageIndex, int nStartObj, int nCurrObj, PointF szPage, PointF scroll, Matrix matrix);
	public native int getPageContentMargin(String sDocUID, int nPageIndex, DM_RectF contentMargin);
	
	/**
	 * Besides path strings, this takes Java objects (`fileAccess`, `extParams`, `appProvider`)
	 * that are handed to the native side with the call.
	 */
	public native int openDocument(
			  int nDocType
			, String sFilePath
			, String sPassword
			, String sFontDir
			, IAppFileAccess fileAccess
			, String cmapDir
			, String iccDir
			, String systemFontMap
			, String externalFontsDir
			, String lang
			, String gidEncDir
			, AppParams extParams
			, IDN_AppProvider appProvider 
			);
	
	public native int closeDocument(String sDocUID);
	public native int saveDocument(String sDocUID, String strFilePath, boolean bSave, boolean bGenerateNewID);
	public native int getDocumentInfo(String sDocUID, ArrayList<String> infoArr);
	public native int setCurrentAnnot(String sDocUID, int nPageIndex, int nNativeAnnotIndex);
	
	/**
	 * Events are passed as a numeric code plus a `DM_Event` object rather than through separate
	 * methods.
	 */
	public native int handleJniEvent(int nEvent, String sDocUID, DM_Event event);
	public native int getContentText(String sDocUID, int nPageIndex, StringBuffer sbTextContent);	
	public native int getOutlineInfo(String sDocUID, DM_Document.OutlineItem item);
	public native int getDocumentProperties(String sDocUID, AppParams params);
	
	public native int testTest(int nTestCode, AppParams paramsIn, AppParams paramsOut);
	public native int oomTest();
	public native int buildAdTree(String sDocUID, HashMap<Object, Object> mapInAdTree);
	public native int searchPage(String sDocUID, int nPageIndex, String sContentToSearch, ArrayList<DM_Document.SearchResult> arrResult);
	public native int getJsScript(String sDocUID, String sScriptName,AppParams scriptOut);
	
	// file access protocol
	public native int utilFileGetSize(long fileHandle);
	/**
	 * The read and write calls take two offsets: `nOffset` and `nBuffOffset`, a separate start
	 * within `blockBuffer`, alongside `nBlockSize`.
	 */
	public native int utilFileReadBlock(long fileHandle, int nOffset, byte[] blockBuffer, int nBuffOffset, int nBlockSize);
	public native int utilFileWriteBlock(long fileHandle, int nOffset, byte[] blockBuffer, int nBuffOffset, int nBlockSize);
}
