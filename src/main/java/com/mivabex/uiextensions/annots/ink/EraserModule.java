/*
 * Wraps an eraser tool handler as an annotation module and pairs it with a line ink annotation
 * handler that points back to this module. Most calls for mode, thickness, clearing and the
 * property bar are forwarded to the tool handler. Undo and redo act on the tool handler first,
 * then move one flag between the inherited undo and redo stacks. The constructor must run before
 * loadModule, which applies the stored eraser width and initializes the tool's UI.
 */
package com.mivabex.uiextensions.annots.ink;

import app.ui.view.annots.AnnotHandler;
import app.annot.geometry.EraserToolHandler;
import app.annot.geometry.InkPathConverter;
import app.annot.geometry.LineInkAnnotHandler;
import annot.undoredo.AnnotationUndoRedoFlags;
import app.common.PreferenceUtil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class EraserModule extends AnnotationUndoRedoFlags {
    public static String TAG = "com.mivabex.uiextensions.annots.ink.EraserModule";
    public Context context;
    public EraserToolHandler mToolHandler;
    public OFDViewCtrl ofdViewCtrl;
    
    public LineInkAnnotHandler annotHandler;

    /**
     * The tool handler is built first because the property bar takes it as an argument. The
     * annotation handler gets null for its last two arguments and is linked back to this module
     * through setBaseModule.
     */
    public EraserModule(Context context, ViewGroup parent, OFDViewCtrl ofdViewCtrl) {
        this.context = context;
        this.ofdViewCtrl = ofdViewCtrl;
        mToolHandler = new EraserToolHandler(context, parent, ofdViewCtrl, this);
        mToolHandler.setPropertyBar(new PropertyBarImpl(context, ofdViewCtrl, parent, mToolHandler));
        
        annotHandler = new LineInkAnnotHandler(this.context, parent, ofdViewCtrl, null, null);
        annotHandler.setBaseModule(this);
    }

    @Override
    public boolean canRedo() {
        LogUtil.d(TAG, "canRedo() is called!");
        LogUtil.d(TAG, "mToolHandler.canRedo() = " + mToolHandler.canRedo());
        LogUtil.d(TAG, "super.canRedo() = " + super.canRedo());
        // Redo stays available when either the tool handler or the inherited flag stack holds
        // history, even if the other side is empty.
        return mToolHandler.canRedo() || super.canRedo();
    }

    @Override
    public boolean canUndo() {
        LogUtil.d(TAG, "----------  canUndo() is called!");
        LogUtil.d(TAG, "mToolHandler.canUndo()=" + mToolHandler.canUndo());
        LogUtil.d(TAG, "super.canUndo()=" + super.canUndo());
        // Same rule as canRedo: either source having history is enough.
        return mToolHandler.canUndo() || super.canUndo();
    }

    @Override
    public void clearData() {
        mToolHandler.clearDate();
    }

    public void clearLineList() throws OFDException {
        mToolHandler.clearLineList();
    }

    @Override
    public AnnotHandler getAnnotHandler() {
        return annotHandler;
    }

    public ToolHandler getToolHandler() {
        return this.mToolHandler;
    }

    public boolean isClearLineAllModel() {
        return this.mToolHandler.isClearLineAllModel();
    }

    public boolean isClearLineModel() {
        return this.mToolHandler.isClearLineModel();
    }

    @Override
    public boolean loadModule() {
        // Reads the saved eraser width and falls back to 5 when nothing is stored. A stored 0 is
        // skipped, so the handler keeps its own thickness instead of being set to zero.
        float radius = PreferenceUtil.getFloat(this.context, "REVIEW_ERASER_LINE_WITH_SETTING", 5f);
        if (radius != 0) {
            setRadius(radius);
        }
        this.mToolHandler.initUiElements();
        return false;
    }

    @Override
    public void redo() {
        this.mToolHandler.redo();
        // Moves the newest redo flag onto the undo stack so the two stacks stay paired. With an
        // empty redo stack, the tool handler's redo still runs but no flag moves.
        if (this.redoFlag.size() > 0) {
            addUndoFlag(this.redoFlag.pop());
        }
    }

    public void setClearLineAllModel(boolean clearLineAllModel) {
        this.mToolHandler.setClearLineAllModel(clearLineAllModel);
    }

    public void setClearLineModel(boolean clearLineModel) {
        this.mToolHandler.setClearLineModel(clearLineModel);
    }

    public void setRadius(float value) {
        this.mToolHandler.setThickness(value);
    }

    public void setThicknessChangeListener(AbstractToolHandler.ThicknessChangeListener thicknessChangeListener) {
        // Guards against a missing handler, although the constructor always assigns one.
        if (this.mToolHandler != null) {
            this.mToolHandler.setThicknessChangeListener(thicknessChangeListener);
        }
    }

    @Override
    public void showPropertyBar(View container) {
        LogUtil.d("jdoe", "showPropertyBar() is called!");
        this.mToolHandler.setToolBarView(container);
        this.mToolHandler.showPropertyBar((long) 1);
    }

    @Override
    public void undo() {
        LogUtil.d(TAG, "----------  undo() is called!");
        this.mToolHandler.undo();
        // For example, with two undo flags the first undo leaves one and the eraser stays active.
        // The second undo leaves zero, so the current tool handler is cleared.
        if (this.undoFlag.size() > 0) {
            addRedoFlag(this.undoFlag.pop());
        }
        // Nothing left to undo: leave the eraser tool
        if (this.undoFlag.size() == 0) {
            LogUtil.d(TAG, "checkUndoFlag =========================");
            ((UIExtensionsManager) this.ofdViewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
        }
    }

    @Override
    public String getName() {
        return "Eraser Module";
    }

    @Override
    public boolean unloadModule() {
        // Unloading reports success without releasing either handler.
        return true;
    }
}
