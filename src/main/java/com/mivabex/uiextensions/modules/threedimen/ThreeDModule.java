/*
 * Wraps a 3D annotation handler as a loadable module that also holds a parse callback and a flag
 * enabling 3D file parsing, both stored for callers to read through getters. loadModule creates
 * the ThreeDAnnotHandler from the context, container and view control given to the constructor, so
 * getAnnotHandler returns null until loadModule has run.
 */
package com.mivabex.uiextensions.modules.threedimen;

import app.ui.view.annots.AnnotHandler;
import annot.undoredo.AnnotUndoRedoManager;
import app.threed.annot.ThreeDAnnotHandler;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;

public class ThreeDModule extends AnnotUndoRedoManager {
    public static String TAG = "ThreeDModule";
    public OFDViewCtrl viewCtrl;
    public ThreeDAnnotHandler annotHandler;
    public ViewGroup container;
    public Context context;
    public boolean parse3DFileEnable = false;
    public ModuleCallback callback;

    public ThreeDModule(Context context, ViewGroup container, OFDViewCtrl ViewCtrl) {
        this.context = context;
        this.container = container;
        this.viewCtrl = ViewCtrl;
    }

    @Override
    public String getName() {
        return "3D Module";
    }

    @Override
    public AnnotHandler getAnnotHandler() {
        return annotHandler;
    }

    public ModuleCallback getCallback() {
        return callback;
    }

    public boolean isParse3DFileEnable() {
        return parse3DFileEnable;
    }

    @Override
    public boolean loadModule() {
        LogUtil.d(TAG, "loadModule() is Called!");

        // The module passes itself as the handler's third argument, so each loadModule call
        // replaces the handler with a new one tied to this module.
        annotHandler = new ThreeDAnnotHandler(context,
                viewCtrl,
                this,
                container
        );

        return false;
    }

    public void setCallback(ModuleCallback callback) {
        this.callback = callback;
    }

    public void setParse3DFileEnable(boolean parse3DFileEnable) {
        this.parse3DFileEnable = parse3DFileEnable;
    }

    @Override
    public boolean unloadModule() {
        // Only logs; the handler made in loadModule stays referenced, and, like loadModule, this
        // reports false.
        LogUtil.d(TAG, "unloadModule() is Called!");
        return false;
    }

    public interface ModuleCallback {
        /**
         * Parse begin
         */
        void onParseStart(String filePath);

        /**
         * Parse success
         */
        void onParseFinish(String glbFilePath);

        /**
         * Parse error
         */
        void onParseError(String glbFilePath, Exception e);
    }
}
