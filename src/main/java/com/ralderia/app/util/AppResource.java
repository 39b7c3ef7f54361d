/*
 * Helpers that read colours, strings and dimensions through AppInstance's context, or through a
 * given context in getStringFor. Each helper passes the type and name to checkResourceId before
 * the lookup.
 */
package com.ralderia.app.util;

import android.content.Context;
import android.content.res.Resources;

import com.ralderia.app.AppInstance;

public class AppResource {
	/**
	 * Android resource types; toString gives the lowercase type string, for example R2.dimen
	 * prints "dimen".
	 */
	public enum R2 {
		anim("anim"),  animator("animator"), array("array"), attr("attr"), bool("bool"),
		color("color"), dimen("dimen"), drawable("drawable"), id("id"), layout("layout"),
		menu("menu"), raw("raw"), string("string"), style("style");
		
		private final String mType;
		R2(String type) {
			this.mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}
	}
	
    /**
     * Returns id unchanged, since resType and name do not affect the result. Callers ignore the
     * return value, so every lookup uses the id that was passed in.
     */
    public static int checkResourceId(R2 resType, String name, int id) {
        return id;
    }

	public static int getColor(String name, int id) {
		Resources res = AppInstance.getInstance().getContext().getResources();
		checkResourceId(R2.color, name, id);
		return res.getColor(id);
	}
	
	public static String getStringFor(Context ctx, String name, int id) {
		Resources res = ctx.getResources();
		checkResourceId(R2.string, name, id);
		return res.getString(id);
	} 
	
	public static float getDimension(String name, int id) {
		Resources res = AppInstance.getInstance().getContext().getResources();
		checkResourceId(R2.dimen, name, id);
		return res.getDimension(id);
	}
	
	public static int getDimensionPixelSize(String name, int id) {
		Resources res = AppInstance.getInstance().getContext().getResources();
		checkResourceId(R2.dimen, name, id);
		return res.getDimensionPixelSize(id);
	}
	
	public static String getString(String name, int id) {
		Context app = AppInstance.getInstance().getContext();
		checkResourceId(R2.string, name, id);
		return app.getString(id);
	}
	
}
