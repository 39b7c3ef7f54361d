package com.mivabex.uiextensions.textselect;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.ToolHandler;

import app.annot.textselect.TextSelectToolHandler;

/**
 * Text selection: its tool ("TextSelect Tool") takes long presses on text when no other tool is
 * active, shows the selection and its menu (copy, highlight, underline, strike-out, squiggly).
 */
public class TextSelectModule implements Module {
    public Context context;
    public ViewGroup parent;
    public OFDViewCtrl viewCtrl;
    public TextSelectToolHandler toolHandler;

    public TextSelectModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        this.context = context;
        this.parent = parent;
        this.viewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "TextSelect Module";
    }

    @Override
    public boolean loadModule() {
        toolHandler = new TextSelectToolHandler(context, parent, viewCtrl);
        return true;
    }

    @Override
    public boolean unloadModule() {
        toolHandler.unregisterAnnotListener();
        return true;
    }

    public ToolHandler getToolHandler() {
        return toolHandler;
    }
}
