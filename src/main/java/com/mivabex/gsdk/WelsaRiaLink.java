/*
 * Static native getters and setters for a 3D link held by a long handle. They cover its name,
 * boundary, background image and color, border visibility and style, and a 3D resource id. Three
 * pairs also get and set long handles for its camera, view and note groups.
 */
package com.mivabex.gsdk;

import android.graphics.Rect;

public final class WelsaRiaLink {
	public final static native int getID(long handle);
	public final static native String getLinkName(long handle);
	public final static native int setLinkName(long handle, String name);
	public final static native int setBoundary(long handle, float left, float top, float right, float bottom);
	/**
	 * The boundary goes in as four floats but comes back through a caller-supplied
	 * android.graphics.Rect, whose fields are ints, so the values lose their fractional part on
	 * the way out.
	 */
	public final static native int getBoundary(long handle, Rect clip);
	public final static native byte[] getBackGroundImage(long handle);
	public final static native int setBackGroundImage(long handle, byte[] imageData);
	public final static native int setBackGroundColor(long handle, int backGroundColor);
	public final static native boolean getBorderVisible(long handle);
	public final static native int setBorderVisible(long handle, boolean visible);
	public final static native int getBorderStyle(long handle);
	public final static native int setBorderStyle(long handle, int borderStyle);

	/**
	 * The resource id is an int, the same type as the resID that OfdDocument's 3D resource calls
	 * take.
	 */
	public final static native int set3DResID(long handle, int resID);
	public final static native int get3DResID(long handle);

	public final static native long get3DCameras(long handle);
	public final static native int set3DCameras(long handle, long cameras);
	public final static native long get3DViews(long handle);
	public final static native int set3DViews(long handle, long views);
	public final static native long get3DNotes(long handle);
	public final static native int set3DNotes(long handle, long notes);

	public final static native long getRead3DLink(long handle);
}
