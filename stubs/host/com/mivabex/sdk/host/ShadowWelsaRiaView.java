/*
 * Answers WelsaRiaView's static native calls on the host from the map that props gives for the
 * handle. set stores a value and returns 0, and number reads an integer back, as 0 when the key
 * was never set. add and ids keep object, note and tree ids in per-key lists that only grow, and
 * return them as int arrays in the order they were added. Names, time stamp, user and image come
 * back as stored, or null if never set. getID and getRead3DView give the handle itself.
 */
package com.mivabex.sdk.host;

import static com.mivabex.sdk.host.ShadowOfdDocument.list;
import static com.mivabex.sdk.host.ShadowOfdDocument.props;

import com.mivabex.gsdk.WelsaRiaView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind WelsaRiaView: a single 3D view's
 * properties (type, projection, name, colour, image, time stamp, user, value, render mode) and its
 * object, note and tree id lists, kept in its property map.
 */
@Implements(WelsaRiaView.class)
public class ShadowWelsaRiaView {

    private static int set(long handle, String key, Object value) {
        props(handle).put(key, value);
        return 0;
    }

    private static int number(long handle, String key) {
        Object v = props(handle).get(key);
        return v == null ? 0 : (Integer) v;
    }

    private static int add(long handle, String key, int id) {
        list(handle, key).add(id);
        return 0;
    }

    private static int[] ids(long handle, String key) {
        List<Object> ids = list(handle, key);
        int[] out = new int[ids.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (Integer) ids.get(i);
        }
        return out;
    }

    @Implementation
    protected static int getID(long handle) {
        return (int) handle;
    }

    @Implementation
    protected static int getViewType(long handle) {
        return number(handle, "ViewType");
    }

    @Implementation
    protected static int setViewType(long handle, int viewType) {
        return set(handle, "ViewType", viewType);
    }

    @Implementation
    protected static int getProjectionType(long handle) {
        return number(handle, "ProjectionType");
    }

    @Implementation
    protected static int setProjectionType(long handle, int projectionType) {
        return set(handle, "ProjectionType", projectionType);
    }

    @Implementation
    protected static String getViewName(long handle) {
        return (String) props(handle).get("ViewName");
    }

    @Implementation
    protected static int setViewName(long handle, String name) {
        return set(handle, "ViewName", name);
    }

    @Implementation
    protected static int[] getObjID(long handle) {
        return ids(handle, "ObjID");
    }

    @Implementation
    protected static int addObjID(long handle, int objID) {
        return add(handle, "ObjID", objID);
    }

    @Implementation
    protected static int[] get3DNoteID(long handle) {
        return ids(handle, "3DNoteID");
    }

    @Implementation
    protected static int add3dNoteID(long handle, int noteID) {
        return add(handle, "3DNoteID", noteID);
    }

    @Implementation
    protected static int[] getTreeID(long handle) {
        return ids(handle, "TreeID");
    }

    @Implementation
    protected static int addTreeID(long handle, int treeID) {
        return add(handle, "TreeID", treeID);
    }

    @Implementation
    protected static int getBackGroundColor(long handle) {
        return number(handle, "BackGroundColor");
    }

    @Implementation
    protected static int setBackGroundColor(long handle, int backGroundColor) {
        return set(handle, "BackGroundColor", backGroundColor);
    }

    @Implementation
    protected static byte[] getRelationImage(long handle) {
        return (byte[]) props(handle).get("RelationImage");
    }

    @Implementation
    protected static int setRelationImage(long handle, byte[] imageData) {
        return set(handle, "RelationImage", imageData);
    }

    @Implementation
    protected static String getTimeStamp(long handle) {
        return (String) props(handle).get("TimeStamp");
    }

    @Implementation
    protected static int setTimeStamp(long handle, String timeStamp) {
        return set(handle, "TimeStamp", timeStamp);
    }

    @Implementation
    protected static String getUserName(long handle) {
        return (String) props(handle).get("UserName");
    }

    @Implementation
    protected static int setUserName(long handle, String userName) {
        return set(handle, "UserName", userName);
    }

    @Implementation
    protected static int getViewValue(long handle) {
        return number(handle, "ViewValue");
    }

    @Implementation
    protected static int setViewValue(long handle, int viewValue) {
        return set(handle, "ViewValue", viewValue);
    }

    @Implementation
    protected static int getRenderMode(long handle) {
        return number(handle, "RenderMode");
    }

    @Implementation
    protected static int setRenderMode(long handle, int renderMode) {
        return set(handle, "RenderMode", renderMode);
    }

    @Implementation
    protected static long getRead3DView(long handle) {
        return handle;
    }
}
