package com.mivabex.sdk.pdf.form;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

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
    public final List<Long> fields = new ArrayList<>();
}
