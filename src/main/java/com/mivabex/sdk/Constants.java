/*
 * Holds process-wide rendering settings, all as static fields. The final fields are fixed values,
 * while the non-final ones such as the scale, colors and cache switches can be changed at run time
 * by any code in the package.
 */
package com.mivabex.sdk;

import android.graphics.Point;
import android.os.Build;

public final class Constants {

    /**
     * The known draw-page kinds are distinct bit values (1, 2, 4, 8), so they can be OR-ed
     * together; for example DRAWING | PATCH gives 5.
     */
    public static final int DRAWPAGE_UNKNOWN = -1;
    public static final int DRAWPAGE_DRAWING = 1;
    public static final int DRAWPAGE_BACKIMAGE = 2;
    public static final int DRAWPAGE_PATCH = 4;
    public static final int DRAWPAGE_THUMBNAIL = 8;

    /**
     * Parses the platform's SDK version string once, when the class is initialised.
     */
    public static final int SYSTEM_VERSION = Integer.parseInt(Build.VERSION.SDK);
    public static boolean ST_FOR_AUTOSCROLL = false;
    public static float MIN_SCALE = 1.0F;
    public static final float MAX_SCALE = 20.0F;
    public static Point BACKIMAGE_SIZE = null;
    public static final int PATCH_SIZE = 512;
    public static boolean PATCH_LOAD_ENABLE = true;
    public static boolean CACHE_LOAD_ENABLE = false;
    public static boolean CACHE_SAVE_ENABLE = false;
    public static String CACHE_SAVE_ENABLE_FILE_MD5 = "";
    public static boolean SHOW_POPUP = true;
    public static int ANNOT_MENU_ORIENTATION = 0;
    /**
     * ARGB values: the background is opaque white and the text is opaque black.
     */
    public static int BACK_COLOR = 0xFFFFFFFF;
    public static int TEXT_COLOR = 0xFF000000;
    public static float BACKIMAGEZOOM = 1.0F;
    public static boolean DOC_PATH_FILL_COLOR_SAME_BACKGROUND = false;
    public static final int SINGLE_PAGEGAP = 20;
    public static final int CONTINUOUS_PAGEGAP = 10;

}
