/*
 * Answers WelsaRiaNote's static native calls on the host by keeping each note's values in the map
 * that props gives for its handle. Every setter puts its argument under a fixed key and returns 0,
 * and the matching getter reads it back; a key never stored reads as 0 or false for numbers and
 * flags, and as null for text and coordinate arrays. Leader positions and related object ids pile
 * up in lists that only grow. getLeaderPos joins the positions into one flat array, so adding
 * (1,2,3) then (4,5,6) reads back as {1,2,3,4,5,6}, and no positions give an empty array. getID
 * and getRead3DNote give the handle itself.
 */
package com.mivabex.sdk.host;

import static com.mivabex.sdk.host.ShadowOfdDocument.list;
import static com.mivabex.sdk.host.ShadowOfdDocument.props;


import com.mivabex.gsdk.WelsaRiaNote;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind WelsaRiaNote: a 3D note's properties (name, text, font, positions, leaders, related objects), kept in its property map.
 */
@Implements(WelsaRiaNote.class)
public class ShadowWelsaRiaNote {

    @Implementation
    protected static int getID(long handle) {
        return (int) handle;
    }

    @Implementation
    protected static String getNoteName(long handle) {
        return (String) props(handle).get("NoteName");
    }

    @Implementation
    protected static int setNoteName(long handle, String noteName) {
        props(handle).put("NoteName", noteName);
        return 0;
    }

    @Implementation
    protected static boolean getIsScreen(long handle) {
        Object v = props(handle).get("IsScreen");
        return v == null ? false : (Boolean) v;
    }

    @Implementation
    protected static int setIsScreen(long handle, boolean isScreen) {
        props(handle).put("IsScreen", isScreen);
        return 0;
    }

    @Implementation
    protected static boolean getVisible(long handle) {
        Object v = props(handle).get("Visible");
        return v == null ? false : (Boolean) v;
    }

    @Implementation
    protected static int setVisible(long handle, boolean isVisible) {
        props(handle).put("Visible", isVisible);
        return 0;
    }

    @Implementation
    protected static double[] getAttachPos(long handle) {
        return (double[]) props(handle).get("AttachPos");
    }

    @Implementation
    protected static int setAttachPos(long handle, double x, double y, double z) {
        props(handle).put("AttachPos", new double[]{x, y, z});
        return 0;
    }

    @Implementation
    protected static double[] getPlaneOrigin(long handle) {
        return (double[]) props(handle).get("PlaneOrigin");
    }

    @Implementation
    protected static int setPlaneOrigin(long handle, double x, double y, double z) {
        props(handle).put("PlaneOrigin", new double[]{x, y, z});
        return 0;
    }

    @Implementation
    protected static double[] getPlaneX(long handle) {
        return (double[]) props(handle).get("PlaneX");
    }

    @Implementation
    protected static int setPlaneX(long handle, double x, double y, double z) {
        props(handle).put("PlaneX", new double[]{x, y, z});
        return 0;
    }

    @Implementation
    protected static double[] getPlaneZ(long handle) {
        return (double[]) props(handle).get("PlaneZ");
    }

    @Implementation
    protected static int setPlaneZ(long handle, double x, double y, double z) {
        props(handle).put("PlaneZ", new double[]{x, y, z});
        return 0;
    }

    @Implementation
    protected static String getText(long handle) {
        return (String) props(handle).get("Text");
    }

    @Implementation
    protected static int setText(long handle, String text) {
        props(handle).put("Text", text);
        return 0;
    }

    @Implementation
    protected static int getTextColor(long handle) {
        Object v = props(handle).get("TextColor");
        return v == null ? 0 : (Integer) v;
    }

    @Implementation
    protected static int setTextColor(long handle, int color) {
        props(handle).put("TextColor", color);
        return 0;
    }

    @Implementation
    protected static String getFontName(long handle) {
        return (String) props(handle).get("FontName");
    }

    @Implementation
    protected static int setFontName(long handle, String fontName) {
        props(handle).put("FontName", fontName);
        return 0;
    }

    @Implementation
    protected static int getFontSize(long handle) {
        Object v = props(handle).get("FontSize");
        return v == null ? 0 : (Integer) v;
    }

    @Implementation
    protected static int setFontSize(long handle, int fontSize) {
        props(handle).put("FontSize", fontSize);
        return 0;
    }

    @Implementation
    protected static boolean getFontBold(long handle) {
        Object v = props(handle).get("FontBold");
        return v == null ? false : (Boolean) v;
    }

    @Implementation
    protected static int setFontBold(long handle, boolean isBold) {
        props(handle).put("FontBold", isBold);
        return 0;
    }

    @Implementation
    protected static boolean getFontItalic(long handle) {
        Object v = props(handle).get("FontItalic");
        return v == null ? false : (Boolean) v;
    }

    @Implementation
    protected static int setFontItalic(long handle, boolean isItalic) {
        props(handle).put("FontItalic", isItalic);
        return 0;
    }

    @Implementation
    protected static boolean getFontUnderline(long handle) {
        Object v = props(handle).get("FontUnderline");
        return v == null ? false : (Boolean) v;
    }

    @Implementation
    protected static int setFontUnderline(long handle, boolean isUnderline) {
        props(handle).put("FontUnderline", isUnderline);
        return 0;
    }

    @Implementation
    protected static int addLeaderPos(long handle, double x, double y, double z) {
        list(handle, "LeaderPos").add(new double[]{x, y, z});
        return 0;
    }

    @Implementation
    protected static double[] getLeaderPos(long handle) {
        double[] out = new double[0];
        for (Object o : list(handle, "LeaderPos")) {
            double[] p = (double[]) o;
            double[] n = new double[out.length + p.length];
            System.arraycopy(out, 0, n, 0, out.length);
            System.arraycopy(p, 0, n, out.length, p.length);
            out = n;
        }
        return out;
    }

    @Implementation
    protected static String getTimeStamp(long handle) {
        return (String) props(handle).get("TimeStamp");
    }

    @Implementation
    protected static int setTimeStamp(long handle, String timeStamp) {
        props(handle).put("TimeStamp", timeStamp);
        return 0;
    }

    @Implementation
    protected static String getUserName(long handle) {
        return (String) props(handle).get("UserName");
    }

    @Implementation
    protected static int setUserName(long handle, String userName) {
        props(handle).put("UserName", userName);
        return 0;
    }

    @Implementation
    protected static int addRelationObjID(long handle, int objID) {
        list(handle, "RelationObjID").add(objID);
        return 0;
    }

    @Implementation
    protected static int[] getRelationObjIDVec(long handle) {
        List<Object> ids = list(handle, "RelationObjID");
        int[] out = new int[ids.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (Integer) ids.get(i);
        }
        return out;
    }

    @Implementation
    protected static int setRelationCameraID(long handle, int cameraID) {
        props(handle).put("RelationCameraID", cameraID);
        return 0;
    }

    @Implementation
    protected static int getRelationCameraID(long handle) {
        Object v = props(handle).get("RelationCameraID");
        return v == null ? 0 : (Integer) v;
    }

    @Implementation
    protected static long getRead3DNote(long handle) {
        return handle;
    }
}
