package com.mivabex.sdk.common;

import com.mivabex.sdk.pdf.PDFDoc;

/**
 * Wraps a native file specification: a file embedded in a document, alone or behind a file
 * attachment annotation. A handle of 0 means released; every call then throws OFDException(4).
 */
public class FileSpec {
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;
    /**
     * Index of the page whose annotation holds the file, kept on the Java side.
     */
    public int pageIndex = -1;

    public FileSpec(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(FileSpec obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public static FileSpec create(PDFDoc doc) throws OFDException {
        long cPtr = CommonJNI.FileSpec_create(doc.getSwigCPtr(), doc);
        if (cPtr == 0) {
            throw new OFDException(OFDException.e_errOutOfMemory);
        }
        return new FileSpec(cPtr, true);
    }

    private void check() throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }
    }

    public boolean embed(String filePath) throws OFDException {
        check();
        return CommonJNI.FileSpec_embed(swigCPtr, this, filePath);
    }

    public boolean isEmbedded() throws OFDException {
        check();
        return CommonJNI.FileSpec_isEmbedded(swigCPtr, this);
    }

    public String getFileName() throws OFDException {
        check();
        return CommonJNI.FileSpec_getFileName(swigCPtr, this);
    }

    public void setFileName(String fileName) throws OFDException {
        check();
        CommonJNI.FileSpec_setFileName(swigCPtr, this, fileName);
    }

    public long getFileSize() throws OFDException {
        check();
        return CommonJNI.FileSpec_getFileSize(swigCPtr, this);
    }

    public DateTime getModifiedDateTime() throws OFDException {
        check();
        long cPtr = CommonJNI.FileSpec_getModifiedDateTime(swigCPtr, this);
        return cPtr == 0 ? null : new DateTime(cPtr, false);
    }

    public void setModifiedDateTime(DateTime dateTime) throws OFDException {
        check();
        CommonJNI.FileSpec_setModifiedDateTime(swigCPtr, this, DateTime.getCPtr(dateTime), dateTime);
    }

    /**
     * Handle of the file attachment annotation that holds this file, 0 for a document attachment.
     */
    public long getFileSpceAnnot() throws OFDException {
        check();
        return CommonJNI.FileSpec_getAnnot(swigCPtr, this);
    }

    public FileRead getFileRead() throws OFDException {
        check();
        long cPtr = CommonJNI.FileSpec_getFileRead(swigCPtr, this);
        return cPtr == 0 ? null : new FileRead(cPtr, false);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Takes the file out of its document.
     */
    public void remove() throws OFDException {
        check();
        CommonJNI.FileSpec_remove(swigCPtr, this);
    }

    public synchronized void release() throws OFDException {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                CommonJNI.delete_FileSpec(swigCPtr);
            }
            swigCPtr = 0;
        }
    }
}
