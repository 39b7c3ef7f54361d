/*
 * Sets up the note tool and the note annotation handler on the view, then applies the saved note
 * settings to the tool. loadModule builds the tool first, then the handler, which is linked to
 * this module and to the tool and given its own menu and property bar. It registers a draw
 * listener for the handler's controls, then loads colour, opacity and continuous create from
 * preferences. Colour and continuous-create calls on the module are passed to the tool.
 */
package com.mivabex.uiextensions.annots.note;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

import annot.undoredo.AnnotUndoRedoManager;
import app.common.PreferenceUtil;
import app.ui.view.annots.AnnotHandler;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

/**
 * Wires the note tool and the notes' handler to the view.
 */
public class NoteModule extends AnnotUndoRedoManager {
    public Context context;
    public ViewGroup parent;
    public OFDViewCtrl viewCtrl;
    public NoteToolHandler toolHandler;
    public NoteAnnotHandler annotHandler;

    /**
     * Forwards each page draw to the handler's controls; it is registered in loadModule and
     * removed in unloadModule.
     */
    public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            annotHandler.onDrawForControls(canvas);
        }
    };

    public NoteModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        this.context = context;
        this.parent = parent;
        this.viewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "Note Module";
    }

    @Override
    public boolean loadModule() {
        // The tool must exist before the handler is linked to it and before the settings below are
        // applied to it.
        toolHandler = new NoteToolHandler(context, parent, viewCtrl, this);
        toolHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parent));
        annotHandler = new NoteAnnotHandler(context, viewCtrl, parent);
        annotHandler.setBaseModule(this);
        annotHandler.setToolHandler(toolHandler);
        annotHandler.setAnnotMenu(new AnnotMenuImpl(context, parent, viewCtrl));
        annotHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parent));
        viewCtrl.registerDrawEventListener(drawListener);
        // As with the line settings, a stored 0 counts as unset. Colour then falls back to the
        // first entry of PB_COLORS_NOTE and opacity to 100.
        int color = PreferenceUtil.getInt(context, "REVIEW_NOTE_COLOR_SETTING", 0);
        int opacity = PreferenceUtil.getInt(context, "REVIEW_NOTE_OPACITY_SETTING", 0);
        toolHandler.setColor(color != 0 ? color : PropertyBar.PB_COLORS_NOTE[0]);
        toolHandler.setOpacity(opacity != 0 ? opacity : 100);
        // This goes through setContinueCreate, which writes to toolHandler, so it must run after
        // the tool is built.
        setContinueCreate(PreferenceUtil.getBoolean(context, "REVIEW_NOTE_CONTINUE_SETTING", false));
        return true;
    }

    @Override
    public boolean unloadModule() {
        // Only the draw listener is removed; the handlers stay in their fields.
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

    public void setDialogTitle(String title) {
        // The title is read on the next tap; a null title makes the tool fall back to the note
        // string resource.
        toolHandler.dialogTitle = title;
    }

    public int getCurrentColor() {
        return toolHandler.getColor();
    }

    public boolean getIsContinuousCreate() {
        return toolHandler.getIsContinuousCreate();
    }

    @Override
    public void setContinueCreate(boolean continueCreate) {
        toolHandler.setIsContinuousCreate(continueCreate);
    }

    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
        // Both handlers share the listener, so colour changes are reported from the tool and from
        // an edited note alike.
        toolHandler.setColorChangeListener(listener);
        annotHandler.setColorChangeListener(listener);
    }
}
