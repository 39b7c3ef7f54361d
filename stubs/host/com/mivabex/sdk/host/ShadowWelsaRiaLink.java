package com.mivabex.sdk.host;

import static com.mivabex.sdk.host.ShadowOfdDocument.list;
import static com.mivabex.sdk.host.ShadowOfdDocument.props;

import android.graphics.Rect;

import com.mivabex.gsdk.WelsaRiaLink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;


/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind WelsaRiaLink: a 3D link's properties (name, boundary, background, border, resource, camera, view and note lists), kept in its property map.
 */
@Implements(WelsaRiaLink.class)
public class ShadowWelsaRiaLink {

    @Implementation
    protected static int getID(long handle) {
        return (int) handle;
    }

    @Implementation
    protected static String getLinkName(long handle) {
        return (String) props(handle).get("LinkName");
    }

    @Implementation
    protected static int setLinkName(long handle, String name) {
        props(handle).put("LinkName", name);
        return 0;
    }

    @Implementation
    protected static int setBoundary(long handle, float left, float top, float right, float bottom) {
        props(handle).put("Boundary", new float[]{left, top, right, bottom});
        return 0;
    }

    @Implementation
    protected static int getBoundary(long handle, Rect clip) {
        float[] b = (float[]) props(handle).get("Boundary");
        if (b == null) {
            return 1;
        }
        clip.set((int) b[0], (int) b[1], (int) b[2], (int) b[3]);
        return 0;
    }

    @Implementation
    protected static byte[] getBackGroundImage(long handle) {
        return (byte[]) props(handle).get("BackGroundImage");
    }

    @Implementation
    protected static int setBackGroundImage(long handle, byte[] imageData) {
        props(handle).put("BackGroundImage", imageData);
        return 0;
    }

    @Implementation
    protected static int setBackGroundColor(long handle, int backGroundColor) {
        props(handle).put("BackGroundColor", backGroundColor);
        return 0;
    }

    @Implementation
    protected static boolean getBorderVisible(long handle) {
        Object v = props(handle).get("BorderVisible");
        return v == null ? false : (Boolean) v;
    }

    @Implementation
    protected static int setBorderVisible(long handle, boolean visible) {
        props(handle).put("BorderVisible", visible);
        return 0;
    }

    @Implementation
    protected static int getBorderStyle(long handle) {
        Object v = props(handle).get("BorderStyle");
        return v == null ? 0 : (Integer) v;
    }

    @Implementation
    protected static int setBorderStyle(long handle, int borderStyle) {
        props(handle).put("BorderStyle", borderStyle);
        return 0;
    }

    @Implementation
    protected static int set3DResID(long handle, int resID) {
        props(handle).put("3DResID", resID);
        return 0;
    }

    @Implementation
    protected static int get3DResID(long handle) {
        Object v = props(handle).get("3DResID");
        return v == null ? 0 : (Integer) v;
    }

    @Implementation
    protected static long get3DCameras(long handle) {
        Object v = props(handle).get("3DCameras");
        return v == null ? 0L : (Long) v;
    }

    @Implementation
    protected static int set3DCameras(long handle, long cameras) {
        props(handle).put("3DCameras", cameras);
        return 0;
    }

    @Implementation
    protected static long get3DViews(long handle) {
        Object v = props(handle).get("3DViews");
        return v == null ? 0L : (Long) v;
    }

    @Implementation
    protected static int set3DViews(long handle, long views) {
        props(handle).put("3DViews", views);
        return 0;
    }

    @Implementation
    protected static long get3DNotes(long handle) {
        Object v = props(handle).get("3DNotes");
        return v == null ? 0L : (Long) v;
    }

    @Implementation
    protected static int set3DNotes(long handle, long notes) {
        props(handle).put("3DNotes", notes);
        return 0;
    }

    @Implementation
    protected static long getRead3DLink(long handle) {
        return handle;
    }
}
