package com.mivabex.sdk.common;

/**
 * Wraps a native font: one of the standard fonts, or one made from a font name.
 */
public class Font {
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;

    public Font(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(Font obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * A font from a font file path (dataBuf and len 0) in the given charset.
     */
    public static Font create(String path, int dataBuf, int len, int charset) throws OFDException {
        long cPtr = CommonJNI.Font_create(path, dataBuf, len, charset);
        if (cPtr == 0) {
            throw new OFDException(OFDException.e_errParameter);
        }
        return new Font(cPtr, true);
    }

    public static Font createStandard(int fontId) throws OFDException {
        long cPtr = CommonJNI.Font_createStandard(fontId);
        if (cPtr == 0) {
            throw new OFDException(OFDException.e_errParameter);
        }
        return new Font(cPtr, true);
    }

    public String getName() throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }
        return CommonJNI.Font_getName(swigCPtr, this);
    }

    public synchronized void release() throws OFDException {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                CommonJNI.Font_release(swigCPtr, this);
            }
            swigCPtr = 0;
        }
    }
}
