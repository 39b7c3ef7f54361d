package com.mivabex.sdk.common;

/**
 * Reads the bytes of an embedded file (FileSpec.getFileRead).
 */
public class FileRead {
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;

    public FileRead(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public long getSize() throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }
        return CommonJNI.FileRead_getSize(swigCPtr, this);
    }

    /**
     * Reads size bytes from offset into buffer; answers how many were read.
     */
    public long readBlock(byte[] buffer, long offset, long size) throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }
        return CommonJNI.FileRead_readBlock(swigCPtr, this, buffer, offset, size);
    }
}
