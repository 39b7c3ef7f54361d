package com.mivabex.sdk.host;

import static com.mivabex.sdk.host.ShadowOfdDocument.byId;
import static com.mivabex.sdk.host.ShadowOfdDocument.current;
import static com.mivabex.sdk.host.ShadowOfdDocument.first;
import static com.mivabex.sdk.host.ShadowOfdDocument.list;
import static com.mivabex.sdk.host.ShadowOfdDocument.next;
import static com.mivabex.sdk.host.ShadowOfdDocument.removeById;

import com.mivabex.gsdk.WelsaRiaCameras;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
        return first(handle, "Camera");
    }

    @Implementation
    protected static long getCurPosition(long handle) {
        return current(handle, "Camera");
    }

    @Implementation
    protected static long getCameraByID(long handle, int cameraID) {
        return byId(handle, "Camera", cameraID);
    }

    @Implementation
    protected static long getNextCamera(long handle, long position) {
        next(handle, "Camera", position);
        return list(handle, "Camera").contains(position) ? position : 0L;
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
        return removeById(handle, "Camera", viewID);
    }

    @Implementation
    protected static long getRead3DCameras(long handle) {
        return handle;
    }
}
