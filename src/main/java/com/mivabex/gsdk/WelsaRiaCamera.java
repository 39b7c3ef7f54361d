/*
 * Static native getters and setters for a camera held by a long handle. Eye position, focus and up
 * vector are each set as three doubles x, y, z, but read one component per call, picked by an int
 * index. Field of view, aspect, near and far planes and interocular distance are single doubles,
 * each with its own get and set pair.
 */
package com.mivabex.gsdk;

public final class WelsaRiaCamera {
	public final static native int getID(long handle);

	public final static native double getEysPos(long handle, int index);
	public final static native int setEysPos(long handle, double x, double y, double z);

	public final static native double getFocus(long handle, int index);
	public final static native int setFocus(long handle, double x, double y, double z);

	public final static native double getFOVY(long handle);
	public final static native int setFOVY(long handle, double fovy);

	public final static native double getAspect(long handle);
	public final static native int setAspect(long handle, double aspect);

	public final static native double getUpVector(long handle, int index);
	public final static native int setUpVector(long handle, double x, double y, double z);

	public final static native double getZFar(long handle);
	public final static native int setZFar(long handle, double zfar);

	public final static native double getZNear(long handle);
	public final static native int setZNear(long handle, double znear);

	public final static native double getInterocularDist(long handle);
	public final static native int setInterocularDist(long handle, double dist);

	public final static native long getRead3DCamera(long handle);
}
