/*
 * Differs from the base annotation handler only by the type code 10 given to the base constructor,
 * so all of its behaviour comes from the base class.
 */
package com.mivabex.uiextensions.annots.textmarkup.underline;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;

import app.ui.view.annots.base.AnnotHandlerBase;

/**
 * The underline annotations' handler (type 10).
 */
public class UnderlineAnnotHandler extends AnnotHandlerBase {
    public UnderlineAnnotHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent) {
        super(context, viewCtrl, parent, 10);
    }
}
