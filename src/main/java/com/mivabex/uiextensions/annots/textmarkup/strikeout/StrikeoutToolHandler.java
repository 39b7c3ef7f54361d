/*
 * Fixes the shared text markup tool to type 12, with its tool name, module name and property key,
 * and needs the strike-out module so annotations are recorded there for undo.
 */
package com.mivabex.uiextensions.annots.textmarkup.strikeout;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.annots.textmarkup.TextMarkupToolHandler;

/**
 * The strike-out tool: strikes out the text drawn over (annotation type 12).
 */
public class StrikeoutToolHandler extends TextMarkupToolHandler {
    public StrikeoutToolHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, StrikeoutModule module) {
        super(context, parent, viewCtrl, module, 12, "Strikeout Tool", "Strikeout Module", "DELETE");
    }
}
