package com.mivabex.sdk.pdf.form;

import android.graphics.RectF;

import com.mivabex.sdk.pdf.PDFPage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): the form fields of a page (or the
 * sub-fields of a field), kept under the handle its Form or FormField wraps.
 */
public class FormData {
    public String name = "";
    public int type;
    public String value = "";
    public RectF rect = new RectF();
    public FormProperty property;
    public FormFillerObject object;
    public boolean visible = true;
    public boolean multiline;
    /** The fields: the renderer draws them on its own thread while the program adds to them. */
    public final List<Long> fields = new CopyOnWriteArrayList<>();
    /** The page whose form holds the field: a change marks its document modified. */
    public PDFPage page;
}
