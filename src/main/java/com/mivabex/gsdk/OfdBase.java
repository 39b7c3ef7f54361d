/*
 * Static native calls that set up the library with an app id and key, read activation dates, type
 * and hardware details for an app id, and check whether a named module is present.
 */
package com.mivabex.gsdk;

public final class OfdBase {
	public final static native int init(String appId, String appKey, String licenseSN);
	public final static native int initWithInfo(String appId, String appKey, String num, String assets, int h, int m,
                                                boolean isOES);
	public final static native String getHardInfo(String appId);
	public final static native String getID(String appId);
	public final static native String getActiveStartDate(String appId);
	public final static native String getActiveExpireDate(String appId);
	public final static native int getActiveType(String appId);
	public final static native boolean checkModule(String moduleName);
}
