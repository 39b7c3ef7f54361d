/*
 * Supplies an eraser module for the ink-screen overlay, reusing the base module setup but swapping
 * in the ink-screen tool handler with this module as its owner.
 */
package com.mivabex.uiextensions.annots.inkscreen;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.annots.ink.EraserModule;

public class EraserInkScreenModule extends EraserModule {
    public EraserInkScreenModule(Context context, ViewGroup parent, OFDViewCtrl ofdViewCtrl) {
        super(context, parent, ofdViewCtrl);
        // Overwrites any handler the superclass constructor assigned, so this must run after
        // super.
        mToolHandler = new EraserInkScreenToolHandler(context,parent,ofdViewCtrl,this);
    }

    @Override
    public String getName() {
        return "Eraser Ink Screen Module";
    }
}
