/*
 * Differs from the base annotation handler only by the type code 12 given to the base constructor,
 * so all of its behaviour comes from the base class.
 */
package com.mivabex.uiextensions.annots.textmarkup.strikeout;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;

import app.ui.view.annots.base.AnnotHandlerBase;

/**
 * The strike-out annotations' handler (type 12).
 */
public class StrikeoutAnnotHandler extends AnnotHandlerBase {
    public StrikeoutAnnotHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent) {
        super(context, viewCtrl, parent, 12);
    }
}
