package com.mivabex.uiextensions.annots.textmarkup.squiggly;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.annots.textmarkup.TextMarkupToolHandler;

/**
 * The squiggly tool: marks the text drawn over with a squiggly underline (annotation type 11).
 */
public class SquigglyToolHandler extends TextMarkupToolHandler {
    public SquigglyToolHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, SquigglyModule module) {
        super(context, parent, viewCtrl, module, 11, "Squiggly Tool", "Squiggly Module", "SQUIGGLE");
    }
}
