/*
 * Gives Java access to one native form field. Each call checks the handle, throws OFDException(4)
 * once it is 0, and then forwards to FormsJNI. Some calls pass this object along with the handle,
 * while others pass only the handle. Sub-fields are reached through the empty-string filter. Calls
 * that return a field give null when the native handle is 0, and otherwise wrap it without
 * ownership.
 */
package com.mivabex.sdk.pdf.form;

import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;

/**
 * Wraps a native form field: type, value, rectangle, properties and sub-fields.
 */
public class FormField {
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;

    public FormField(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(FormField obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    private void check() throws OFDException {
        if (swigCPtr == 0) {
            throw new OFDException(4);
        }
    }

    public int getType() throws OFDException {
        check();
        return FormsJNI.FormField_getType(swigCPtr, this);
    }

    public String getValue() throws OFDException {
        check();
        return FormsJNI.FormField_getValue(swigCPtr, this);
    }

    public FormProperty getFormProperty() throws OFDException {
        check();
        return FormsJNI.FormField_GetFormProperty(swigCPtr);
    }

    public void setFormProperty(FormProperty property) throws OFDException {
        check();
        FormsJNI.FormField_SetFormProperty(swigCPtr, property);
    }

    public RectF getFormRect() throws OFDException {
        check();
        return FormsJNI.FormField_GetFormRect(swigCPtr);
    }

    public void setFormRect(RectF rect) throws OFDException {
        check();
        FormsJNI.FormField_SetFormRect(swigCPtr, rect);
    }

    public int getSubFieldCount() throws OFDException {
        check();
        // The empty filter counts all sub-fields, and getSubField uses the same filter so that its
        // indexes match this count.
        return FormsJNI.FormField_getFieldCount(swigCPtr, "");
    }

    public FormField getSubField(int index) throws OFDException {
        check();
        long cPtr = FormsJNI.FormField_getField(swigCPtr, "", index);
        // Handle 0 gives null, so callers must check the result before using it.
        return cPtr == 0 ? null : new FormField(cPtr, false);
    }

    /**
     * Fills the field with the object's text or image, as a sub-field.
     */
    public FormField setFormFieldObject(FormFillerObject object) throws OFDException {
        check();
        // Returns the new sub-field, or null when the native call gives handle 0.
        long cPtr = FormsJNI.FormField_addCompositeField(swigCPtr, object);
        return cPtr == 0 ? null : new FormField(cPtr, false);
    }

    /**
     * Empties the field of what was filled in.
     */
    public void deleteField() throws OFDException {
        check();
        // The field is not removed; only its value is set to an empty string.
        FormsJNI.FormField_setValue(swigCPtr, this, "");
    }
}
