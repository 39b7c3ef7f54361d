/*
 * Static native calls for a paint module held by the long handle that init returns and destroy
 * takes. A drawing surface comes from CreateDIB with width, height and depth, or from an Android
 * Bitmap passed to AttachDIB. Points go in through addPoint with a size and type, and nib diameter
 * and colors are plain ints. Output comes back as a Bitmap from getDibitmap or as a long from
 * getPSIPathData.
 */
package com.mivabex.gsdk;

import android.graphics.Bitmap;

public class PsiPaintModule {
	public final static native long init();
	public final static native void destroy(long handle);
	public final static native void CreateDIB(long handle, int w, int h, int depth);
	public final static native void AttachDIB(long handle, Bitmap bitmap);
	public final static native int addPoint(long handle, float x, float y, float size, int type);
	public final static native int addPathFilter(long handle, int nStrokeNum);
	public final static native int removePathFilter(long handle, int nStrokeNum);
	public final static native int setPaintNibDiameter(long handle, int nSize);
	public final static native int getPaintNibDiameter(long handle);
	public final static native int setFGColor(long handle, int nFGColor);
	public final static native int setBGColor(long handle, int nBGColor);
	public final static native int prepare(long handle);
	public final static native int render(long handle);
	public final static native Bitmap getDibitmap(long handle);
	public final static native long getPSIPathData(long handle);
}
