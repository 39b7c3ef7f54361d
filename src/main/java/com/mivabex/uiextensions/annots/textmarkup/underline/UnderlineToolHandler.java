package com.mivabex.uiextensions.annots.textmarkup.underline;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.annots.textmarkup.TextMarkupToolHandler;

/**
 * The underline tool: underlines the text drawn over (annotation type 10).
 */
public class UnderlineToolHandler extends TextMarkupToolHandler {
    public UnderlineToolHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, UnderlineModule module) {
        super(context, parent, viewCtrl, module, 10, "Underline Tool", "Underline Module", "UNDERLINE");
    }
}
