/*
 * Gives access to one note object through a long handle. The object covers its text and font, text
 * color, visibility, name, user and time stamp, camera and object relations, an attach point,
 * leader points, and plane values for origin, X and Z. Points are written as three separate
 * doubles and read back as a double array from the wrapped call, whose length is not checked here.
 * Every method rejects a zero handle with OFDException first, and the setters return the wrapped
 * int status unchanged. No state is kept between calls, so each getter reflects only what the
 * wrapped object reports.
 */
package app.welsaria.bridge;

import com.mivabex.gsdk.WelsaRiaNote;
import com.mivabex.sdk.common.OFDException;

/**
 * Wraps WelsaRiaNote. Each method throws OFDException(e_errHandler) on a zero handle and otherwise forwards
 * its arguments and result unchanged.
 */
public class WelsaRiaNoteBridge {
    /**
     * Returns a long from the wrapped call; a zero result is not turned into an exception here.
     */
    public static long getRead3DNote(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getRead3DNote(handle);
    }

    public static int setFontBold(long handle, boolean data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setFontBold(handle, data);
    }

    /**
     * The position is sent as three doubles in x, y, z order. getAttachPos returns an array from
     * the wrapped call that this class neither sizes nor checks.
     */
    public static int setAttachPos(long handle, double x, double y, double z) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setAttachPos(handle, x, y, z);
    }

    /**
     * The camera relation is a single int that is set here and read back through
     * getRelationCameraID. Object relations, by contrast, are a list grown one ID at a time
     * through addRelationObjID.
     */
    public static int setRelationCameraID(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setRelationCameraID(handle, data);
    }

    public static String getFontName(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getFontName(handle);
    }

    public static int setFontItalic(long handle, boolean data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setFontItalic(handle, data);
    }

    /**
     * No length or null check is made on the returned array, so a caller that indexes it directly
     * depends on the wrapped call.
     */
    public static double[] getAttachPos(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getAttachPos(handle);
    }

    /**
     * The time stamp is an opaque String forwarded unchanged; no format is parsed or enforced
     * here.
     */
    public static int setTimeStamp(long handle, String data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setTimeStamp(handle, data);
    }

    public static double[] getPlaneZ(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getPlaneZ(handle);
    }

    /**
     * Returns all leader points at once as one double array, while addLeaderPos appends one point
     * per call. This class has no method to replace or remove leader points.
     */
    public static double[] getLeaderPos(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getLeaderPos(handle);
    }

    /**
     * setPlaneZ, setPlaneX and setPlaneOrigin share one shape of three doubles each, and each
     * pairs with the getter of the same name.
     */
    public static int setPlaneZ(long handle, double x, double y, double z) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setPlaneZ(handle, x, y, z);
    }

    /**
     * Pairs with addRelationObjID. This class filters no duplicates and passes the array back as
     * it was returned.
     */
    public static int[] getRelationObjIDVec(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getRelationObjIDVec(handle);
    }

    public static String getUserName(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getUserName(handle);
    }

    public static int getFontSize(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getFontSize(handle);
    }

    public static int setPlaneX(long handle, double x, double y, double z) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setPlaneX(handle, x, y, z);
    }

    public static String getTimeStamp(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getTimeStamp(handle);
    }

    public static String getText(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getText(handle);
    }

    /**
     * Text color is a plain int passed in both directions, with no channel layout assumed or
     * converted here.
     */
    public static int getTextColor(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getTextColor(handle);
    }

    /**
     * Bold, italic and underline are separate boolean flags, each with its own getter, and setting
     * one here does not touch the others.
     */
    public static int setFontUnderline(long handle, boolean data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setFontUnderline(handle, data);
    }

    /**
     * Font size is forwarded as an int with no range check, so zero or negative values reach the
     * wrapped call.
     */
    public static int setFontSize(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setFontSize(handle, data);
    }

    public static int setPlaneOrigin(long handle, double x, double y, double z) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setPlaneOrigin(handle, x, y, z);
    }

    public static boolean getFontBold(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getFontBold(handle);
    }

    public static double[] getPlaneX(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getPlaneX(handle);
    }

    public static int getRelationCameraID(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getRelationCameraID(handle);
    }

    public static double[] getPlaneOrigin(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getPlaneOrigin(handle);
    }

    public static int setFontName(long handle, String data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setFontName(handle, data);
    }

    /**
     * Appends one object ID per call. Calling it twice with the same ID passes both calls through.
     */
    public static int addRelationObjID(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.addRelationObjID(handle, data);
    }

    /**
     * Each call adds one point, and the calls reach the wrapped module in the order they are made.
     */
    public static int addLeaderPos(long handle, double x, double y, double z) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.addLeaderPos(handle, x, y, z);
    }

    public static String getNoteName(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getNoteName(handle);
    }

    public static int setNoteName(long handle, String data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setNoteName(handle, data);
    }

    /**
     * The text is forwarded unchanged, including null or empty strings.
     */
    public static int setText(long handle, String data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setText(handle, data);
    }

    public static boolean getVisible(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getVisible(handle);
    }

    // Uses the same native call as setPlaneX.
    public static int setPlaneXAlt(long handle, double x, double y, double z) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setPlaneX(handle, x, y, z);
    }

    public static int getID(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getID(handle);
    }

    /**
     * getIsScreen and setIsScreen carry a flag that the class does not interpret, separate from
     * getVisible and setVisible.
     */
    public static boolean getIsScreen(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getIsScreen(handle);
    }

    public static boolean getFontUnderline(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getFontUnderline(handle);
    }

    public static int setVisible(long handle, boolean data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setVisible(handle, data);
    }

    public static int setTextColor(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setTextColor(handle, data);
    }

    public static boolean getFontItalic(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getFontItalic(handle);
    }

    public static int setIsScreen(long handle, boolean data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setIsScreen(handle, data);
    }

    // Uses the same native call as getPlaneX.
    public static double[] getPlaneXAlt(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.getPlaneX(handle);
    }

    /**
     * Pairs with getUserName and, like the other String setters, is forwarded without trimming or
     * a null check.
     */
    public static int setUserName(long handle, String data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaNote.setUserName(handle, data);
    }
}
