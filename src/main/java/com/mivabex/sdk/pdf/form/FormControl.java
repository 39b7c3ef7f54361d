/*
 * Wraps a native form-control pointer as an annotation: the constructor gives the base class an
 * upcast pointer, while this class keeps its own pointer for field lookup and release.
 */
package com.mivabex.sdk.pdf.form;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.annots.Annot;

public class FormControl extends Annot {
    public transient long swigCPtr;

    public FormControl(long cPtr, boolean cMemoryOwn) throws OFDException {
        super(FormsJNI.FormControl_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(FormControl obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    /**
     * Frees native memory only when this wrapper owns it, clearing the flag first so a repeat call
     * skips the free; the handle is zeroed either way before the base class releases its state.
     */
    public synchronized void delete() throws OFDException {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                FormsJNI.delete_FormControl(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public FormField getField() throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }

        long cPtr = FormsJNI.FormControl_getField(swigCPtr, this);
        // The returned field does not own its native memory, and a zero pointer from the native
        // side gives null instead of a wrapper.
        return (cPtr == 0) ? null : new FormField(cPtr, false);
    }

    public synchronized void resetHandle() {
        swigCPtr = 0;
        super.resetHandle();
    }
}
