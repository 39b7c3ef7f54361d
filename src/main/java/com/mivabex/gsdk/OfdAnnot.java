/*
 * Static native calls that read an annotation passed as a long handle, walk its appearance objects
 * by index, and get or set its 3D link.
 */
package com.mivabex.gsdk;

public final class OfdAnnot {
	public final static native int getObjType(long annot);
	public final static native byte[] getImageData(long annot, long hdc);
	public final static native int countAppearanceObj(long annot);
	public final static native long getAppearanceObj(long annot, int searchIndex);
	public final static native int set3DLink(long annot, long link);
	public final static native long Get3DLink(long annot);
}
