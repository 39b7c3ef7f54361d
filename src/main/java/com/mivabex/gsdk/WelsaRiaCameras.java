/*
 * Static native calls on a collection of cameras. getFirstPosition gives a long position that
 * getNextCamera takes, lookups and deletes go by int view id, and addCamera takes a camera handle.
 */
package com.mivabex.gsdk;

public final class WelsaRiaCameras {
	public final static native int getID(long handle);
	public final static native long getFirstPosition(long handle);
	public final static native long getCurPosition(long handle);
	public final static native long getCameraByID(long handle, int viewID);
	public final static native long getNextCamera(long handle, long position);
	public final static native int getVersion(long handle);

	public final static native int addCamera(long handle, long view);
	public final static native int deleteCamera(long handle, int viewID);

	public final static native long getRead3DCameras(long handle);
}
