/*
 * Exposes a paint engine as static calls keyed by a long handle. init returns the handle that
 * every other method takes, and destroy is meant to take it last. The wrappers keep no state of
 * their own, so any ordering between prepare, the point and filter calls, and render is left to
 * the wrapped module. Each checked method turns a zero handle into an OFDException before the
 * wrapped call, and otherwise returns the wrapped result unchanged.
 */
package app.welsaria.bridge;

import android.graphics.Bitmap;

import com.mivabex.gsdk.PsiPaintModule;
import com.mivabex.sdk.common.OFDException;

/**
 * Wraps PsiPaintModule. Except for init, every method requires a nonzero handle and throws
 * OFDException(e_errHandler) otherwise.
 */
public class PsiPaintBridge {

    public static Bitmap getDibitmap(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return PsiPaintModule.getDibitmap(handle);
    }

    /**
     * A null bitmap is rejected with the same e_errHandler code as a zero handle, so the caller
     * cannot tell the two cases apart from the exception. This is the only method in the class
     * that checks an argument besides the handle.
     */
    public static void attachDIB(long handle, Bitmap data) throws OFDException {
        if (handle == 0 || data == null) throw new OFDException(OFDException.e_errHandler);
        PsiPaintModule.AttachDIB(handle, data);
    }

    public static int removePathFilter(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return PsiPaintModule.removePathFilter(handle, data);
    }

    public static long getPSIPathData(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return PsiPaintModule.getPSIPathData(handle);
    }

    @Deprecated
    public static void createDIB(long handle, int width, int height, int format) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        PsiPaintModule.CreateDIB(handle, width, height, format);
    }

    public static int setPaintNibDiameter(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return PsiPaintModule.setPaintNibDiameter(handle, data);
    }

    public static int setBGColor(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return PsiPaintModule.setBGColor(handle, data);
    }

    /**
     * The coordinates and isMove reach the wrapped call exactly as given, with no range or flag
     * check here.
     */
    public static int addPoint(long handle, float x, float y, float z, int isMove) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return PsiPaintModule.addPoint(handle, x, y, z, isMove);
    }

    public static int addPathFilter(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return PsiPaintModule.addPathFilter(handle, data);
    }

    public static int render(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return PsiPaintModule.render(handle);
    }

    /**
     * The returned handle is not tested, so a zero result from init makes every later call in this
     * class throw e_errHandler.
     */
    public static long init() {
        return PsiPaintModule.init();
    }

    public static int prepare(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return PsiPaintModule.prepare(handle);
    }

    public static int getPaintNibDiameter(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return PsiPaintModule.getPaintNibDiameter(handle);
    }

    /**
     * Only the zero check guards this call. The class keeps no record of destroyed handles, so
     * reusing the same nonzero value afterwards still reaches the wrapped module.
     */
    public static void destroy(long handle) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        PsiPaintModule.destroy(handle);
    }

    public static int setFGColor(long handle, int data) throws OFDException {
        if (handle == 0) throw new OFDException(OFDException.e_errHandler);
        return PsiPaintModule.setFGColor(handle, data);
    }
}
