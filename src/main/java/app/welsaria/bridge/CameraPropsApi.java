/*
 * Getters and setters for one camera's view parameters, each taking the camera as a long handle
 * and forwarding to the matching WelsaRiaCamera method. Every method throws OFDException with
 * e_errHandler when the handle is zero and otherwise returns the callee's value as is. Setters
 * return the callee's int, and no value range is checked here, such as near below far. Eye
 * position, focus and up vector are written as three doubles in one call but read back as a single
 * double chosen by an int type argument.
 */
package app.welsaria.bridge;

import com.mivabex.gsdk.WelsaRiaCamera;
import com.mivabex.sdk.common.OFDException;

public class CameraPropsApi {
    public static int setZFar(long ptrCamera, double fZFar) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.setZFar(ptrCamera, fZFar);
    }

    public static double getInterocularDist(long ptrCamera) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.getInterocularDist(ptrCamera);
    }

    public static double getFovY(long ptrCamera) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.getFOVY(ptrCamera);
    }

    /**
     * The up vector goes through as three separate doubles; no normalisation or zero-length check
     * happens before the call.
     */
    public static int setUpVector(long ptrCamera, double x, double y, double z) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.setUpVector(ptrCamera, x, y, z);
    }

    public static int setAspect(long ptrCamera, double fAspect) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.setAspect(ptrCamera, fAspect);
    }

    public static long getRead3DCamera(long ptrCamera) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.getRead3DCamera(ptrCamera);
    }

    /**
     * One double comes back per call, with type picking which value the callee reports, while
     * setFocus writes x, y and z together.
     */
    public static double getFocus(long ptrCamera, int type) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.getFocus(ptrCamera, type);
    }

    /**
     * The distance is forwarded as given; a zero or negative value is not rejected here.
     */
    public static int setInterocularDist(long ptrCamera, double fInteralDist) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.setInterocularDist(ptrCamera, fInteralDist);
    }

    public static int setZNear(long ptrCamera, double fZNear) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.setZNear(ptrCamera, fZNear);
    }

    public static int setFovY(long ptrCamera, double fovy) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.setFOVY(ptrCamera, fovy);
    }

    /**
     * Forwards to getEysPos, the callee's own spelling; like getFocus, it reads one double
     * selected by type.
     */
    public static double getEyePos(long ptrCamera, int type) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.getEysPos(ptrCamera, type);
    }

    public static double getAspect(long ptrCamera) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.getAspect(ptrCamera);
    }

    public static int setEyePos(long ptrCamera, double x, double y, double z) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.setEysPos(ptrCamera, x, y, z);
    }

    public static double getZFar(long ptrCamera) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.getZFar(ptrCamera);
    }

    public static double getZNear(long ptrCamera) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.getZNear(ptrCamera);
    }

    /**
     * Same single-value read as getFocus and getEyePos: type is passed through unchecked, so its
     * accepted range is whatever WelsaRiaCamera enforces.
     */
    public static double getUpVector(long ptrCamera, int type) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.getUpVector(ptrCamera, type);
    }

    public static int getId(long ptrCamera) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.getID(ptrCamera);
    }

    public static int setFocus(long ptrCamera, double x, double y, double z) throws OFDException {
        if (ptrCamera == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCamera.setFocus(ptrCamera, x, y, z);
    }
}
