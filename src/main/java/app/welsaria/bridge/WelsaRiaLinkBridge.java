/*
 * Reads and writes the properties of one link object through a long handle: border, background,
 * boundary, name, resource ID, and attached handles for views, notes and cameras. Each method
 * rejects a zero handle with OFDException before the wrapped call and returns the wrapped result
 * untouched, so status codes from the setters reach the caller without interpretation. Getters
 * that return long give values such as the views handle, and none of these results is checked for
 * zero in this class.
 */
package app.welsaria.bridge;

import android.graphics.Rect;

import com.mivabex.gsdk.WelsaRiaLink;
import com.mivabex.sdk.common.OFDException;

/**
 * Same pattern as the other bridges: a zero handle throws OFDException(e_errHandler), and everything else
 * goes straight to WelsaRiaLink.
 */
public class WelsaRiaLinkBridge {

    /**
     * The array reaches the wrapped call as given, including null; only the handle is checked.
     */
    public static int setBackGroundImage(long handle, byte[] data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.setBackGroundImage(handle, data);
    }

    public static int getBorderStyle(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.getBorderStyle(handle);
    }

    public static int get3DResID(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.get3DResID(handle);
    }

    public static int setBackGroundColor(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.setBackGroundColor(handle, data);
    }

    public static long getRead3DLink(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.getRead3DLink(handle);
    }

    /**
     * The flag pairs with getBorderVisible. setBorderStyle and getBorderStyle carry the style as
     * an int that is not range-checked here.
     */
    public static int setBorderVisible(long handle, boolean data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.setBorderVisible(handle, data);
    }

    public static boolean getBorderVisible(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.getBorderVisible(handle);
    }

    /**
     * setBoundary takes four float values, while getBoundary takes a Rect, whose fields are ints.
     */
    public static int setBoundary(long handle, float x, float y, float width, float height) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.setBoundary(handle, x, y, width, height);
    }

    public static int setLinkName(long handle, String data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.setLinkName(handle, data);
    }

    /**
     * The result is a handle for WelsaRiaViewsBridge and is not tested for zero here. Passing a zero
     * result on makes that bridge throw.
     */
    public static long get3DViews(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.get3DViews(handle);
    }

    /**
     * set3DViews, set3DNotes and set3DCameras each take a second long handle. Unlike the first
     * handle, that one is passed on without a zero check.
     */
    public static int set3DViews(long handle, long data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.set3DViews(handle, data);
    }

    public static int setBorderStyle(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.setBorderStyle(handle, data);
    }

    public static int set3DNotes(long handle, long data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.set3DNotes(handle, data);
    }

    public static long get3DNotes(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.get3DNotes(handle);
    }

    public static long get3DCameras(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.get3DCameras(handle);
    }

    public static int set3DCameras(long handle, long data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.set3DCameras(handle, data);
    }

    public static int getID(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.getID(handle);
    }

    public static String getLinkName(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.getLinkName(handle);
    }

    /**
     * The caller supplies the Rect. It is not checked for null here, and the int result comes
     * straight from the wrapped call.
     */
    public static int getBoundary(long handle, Rect data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.getBoundary(handle, data);
    }

    /**
     * This getter returns the wrapped value itself rather than a status, so a null or empty array
     * is handed back as is.
     */
    public static byte[] getBackGroundImage(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.getBackGroundImage(handle);
    }

    /**
     * The resource ID pairs with get3DResID. Any int, including zero or a negative value, is
     * forwarded.
     */
    public static int set3DResID(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaLink.set3DResID(handle, data);
    }

}
