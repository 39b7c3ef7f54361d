/*
 * Differs from the base annotation handler only by the type code 11 given to the base constructor,
 * so all of its behaviour comes from the base class.
 */
package com.mivabex.uiextensions.annots.textmarkup.squiggly;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;

import app.ui.view.annots.base.AnnotHandlerBase;

/**
 * The squiggly annotations' handler (type 11).
 */
public class SquigglyAnnotHandler extends AnnotHandlerBase {
    public SquigglyAnnotHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent) {
        super(context, viewCtrl, parent, 11);
    }
}
