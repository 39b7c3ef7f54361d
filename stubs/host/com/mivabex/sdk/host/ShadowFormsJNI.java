/*
 * Fields form a tree of FormData handles: a form or field keeps its sub-field handles in fields,
 * and lookups filter that list by name in insertion order, giving 0 for an index out of range. A
 * new field is named "field" plus the parent's earlier count and has type 2 for an image, else 1.
 * Its box starts at the filler's position and uses the image size when positive, otherwise the
 * font size times the text length (at least one), so size 10 with "abc" gives a box 30 wide and 10
 * high.
 */
package com.mivabex.sdk.host;

import android.graphics.RectF;

import com.mivabex.sdk.pdf.HandleTable;
import com.mivabex.sdk.pdf.form.Form;
import com.mivabex.sdk.pdf.form.FormData;
import com.mivabex.sdk.pdf.form.FormField;
import com.mivabex.sdk.pdf.form.FormFillerObject;
import com.mivabex.sdk.pdf.form.FormProperty;
import com.mivabex.sdk.pdf.form.FormsJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind FormsJNI: the form fields of
 * a page and their sub-fields, kept as FormData in the stand-in engine's handle table. Filling a
 * form adds a field holding the filler's text or image; filling a field adds it as a sub-field
 * and makes it the field's value. Each change marks the document modified.
 */
@Implements(FormsJNI.class)
public class ShadowFormsJNI {

    private static FormData data(long handle) {
        return HandleTable.get(handle);
    }

    /** The fields named filter ("" or null: all of them). */
    private static List<Long> fields(long handle, String filter) {
        List<Long> out = new ArrayList<>();
        for (long field : data(handle).fields) {
            if (filter == null || filter.isEmpty() || filter.equals(data(field).name)) {
                out.add(field);
            }
        }
        return out;
    }

    private static void changed(long handle) {
        if (data(handle).page != null) {
            data(handle).page.setModified();
        }
    }

    private static long add(long handle, FormFillerObject object) {
        FormData field = new FormData();
        field.page = data(handle).page;
        field.object = object;
        field.name = "field" + data(handle).fields.size();
        field.value = object.getmContent() != null ? object.getmContent() : object.getmImagePath();
        field.type = object.getmImagePath() != null ? 2 : 1;
        float w = object.getImageWidth() > 0 ? object.getImageWidth() : object.getFontSize() * Math.max(1, field.value == null ? 1 : field.value.length());
        float h = object.getImageHeight() > 0 ? object.getImageHeight() : object.getFontSize();
        field.rect = new RectF(object.getmXpos(), object.getmYpos() + h, object.getmXpos() + w, object.getmYpos());
        long child = HandleTable.put(field);
        data(handle).fields.add(child);
        changed(handle);
        return child;
    }

    @Implementation
    protected static long Form_addCompositeField(long handle, Form form, FormFillerObject object) {
        return add(handle, object);
    }

    @Implementation
    protected static int Form_getFieldCount(long handle, Form form, String filter) {
        return fields(handle, filter).size();
    }

    @Implementation
    protected static long Form_getField(long handle, Form form, String filter, int index) {
        List<Long> list = fields(handle, filter);
        return index >= 0 && index < list.size() ? list.get(index) : 0;
    }

    @Implementation
    protected static long FormField_addCompositeField(long handle, FormFillerObject object) {
        long child = add(handle, object);
        data(handle).value = data(child).value;
        data(handle).object = object;
        return child;
    }

    @Implementation
    protected static int FormField_getFieldCount(long handle, String filter) {
        return fields(handle, filter).size();
    }

    @Implementation
    protected static long FormField_getField(long handle, String filter, int index) {
        List<Long> list = fields(handle, filter);
        return index >= 0 && index < list.size() ? list.get(index) : 0;
    }

    @Implementation
    protected static int FormField_getType(long handle, FormField field) {
        return data(handle).type;
    }

    @Implementation
    protected static String FormField_getName(long handle, FormField field) {
        return data(handle).name;
    }

    @Implementation
    protected static String FormField_getValue(long handle, FormField field) {
        return data(handle).value;
    }

    /** An empty value also drops what was filled into the field. */
    @Implementation
    protected static void FormField_setValue(long handle, FormField field, String value) {
        data(handle).value = value;
        changed(handle);
        if (value == null || value.isEmpty()) {
            data(handle).fields.clear();
            data(handle).object = null;
        }
    }

    @Implementation
    protected static FormProperty FormField_GetFormProperty(long handle) {
        FormData d = data(handle);
        if (d.property == null) {
            d.property = new FormProperty();
        }
        return d.property;
    }

    @Implementation
    protected static void FormField_SetFormProperty(long handle, FormProperty property) {
        data(handle).property = property;
    }

    @Implementation
    protected static RectF FormField_GetFormRect(long handle) {
        return new RectF(data(handle).rect);
    }

    @Implementation
    protected static void FormField_SetFormRect(long handle, RectF rect) {
        data(handle).rect = new RectF(rect);
        changed(handle);
    }

    @Implementation
    protected static void FormField_setVisible(long handle, boolean visible) {
        data(handle).visible = visible;
    }

    @Implementation
    protected static boolean FormField_isVisible(long handle) {
        return data(handle).visible;
    }

    @Implementation
    protected static void FormField_setMultiline(long handle, boolean multiline) {
        data(handle).multiline = multiline;
    }

    @Implementation
    protected static boolean FormField_getMultiline(long handle) {
        return data(handle).multiline;
    }
}
