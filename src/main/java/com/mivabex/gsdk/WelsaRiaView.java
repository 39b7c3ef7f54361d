/*
 * Static native getters and setters for a 3D view held by a long handle. They cover view and
 * projection type, name, background color, a related image, timestamp, user name, a view value and
 * render mode. The view also holds lists of object, note and tree ids, and most setters return an
 * int.
 */
package com.mivabex.gsdk;

public final class WelsaRiaView {
	public final static native int getID(long handle);
	public final static native int getViewType(long handle);
	public final static native int setViewType(long handle, int viewType);
	public final static native int getProjectionType(long handle);
	public final static native int setProjectionType(long handle, int projectionType);
	public final static native String getViewName(long handle);
	public final static native int setViewName(long handle, String name);
	/**
	 * Object ids are read back as an int array, while addObjID, near the end, adds them one at a
	 * time.
	 */
	public final static native int[] getObjID(long handle);
	/**
	 * Note ids and tree ids work the same way: one id is added per call, and all of them come back
	 * as an int array.
	 */
	public final static native int add3dNoteID(long handle, int noteID);
	public final static native int[] get3DNoteID(long handle);
	public final static native int addTreeID(long handle, int treeID);
	public final static native int[] getTreeID(long handle);
	public final static native int getBackGroundColor(long handle);
	public final static native int setBackGroundColor(long handle, int backGroundColor);
	/**
	 * The image crosses as a raw byte array in both directions, with no size or format given
	 * alongside it.
	 */
	public final static native byte[] getRelationImage(long handle);
	public final static native int setRelationImage(long handle, byte[] imageData);
	public final static native String getTimeStamp(long handle);
	public final static native int setTimeStamp(long handle, String timeStamp);
	public final static native String getUserName(long handle);
	public final static native int setUserName(long handle, String userName);
	public final static native int getViewValue(long handle);
	public final static native int setViewValue(long handle, int viewValue);
	public final static native int getRenderMode(long handle);
	public final static native int setRenderMode(long handle, int renderMode);
	public final static native int addObjID(long handle, int objID);
	public final static native long getRead3DView(long handle);
}
