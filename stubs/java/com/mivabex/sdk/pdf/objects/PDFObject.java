package com.mivabex.sdk.pdf.objects;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): the object behind a 3D annotation, with
 * its page actions. The stand-in's documents hold no 3D actions.
 */
public class PDFObject {
    public final long swigCPtr;

    public PDFObject(long cPtr, boolean cMemoryOwn) {
        this.swigCPtr = cPtr;
    }

    public int getPageActionCount() {
        return 0;
    }

    public long getPageAction(int index) {
        return 0;
    }
}
