package app.common;

import android.content.Context;

/**
 * Reads dimensions and strings from a Context's resources by resource ID.
 */
public class ResourceUtil {

    public static float getDimension(Context context, int resourceId) {
        // Returns the dimension already scaled to pixels as a float, without rounding.
        return context.getResources().getDimension(resourceId);
    }

    public static String getStringById(Context context, String name, int resourceId) {
        return context.getString(resourceId);
    }

    public static int getDimensionPixelSize(Context context, int resourceId) {
        // Unlike getDimension, this rounds to whole pixels, and a nonzero size never rounds to 0.
        return context.getResources().getDimensionPixelSize(resourceId);
    }
  
    public static String getString(Context context, int resourceId) {
        return context.getString(resourceId);
    }
}
