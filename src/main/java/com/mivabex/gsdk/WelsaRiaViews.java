/*
 * Static native calls on a collection of views. getFirstPosition gives a long position that
 * getNextView takes, lookups and deletes go by int view id, and an int default view id can be read
 * and set.
 */
package com.mivabex.gsdk;

public final class WelsaRiaViews {
	public final static native int getID(long handle);
	public final static native long getFirstPosition(long handle);
	public final static native long getCurPosition(long handle);
	public final static native long getViewByID(long handle, int viewID);
	public final static native long getNextView(long handle, long position);
	public final static native int getVersion(long handle);

	public final static native int addView(long handle, long view);
	public final static native int deleteView(long handle, int viewID);
	public final static native int getDefaultViewID(long handle);
	public final static native int setDefaultView(long handle, int defaultViewID);

	public final static native long getReadViews(long handle);
}
