package com.mivabex.sdk.host;

import static com.mivabex.sdk.host.ShadowOfdDocument.props;

import com.mivabex.gsdk.WelsaRiaCamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind WelsaRiaCamera: a 3D camera's
 * eye position, focus and up vector (three coordinates each, read one per call by index 0-2) and
 * its field of view, aspect, clipping planes and interocular distance, kept in its property map.
 */
@Implements(WelsaRiaCamera.class)
public class ShadowWelsaRiaCamera {

    private static int setVector(long handle, String key, double x, double y, double z) {
        props(handle).put(key, new double[]{x, y, z});
        return 0;
    }

    private static double vector(long handle, String key, int index) {
        double[] v = (double[]) props(handle).get(key);
        return v == null || index < 0 || index > 2 ? 0 : v[index];
    }

    private static int set(long handle, String key, double value) {
        props(handle).put(key, value);
        return 0;
    }

    private static double get(long handle, String key) {
        Object v = props(handle).get(key);
        return v == null ? 0 : (Double) v;
    }

    @Implementation
    protected static int getID(long handle) {
        return (int) handle;
    }

    @Implementation
    protected static double getEysPos(long handle, int index) {
        return vector(handle, "EysPos", index);
    }

    @Implementation
    protected static int setEysPos(long handle, double x, double y, double z) {
        return setVector(handle, "EysPos", x, y, z);
    }

    @Implementation
    protected static double getFocus(long handle, int index) {
        return vector(handle, "Focus", index);
    }

    @Implementation
    protected static int setFocus(long handle, double x, double y, double z) {
        return setVector(handle, "Focus", x, y, z);
    }

    @Implementation
    protected static double getFOVY(long handle) {
        return get(handle, "FOVY");
    }

    @Implementation
    protected static int setFOVY(long handle, double fovy) {
        return set(handle, "FOVY", fovy);
    }

    @Implementation
    protected static double getAspect(long handle) {
        return get(handle, "Aspect");
    }

    @Implementation
    protected static int setAspect(long handle, double aspect) {
        return set(handle, "Aspect", aspect);
    }

    @Implementation
    protected static double getUpVector(long handle, int index) {
        return vector(handle, "UpVector", index);
    }

    @Implementation
    protected static int setUpVector(long handle, double x, double y, double z) {
        return setVector(handle, "UpVector", x, y, z);
    }

    @Implementation
    protected static double getZFar(long handle) {
        return get(handle, "ZFar");
    }

    @Implementation
    protected static int setZFar(long handle, double zfar) {
        return set(handle, "ZFar", zfar);
    }

    @Implementation
    protected static double getZNear(long handle) {
        return get(handle, "ZNear");
    }

    @Implementation
    protected static int setZNear(long handle, double znear) {
        return set(handle, "ZNear", znear);
    }

    @Implementation
    protected static double getInterocularDist(long handle) {
        return get(handle, "InterocularDist");
    }

    @Implementation
    protected static int setInterocularDist(long handle, double dist) {
        return set(handle, "InterocularDist", dist);
    }

    @Implementation
    protected static long getRead3DCamera(long handle) {
        return handle;
    }
}
