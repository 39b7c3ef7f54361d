/*
 * Static helpers that read display size, density, system bar sizes and configuration orientation
 * from a Context and derive layout sizes from them. Most size helpers go through
 * getRealScreenSize, which chooses how to read the full panel size by API level, then take a side,
 * a half or a fraction of it. Navigation bar detection combines a framework resource, a system
 * property read by reflection, a global setting and a measured size gap. Nothing is cached, so
 * each call queries the system again.
 */
package app.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;

public class ScreenUtils {
    // Criteria for large screens
    private static final int DEVICE_DENSITY = 160;  // dpi
    private static final int DIAGONAL_INCHES_LARGE = 7;   // inches
    private static final int DIAGONAL_INCHES_XLARGE = 8;   // inches

    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHalfScreenSize(Context context){
        int halfScreenSize;
        // Picks by configuration orientation, not by the measured sides: landscape halves the real
        // width and portrait the real height, so a 1080x2340 portrait screen gives 1170.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            halfScreenSize = ScreenUtils.getRealScreenWidth(context) / 2;
        }else{
            halfScreenSize = ScreenUtils.getRealScreenHeight(context) / 2;
        }
        return halfScreenSize;
    }

    /**
     * 获得屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28; negative results truncate toward zero.
     */
    public static int dpToPx(Context context, float dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5);
    }

    public static float pxToDp(Context context,float px) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the pixels to dps, based on density scale
        return px/scale;
    }

    public static boolean isTablet(Context context) {
        // Compute screen size
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Real panel sides include the system bars, and taking the min and max makes the result
        // independent of rotation.
        int longSide = ScreenUtils.getLongSide(context);
        int shortSide = ScreenUtils.getShortSide(context);
        float size = (float) Math.sqrt(Math.pow(longSide, 2) + Math.pow(shortSide, 2));
        int densityDpi = dm.densityDpi;
        float diagonalByDensity = size / densityDpi;
        // Reduces to: a diagonal of at least 8 inches, or at least 7 inches with densityDpi of 160
        // or more; e.g. 1200x1920 at 240 dpi gives about 2264 / 240 ≈ 9.4 inches, which is large,
        // while 1080x2340 at 420 dpi gives about 6.1, which is not.
        boolean largeByDensity = !(diagonalByDensity < DIAGONAL_INCHES_LARGE
                || diagonalByDensity >= DIAGONAL_INCHES_LARGE && diagonalByDensity < DIAGONAL_INCHES_XLARGE && densityDpi < DEVICE_DENSITY);
        // Physical diagonal in inches, from the horizontal and vertical dpi
        boolean largeByPhysicalSize = !((float) Math.sqrt(Math.pow(longSide / dm.xdpi, 2)
                + Math.pow(shortSide / dm.ydpi, 2)) < DIAGONAL_INCHES_LARGE);
        // The second test divides the long side by xdpi and the short side by ydpi in any
        // orientation; either test alone makes the device count as a tablet.
        return largeByDensity || largeByPhysicalSize;
    }
    public static int getShortSide(Context context) {
        Point realSize = getRealScreenSize(context);
        return Math.min(realSize.x, realSize.y);
    }
    public static int getLongSide(Context context) {
        Point realSize = getRealScreenSize(context);
        return Math.max(realSize.x, realSize.y);
    }
    public static int getRealScreenWidth(Context context) {
        return getRealScreenSize(context).x;
    }
    public static int getRealScreenHeight(Context context) {
        return getRealScreenSize(context).y;
    }
    public static boolean isLandscape(Context context) {
        Point size = getRealScreenSize(context);
        return size.x > size.y;
    }

    public static Point getRealScreenSize(Context context){
        // Width and height follow the current rotation. Below API 13, and whenever reflection
        // fails, the resource display metrics are used; API 13 calls the hidden
        // getRealWidth/getRealHeight and APIs 14 to 16 the hidden getRawWidth/getRawHeight by
        // reflection; from API 17 getRealMetrics overwrites dm with the real size. The four ranges
        // cover every API level, so the initial zeros are never returned.
        int screenWidth = 0;
        int screenHeight = 0;
        WindowManager windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {
            try {
                Method widthM = Display.class.getMethod("getRealWidth");
                Method heightM = Display.class.getMethod("getRealHeight");
                screenWidth = (Integer) widthM.invoke(display);
                screenHeight = (Integer) heightM.invoke(display);
            } catch (Exception e) {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method widthM = Display.class.getMethod("getRawWidth");
                Method heightM = Display.class.getMethod("getRawHeight");
                screenWidth = (Integer) widthM.invoke(display);
                screenHeight = (Integer) heightM.invoke(display);
            } catch (Exception e) {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return new Point(screenWidth, screenHeight);
    }

    public static int getStatusBarHeight(Context context){
        // Stays -1 when the platform has no status_bar_height dimen, so callers can get a negative
        // height.
        int height=-1;
        int resourceId= context.getResources().getIdentifier("status_bar_height","dimen", "android"); //获得状态栏的高度
        if(resourceId>0)
            height=context.getResources().getDimensionPixelSize(resourceId);
        return height;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // The SDK check short-circuits before hasNavigationBar, which requires API 17; 0 is also
        // returned when no bar is detected or the navigation_bar_height dimen is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ScreenUtils.hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if(resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();

        /* The device has a navigation bar */
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = resources.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getMainKeysProperty();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0)
                    hasNav = hasOnScreenNavigation(context);
                else
                    hasNav = true;
            }
            return hasNav;
        } else {
            // Without that resource, a device lacking a permanent menu key is assumed to show a
            // navigation bar.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            return !hasMenuKey;
        }
    }

    /**
     * Calls the hidden android.os.SystemProperties.get by reflection; returns null below API 19 or
     * when any step throws, since the Throwable is swallowed.
     */
    public static String getMainKeysProperty(){
        String property=null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                //获取get方法，参数是String类型
                Method method = systemProperties.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                //读取qemu.hw.mainkeys属性
                property = (String) method.invoke(null, "qemu.hw.mainkeys");
            }catch (Throwable t){

            }
        }
        return property;
    }

    public static int getPopupSize(Context context){
        int popupSize;
        // Four fifths of the real height in landscape or of the real width in portrait;
        // multiplying first keeps integer precision, e.g. 1080 * 4 / 5 = 864.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            popupSize = ScreenUtils.getRealScreenHeight(context) * 4 / 5;
        }else{
            popupSize = ScreenUtils.getRealScreenWidth(context) * 4 / 5;
        }
        return popupSize;
    }

    public static int getDialogHeight(Context context) {
        int dialogHeight = 0;
        // Tablets, as judged by isTablet, get 12/20 (60%) and other devices 16/20 (80%) of the
        // same side that getPopupSize uses; e.g. a portrait phone 1080 px wide gives 864, and a
        // landscape tablet 1200 px high gives 720.
        if (isTablet(context)) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialogHeight = ScreenUtils.getRealScreenHeight(context) * 12 / 20;
            } else {
                dialogHeight = ScreenUtils.getRealScreenWidth(context) * 12 / 20;
            }
        } else {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialogHeight = ScreenUtils.getRealScreenHeight(context) * 16 / 20;
            } else {
                dialogHeight = ScreenUtils.getRealScreenWidth(context) * 16 / 20;
            }
        }
        return dialogHeight;
    }

    /**
     * 判断某一界面是否有虚拟导航键
     * @param context
     * @return
     */
    public static boolean hasOnScreenNavigation(Context context){
        boolean isPresent = false;
        // From API 17 the real panel height is compared with the usable display height, and any
        // gap, such as a bottom bar, counts as on-screen navigation; only heights are compared, so
        // a gap in width alone gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            if((realDisplaySize.y != displaySize.y)){
                isPresent = true;
            }
        } else {
            // Before API 17, a device with neither a permanent menu key nor a back key is taken to
            // use on-screen keys.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if(!hasMenuKey && !hasBackKey){
                isPresent = true;
            }
        }
        return isPresent;
    }

    public static boolean isPdfOrOfd(String filePath){
        // Case-insensitive test of the last three characters with no dot required, so "a.PDF" and
        // "a.ofd" give true, and so does any name ending in those letters.
        if(filePath.toLowerCase().endsWith("pdf")) {
            return true;
        }else if(filePath.toLowerCase().endsWith("ofd")){
            return true;
        }else{
            return false;
        }
    }

}
