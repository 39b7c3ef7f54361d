package com.mivabex.sdk.host;

import static com.mivabex.sdk.host.ShadowOfdDocument.list;
import static com.mivabex.sdk.host.ShadowOfdDocument.props;

import com.mivabex.gsdk.WelsaRiaCameras;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind WelsaRiaCameras: a list of 3D cameras
 * (camera handles). A position is a camera's handle; getNextCamera answers the camera at the position and
 * moves the current position to the one after it (0 at the end), the walk the program runs.
 */
@Implements(WelsaRiaCameras.class)
public class ShadowWelsaRiaCameras {

    @Implementation
    protected static int getID(long handle) {
        return (int) handle;
    }

    @Implementation
    protected static long getFirstPosition(long handle) {
        List<Object> cameras = list(handle, "Camera");
        long first = cameras.isEmpty() ? 0L : (Long) cameras.get(0);
        props(handle).put("Cur", first);
        return first;
    }

    @Implementation
    protected static long getCurPosition(long handle) {
        Object v = props(handle).get("Cur");
        return v == null ? getFirstPosition(handle) : (Long) v;
    }

    @Implementation
    protected static long getCameraByID(long handle, int viewID) {
        for (Object v : list(handle, "Camera")) {
            if ((int) (long) (Long) v == viewID) {
                return (Long) v;
            }
        }
        return 0L;
    }

    @Implementation
    protected static long getNextCamera(long handle, long position) {
        List<Object> cameras = list(handle, "Camera");
        int i = cameras.indexOf(position);
        props(handle).put("Cur", i >= 0 && i + 1 < cameras.size() ? (Long) cameras.get(i + 1) : 0L);
        return i >= 0 ? position : 0L;
    }

    @Implementation
    protected static int getVersion(long handle) {
        return 1;
    }

    @Implementation
    protected static int addCamera(long handle, long view) {
        list(handle, "Camera").add(view);
        return 0;
    }

    @Implementation
    protected static int deleteCamera(long handle, int viewID) {
        return list(handle, "Camera").remove(Long.valueOf(getCameraByID(handle, viewID))) ? 0 : 1;
    }

    @Implementation
    protected static long getRead3DCameras(long handle) {
        return handle;
    }
}
