/*
 * Reads and writes the fields of a single view through its long handle. These are name, type and
 * value, projection and render modes, background color, user and time stamp, a related image, and
 * three ID lists for trees, objects and notes. Each list grows through an add method that takes
 * one int and is read back whole as an int array. Setters return the wrapped int status unchanged.
 * The class keeps no state, so the order of calls matters only to the wrapped object.
 */
package app.welsaria.bridge;

import com.mivabex.gsdk.WelsaRiaView;
import com.mivabex.sdk.common.OFDException;

/**
 * Static pass-through wrappers over WelsaRiaView. Every method throws OFDException(e_errHandler) on a zero
 * handle before the native call, so native code never receives a zero handle. All other arguments
 * and all results pass through unchanged.
 */
public class WelsaRiaViewBridge {

    /**
     * getViewValue and setViewValue sit beside getViewType and setViewType, and all four move
     * plain ints with no range check here.
     */
    public static int getViewValue(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getViewValue(handle);
    }

    public static int setViewValue(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.setViewValue(handle, data);
    }

    public static int setViewType(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.setViewType(handle, data);
    }

    public static int getID(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getID(handle);
    }

    /**
     * Adds one tree ID per call, and getTreeID is the matching reader. Duplicates are not filtered
     * here.
     */
    public static int addTreeID(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.addTreeID(handle, data);
    }

    public static int getViewType(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getViewType(handle);
    }

    public static int getRenderMode(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getRenderMode(handle);
    }

    /**
     * The projection type and render mode are ints whose meaning lies in the wrapped class; no
     * value is rejected here.
     */
    public static int setProjectionType(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.setProjectionType(handle, data);
    }

    public static int setUserName(long handle, String data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.setUserName(handle, data);
    }

    public static int[] getObjID(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getObjID(handle);
    }

    /**
     * The time stamp is forwarded as a String with no format check, and getTimeStamp reads it
     * back.
     */
    public static int setTimeStamp(long handle, String data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.setTimeStamp(handle, data);
    }

    /**
     * The image bytes are forwarded as given, including null. getRelationImage returns whatever
     * array the wrapped call produces.
     */
    public static int setRelationImage(long handle, byte[] data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.setRelationImage(handle, data);
    }

    public static int setRenderMode(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.setRenderMode(handle, data);
    }

    /**
     * The name is spelled with an upper-case 3D, while the adder is add3dNoteID, so search for
     * both forms when tracing note IDs.
     */
    public static int[] get3DNoteID(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.get3DNoteID(handle);
    }

    public static String getViewName(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getViewName(handle);
    }

    /**
     * The background color is a plain int in both directions, with no conversion between this
     * setter and getBackGroundColor.
     */
    public static int setBackGroundColor(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.setBackGroundColor(handle, data);
    }

    public static int[] getTreeID(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getTreeID(handle);
    }

    /**
     * Adds one object ID per call, and getObjID is the matching reader that returns an int array.
     */
    public static int addObjID(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.addObjID(handle, data);
    }

    public static int add3dNoteID(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.add3dNoteID(handle, data);
    }

    public static String getTimeStamp(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getTimeStamp(handle);
    }

    /**
     * The view name pairs with getViewName; empty or null names are not rejected here.
     */
    public static int setViewName(long handle, String data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.setViewName(handle, data);
    }

    /**
     * Returns a long from the wrapped call with no zero check, unlike the handle argument.
     */
    public static long getRead3DView(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getRead3DView(handle);
    }

    public static byte[] getRelationImage(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getRelationImage(handle);
    }

    public static int getProjectionType(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getProjectionType(handle);
    }

    public static int getBackGroundColor(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getBackGroundColor(handle);
    }

    /**
     * Mirrors setUserName; a null from the wrapped call is returned as is.
     */
    public static String getUserName(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaView.getUserName(handle);
    }

}
