/*
 * Manages a collection of views through its handle. It covers adding and deleting views, choosing
 * a default by view ID, finding a view by ID, and walking the collection by position. Iteration
 * starts from getFirstPosition and repeats getNextView with a position value. Positions and view
 * IDs are forwarded unchecked.
 */
package app.welsaria.bridge;

import com.mivabex.gsdk.WelsaRiaViews;
import com.mivabex.sdk.common.OFDException;

/**
 * Wraps WelsaRiaViews. Only the collection handle is validated, with OFDException(e_errHandler) on zero.
 */
public class WelsaRiaViewsBridge {
    public static int getID(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaViews.getID(handle);
    }
    public static long getCurPosition(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaViews.getCurPosition(handle);
    }
    public static int setDefaultView(long handle, int viewID) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaViews.setDefaultView(handle, viewID);
    }
    /**
     * getNextView cannot change the caller's position variable, since a long is passed by value.
     */
    public static long getNextView(long handle, long position) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaViews.getNextView(handle, position);
    }
    public static int getDefaultViewID(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaViews.getDefaultViewID(handle);
    }
    public static int deleteView(long handle, int viewID) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaViews.deleteView(handle, viewID);
    }
    /**
     * addView takes a view handle, while deleteView and setDefaultView take an int view ID, so a
     * view is added by handle and removed by ID.
     */
    public static int addView(long handle, long view) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaViews.addView(handle, view);
    }
    public static int getVersion(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaViews.getVersion(handle);
    }
    /**
     * The returned long is not checked. If it is passed to a bridge method as a handle, a zero
     * value makes that method throw.
     */
    public static long getViewByID(long handle, int viewID) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaViews.getViewByID(handle, viewID);
    }
    public static long getReadViews(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaViews.getReadViews(handle);
    }
    public static long getFirstPosition(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaViews.getFirstPosition(handle);
    }
}
