/*
 * Sets up the pencil tool and the ink annotation handler on the view, and merges the tool's stroke
 * undo with the inherited undo flags. loadModule builds an InkToolHandler with an
 * InkPathConverter, then an InkAnnotHandler that is given that tool, and then links the tool back
 * to the handler. A draw listener is registered so the handler's controls are painted on each page
 * draw, and unloadModule removes it. Undo and redo act only on the tool's strokes, and each call
 * moves one flag between the inherited undo and redo stacks so those stacks stay in step with the
 * tool.
 */
package com.mivabex.uiextensions.annots.ink;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

import annot.undoredo.AnnotationUndoRedoFlags;
import app.annot.geometry.InkPathConverter;
import app.annot.geometry.InkToolHandler;
import app.ui.view.annots.AnnotHandler;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

/**
 * The pencil: strokes drawn on the pages become ink annotations when the tool ends. Strokes not
 * yet made annotations are undone one by one by the tool; made inks through their snapshots.
 */
public class InkModule extends AnnotationUndoRedoFlags {
    public Context context;
    public ViewGroup parent;
    public OFDViewCtrl viewCtrl;
    public InkToolHandler toolHandler;
    public InkAnnotHandler annotHandler;

    /**
     * Every page draw is forwarded to the handler's control drawing without its page index. The
     * listener reads annotHandler, so it must not fire before loadModule has set that field.
     */
    public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            annotHandler.onDrawForControls(canvas);
        }
    };

    public InkModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        this.context = context;
        this.parent = parent;
        this.viewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "Ink Module";
    }

    @Override
    public boolean loadModule() {
        // The tool is built first because the annot handler's constructor and the tool's own
        // property bar both take it.
        toolHandler = new InkToolHandler(context, parent, viewCtrl, this, new InkPathConverter());
        toolHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parent, toolHandler));
        annotHandler = new InkAnnotHandler(context, parent, viewCtrl, null, toolHandler);
        annotHandler.setBaseModule(this);
        annotHandler.setAnnotMenu(new AnnotMenuImpl(context, parent, viewCtrl));
        annotHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parent));
        // The back-link can only be set here, once both handlers exist, so the tool can reach the
        // handler that edits the inks it makes.
        toolHandler.annotHandler = annotHandler;
        // The listener is registered last, after annotHandler is set, because onDraw dereferences
        // that field.
        viewCtrl.registerDrawEventListener(drawListener);
        return true;
    }

    @Override
    public boolean unloadModule() {
        // Only the draw listener is removed; the handlers and their property bars stay in the
        // fields.
        viewCtrl.unregisterDrawEventListener(drawListener);
        return true;
    }

    public ToolHandler getToolHandler() {
        return toolHandler;
    }

    @Override
    public AnnotHandler getAnnotHandler() {
        return annotHandler;
    }

    public int getCurrentColor() {
        // Needs loadModule to have run, because toolHandler is null until then.
        return toolHandler.getColor();
    }

    /**
     * Removes the current page's inks of this author.
     */
    public void clearLineList() throws OFDException {
        toolHandler.clearLineList();
    }

    @Override
    public boolean canUndo() {
        // This is true when either the tool holds a stroke or the inherited flags do.
        return toolHandler.canUndo() || super.canUndo();
    }

    @Override
    public boolean canRedo() {
        return toolHandler.canRedo() || super.canRedo();
    }

    /**
     * Undoes the last stroke not yet made an annotation.
     */
    @Override
    public void undo() {
        if (toolHandler.canUndo()) {
            // The flag is moved from the undo stack to the redo stack only when the tool really
            // undid a stroke, so both stacks track the tool.
            toolHandler.undo();
            addRedoFlag(popUndoFlag());
        }
    }

    @Override
    public void redo() {
        if (toolHandler.canRedo()) {
            // Mirrors undo: a flag moves back to the undo stack only when the tool redid a stroke.
            toolHandler.redo();
            addUndoFlag(popRedoFlag());
        }
    }

    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
        toolHandler.setColorChangeListener(listener);
        // Both handlers get the same listener, so colour changes are reported from the tool's bar
        // and from an edited ink alike.
        annotHandler.setColorChangeListener(listener);
    }

    @Override
    public void showPropertyBar(View view) {
        // The view is handed over before the bar is shown, so the bar already has it when it
        // opens.
        toolHandler.setToolBarView(view);
        toolHandler.showPropertyBar(1L);
    }
}
