/*
 * Differs from the base annotation handler only by the type code 9 given to the base constructor,
 * so all of its behaviour comes from the base class.
 */
package com.mivabex.uiextensions.annots.textmarkup.highlight;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;

import app.ui.view.annots.base.AnnotHandlerBase;

/**
 * The highlight annotations' handler (type 9).
 */
public class HighlightAnnotHandler extends AnnotHandlerBase {
    public HighlightAnnotHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent) {
        super(context, viewCtrl, parent, 9);
    }
}
