/*
 * Static guards over the WelsaRiaCameras calls for a camera list held as a long handle. Each
 * method rejects a zero handle with an OFDException carrying e_errHandler, then forwards its
 * arguments and returns the callee's result unchanged. The class keeps no state, so handles come
 * from the caller; getRead3DCameras, for instance, takes a reader handle instead of a list handle.
 */
package app.welsaria.bridge;

import com.mivabex.gsdk.WelsaRiaCameras;
import com.mivabex.sdk.common.OFDException;

/** I3DCameras */
public class CameraListApi {
    public static int getListId(long ptrCameraList) throws OFDException {
        if (ptrCameraList == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCameras.getID(ptrCameraList);
    }

    public static long getCameraById(long ptrCameraList, int id) throws OFDException {
        if (ptrCameraList == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCameras.getCameraByID(ptrCameraList, id);
    }

    /**
     * Only the list handle is checked here; ptrCamera is forwarded as given, zero included.
     */
    public static long getNextCamera(long ptrCameraList, long ptrCamera) throws OFDException {
        if (ptrCameraList == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCameras.getNextCamera(ptrCameraList, ptrCamera);
    }

    public static long getCurrentPosition(long ptrCameraList) throws OFDException {
        if (ptrCameraList == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCameras.getCurPosition(ptrCameraList);
    }

    public static int deleteCamera(long ptrCameraList, int id) throws OFDException {
        if (ptrCameraList == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCameras.deleteCamera(ptrCameraList, id);
    }

    public static int addCamera(long ptrCameraList, long ptrCamera) throws OFDException {
        // Both the list handle and the camera handle must be non-zero, unlike the other methods,
        // which check a single handle.
        if ((ptrCameraList == 0) || (ptrCamera == 0)) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCameras.addCamera(ptrCameraList, ptrCamera);
    }

    public static int getVersion(long ptrCameraList) throws OFDException {
        if (ptrCameraList == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCameras.getVersion(ptrCameraList);
    }

    /**
     * The argument is a reader handle rather than a list handle, and the zero check applies to
     * that reader.
     */
    public static long getRead3DCameras(long ptreader) throws OFDException {
        if (ptreader == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCameras.getRead3DCameras(ptreader);
    }

    public static long getFirstPosition(long ptrCameraList) throws OFDException {
        if (ptrCameraList == 0) throw new OFDException(OFDException.e_errHandler);
        return WelsaRiaCameras.getFirstPosition(ptrCameraList);
    }
}
