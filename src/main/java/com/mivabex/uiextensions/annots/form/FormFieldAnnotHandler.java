package com.mivabex.uiextensions.annots.form;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.form.Form;

import app.ui.view.annots.base.AnnotHandlerBase;

/**
 * The form fields' handler (widget annotations, type 20): fields are filled with the form tool,
 * so a field is selected only while selection is on (during a pinch); the back key ends the
 * selection.
 */
public class FormFieldAnnotHandler extends AnnotHandlerBase {

    /**
     * Whether a tap may select a field.
     */
    public static class FieldSelection {
        public boolean selectionEnabled;

        public void setSelectionEnabled(boolean enabled) {
            selectionEnabled = enabled;
        }
    }

    public Form form;
    public FieldSelection annotHolder;

    public FormFieldAnnotHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        super(context, viewCtrl, parent, 20);
    }

    public void init() {
        annotHolder = new FieldSelection();
    }

    public void release() {
        annotHolder = null;
        form = null;
    }

    public FieldSelection getAnnotHolder() {
        return annotHolder;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public void onDocWillClose() {
        form = null;
    }

    @Override
    public boolean annotCanAnswer(Annot annot) {
        return annotHolder != null && annotHolder.selectionEnabled;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent e) {
        return annotCanAnswer(null) && super.onSingleTapConfirmed(pageIndex, e);
    }

    /**
     * Ends a field's selection; true when there was one.
     */
    public boolean handleBack() {
        Annot current = DocumentManager.getInstance().getCurrentAnnot();
        if (current != null
                && DocumentManager.getAnnotType(current) == getType()) {
            DocumentManager.getInstance().setCurrentAnnot(mOfdViewCtrl, null);
            return true;
        }
        return false;
    }
}
