package com.mivabex.sdk.pdf.form;

import com.mivabex.sdk.common.OFDException;

/**
 * Wraps the native form of a page: its fields, looked up by name ("" for all).
 */
public class Form {
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;
    /**
     * Page the form was taken from, kept on the Java side.
     */
    public int pageIndex = -1;

    public Form(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(Form obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    private void check() throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }
    }

    public int getFieldCount(String filter) throws OFDException {
        check();
        return FormsJNI.Form_getFieldCount(swigCPtr, this, filter);
    }

    public FormField getField(String filter, int index) throws OFDException {
        check();
        long cPtr = FormsJNI.Form_getField(swigCPtr, this, filter, index);
        return cPtr == 0 ? null : new FormField(cPtr, false);
    }

    /**
     * Adds a field filled with the object's text or image.
     */
    public FormField setFormObject(FormFillerObject object) throws OFDException {
        check();
        long cPtr = FormsJNI.Form_addCompositeField(swigCPtr, this, object);
        return cPtr == 0 ? null : new FormField(cPtr, false);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
