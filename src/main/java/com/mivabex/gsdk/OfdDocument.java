/*
 * Static native calls on a document handle. One group checks for 3D resources and reads their
 * type, format, data and file location by an integer resource id. The createWrite methods take a
 * document handle together with a 3D camera, link, view or note handle, or a grouped form of
 * these, and each returns a new long handle.
 */
package com.mivabex.gsdk;

public final class OfdDocument{
	public final static native boolean isContain3DResource(long document);
	public final static native String get3DResourceType(long document, int resID);
	public final static native String get3DResourceFormat(long document, int resID);
	public final static native byte[] get3DResourceData(long document, int resID);
	public final static native String get3DResourceFileLoc(long document, int resID);
	/**
	 * Takes an object handle rather than the document handle, plus an int that selects the
	 * handler.
	 */
	public final static native void deleteHandler(long obj, int cur_handler);
	public final static native long createWrite3DCamera(long document, long camera);
	public final static native long createWrite3DCameras(long document, long cameras);
	public final static native long createWrite3DLink(long document, long link);
	public final static native long createWrite3DView(long document, long view);
	public final static native long createWrite3DViews(long document, long views);
	public final static native long createWrite3DNote(long document, long note);
	public final static native long createWrite3DNotes(long document, long notes);
}
