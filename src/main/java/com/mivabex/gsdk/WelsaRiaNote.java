/*
 * Static native getters and setters for a 3D note held by a long handle. They cover its name,
 * screen and visibility flags, attach position and plane vectors, text with color and font
 * settings, leader points, a timestamp and user name, and links to related objects and one camera.
 * Points and vectors are set as three doubles but read back whole as a double array, unlike
 * WelsaRiaCamera, which reads one component per call. Each setter returns an int.
 */
package com.mivabex.gsdk;

public final class WelsaRiaNote {
	public final static native int getID(long handle);
	public final static native String getNoteName(long handle);
	public final static native int setNoteName(long handle, String noteName);
	public final static native boolean getIsScreen(long handle);
	public final static native int setIsScreen(long handle, boolean isScreen);
	public final static native boolean getVisible(long handle);
	public final static native int setVisible(long handle, boolean isVisible);
	/**
	 * The returned array's length is decided on the native side, so check it before indexing
	 * instead of assuming three entries.
	 */
	public final static native double[] getAttachPos(long handle);
	public final static native int setAttachPos(long handle, double x, double y, double z);
	public final static native double[] getPlaneOrigin(long handle);
	public final static native int setPlaneOrigin(long handle, double x, double y, double z);
	public final static native double[] getPlaneX(long handle);
	public final static native int setPlaneX(long handle, double x, double y, double z);
	public final static native double[] getPlaneZ(long handle);
	public final static native int setPlaneZ(long handle, double x, double y, double z);
	public final static native String getText(long handle);
	public final static native int setText(long handle, String text);
	public final static native int getTextColor(long handle);
	public final static native int setTextColor(long handle, int color);
	public final static native String getFontName(long handle);
	public final static native int setFontName(long handle, String fontName);
	public final static native int getFontSize(long handle);
	public final static native int setFontSize(long handle, int fontSize);
	public final static native boolean getFontBold(long handle);
	public final static native int setFontBold(long handle, boolean isBold);
	public final static native boolean getFontItalic(long handle);
	public final static native int setFontItalic(long handle, boolean isItalic);
	public final static native boolean getFontUnderline(long handle);
	public final static native int setFontUnderline(long handle, boolean isUnderline);
	/**
	 * Takes one point per call as three doubles, while getLeaderPos returns a single double array
	 * rather than a list of separate points.
	 */
	public final static native int addLeaderPos(long handle, double x, double y, double z);
	public final static native double[] getLeaderPos(long handle);
	/**
	 * The timestamp crosses as a plain String, and no format check happens on the Java side.
	 */
	public final static native String getTimeStamp(long handle);
	public final static native int setTimeStamp(long handle, String timeStamp);
	public final static native String getUserName(long handle);
	public final static native int setUserName(long handle, String userName);
	/**
	 * Object ids are added one per call and read back together as an int array from
	 * getRelationObjIDVec.
	 */
	public final static native int addRelationObjID(long handle, int objID);
	public final static native int[] getRelationObjIDVec(long handle);
	/**
	 * Unlike the object ids, the related camera is one int id, with a set and get pair.
	 */
	public final static native int setRelationCameraID(long handle, int cameraID);
	public final static native int getRelationCameraID(long handle);
	public final static native long getRead3DNote(long handle);
}
