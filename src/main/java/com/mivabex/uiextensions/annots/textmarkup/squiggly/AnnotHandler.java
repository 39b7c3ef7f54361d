package com.mivabex.uiextensions.annots.textmarkup.squiggly;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;

import app.ui.view.annots.base.AnnotHandlerBase;

/**
 * The squiggly annotations' handler (type 11).
 */
public class AnnotHandler extends AnnotHandlerBase {
    public AnnotHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent) {
        super(context, viewCtrl, parent, 11);
    }
}
