/*
 * Holds a native path handle and forwards each call to CommonJNI, passing both the handle and this
 * object. create returns an owning wrapper, or throws the out-of-memory error when the native call
 * gives 0. The constructor can also wrap a handle that it does not own. Every call except getCPtr
 * and release checks the handle first and throws OFDException(4) once it is 0.
 */
package com.mivabex.sdk.common;

import android.graphics.PointF;

/**
 * Wraps a native path: a list of points, each with its type (move to, line to, Bezier point).
 */
public class PDFPath {
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;

    public PDFPath(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * A null path maps to handle 0, so an optional path can be passed to native calls.
     */
    public static long getCPtr(PDFPath obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public static PDFPath create() throws OFDException {
        long cPtr = CommonJNI.PDFPath_create();
        if (cPtr == 0) {
            throw new OFDException(OFDException.e_errOutOfMemory);
        }
        return new PDFPath(cPtr, true);
    }

    private void check() throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }
    }

    public boolean moveTo(PointF point) throws OFDException {
        check();
        return CommonJNI.PDFPath_moveTo(swigCPtr, this, point);
    }

    public boolean lineTo(PointF point) throws OFDException {
        check();
        return CommonJNI.PDFPath_lineTo(swigCPtr, this, point);
    }

    public int getPointCount() throws OFDException {
        check();
        return CommonJNI.PDFPath_getPointCount(swigCPtr, this);
    }

    public PointF getPoint(int index) throws OFDException {
        check();
        return CommonJNI.PDFPath_getPoint(swigCPtr, this, index);
    }

    public int getPointType(int index) throws OFDException {
        check();
        return CommonJNI.PDFPath_getPointType(swigCPtr, this, index);
    }

    /**
     * Frees native memory only when this wrapper owns it, then zeroes the handle in either case. A
     * second release therefore does nothing.
     */
    public synchronized void release() throws OFDException {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                CommonJNI.PDFPath_release(swigCPtr, this);
            }
            swigCPtr = 0;
        }
    }
}
