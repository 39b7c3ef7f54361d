/*
 * Builds the underline tool and annotation handlers when the module loads and connects them
 * through the module, which records undo. It then restores colour, opacity and continuous creation
 * from the saved preferences. The module passes the host's settings, colour listener and text
 * selection tolerance on to its handlers. Every method apart from the constructor and getName uses
 * handlers that exist only after loadModule.
 */
package com.mivabex.uiextensions.annots.textmarkup.underline;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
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
 * Wires the underline tool and the underline annotations' handler to the view; its colour,
 * opacity and continuous creation come from the preferences when it loads.
 */
public class UnderlineModule extends AnnotUndoRedoManager {
    public Context context;
    public ViewGroup parent;
    public OFDViewCtrl viewCtrl;
    public UnderlineToolHandler toolHandler;
    public UnderlineAnnotHandler annotHandler;

    /**
     * Passes each page draw to the annotation handler's control drawing, so it is registered only
     * after that handler exists.
     */
    public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            annotHandler.onDrawForControls(canvas);
        }
    };

    public UnderlineModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        this.context = context;
        this.parent = parent;
        this.viewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "Underline Module";
    }

    @Override
    public boolean loadModule() {
        // The annotation handler is created first and the listener is registered after both
        // handlers are made.
        annotHandler = new UnderlineAnnotHandler(context, viewCtrl, parent);
        toolHandler = new UnderlineToolHandler(context, parent, viewCtrl, this);
        // The tool handler and the annotation handler each get their own property bar instance.
        toolHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parent));
        annotHandler.setBaseModule(this);
        annotHandler.setToolHandler(toolHandler);
        annotHandler.setAnnotMenu(new AnnotMenuImpl(context, parent, viewCtrl));
        annotHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parent));
        viewCtrl.registerDrawEventListener(drawListener);

        // A stored value of 0 counts as unset: colour 0 becomes the first entry of
        // PB_COLORS_UNDERLINE, and opacity 0 becomes 100.
        int color = PreferenceUtil.getInt(context, "REVIEW_UNDERLINE_COLOR_SETTING", 0);
        int opacity = PreferenceUtil.getInt(context, "REVIEW_UNDERLINE_OPACITY_SETTING", 0);
        // Goes through setContinueCreate to the tool handler, so it has to come after the tool
        // handler is built.
        setContinueCreate(PreferenceUtil.getBoolean(context, "REVIEW_UNDERLINE_CONTINUE_SETTING", false));
        toolHandler.setColor(color != 0 ? color : PropertyBar.PB_COLORS_UNDERLINE[0]);
        toolHandler.setOpacity(opacity != 0 ? opacity : 100);
        return true;
    }

    @Override
    public boolean unloadModule() {
        viewCtrl.unregisterDrawEventListener(drawListener);
        // onUnload clears any selection the tool is still drawing.
        toolHandler.onUnload();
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
        return toolHandler.getColor();
    }

    public boolean getIsContinuousCreate() {
        return toolHandler.getIsContinuousCreate();
    }

    public void setColor(int color) {
        toolHandler.setColor(color);
    }

    public void setOpacity(int opacity) {
        toolHandler.setOpacity(opacity);
    }

    @Override
    public void setContinueCreate(boolean continueCreate) {
        toolHandler.setIsContinuousCreate(continueCreate);
    }

    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
        // The same listener is given to both handlers, so colour changes from either the tool or
        // an existing annotation reach it.
        toolHandler.setColorChangeListener(listener);
        annotHandler.setColorChangeListener(listener);
    }

    @Override
    public void setTextSelectTolerance(int tolerance) {
        // Keeps the module's own tolerance and also gives it to the tool handler.
        super.setTextSelectTolerance(tolerance);
        toolHandler.setTextSelectTolerance(tolerance);
    }

    @Override
    public void showPropertyBar(View toolbarView) {
        // The tool handler is given the tool bar view before it shows its property bar, which
        // opens on the colour property.
        toolHandler.setToolBarView(toolbarView);
        toolHandler.showPropertyBar(PropertyBar.PROPERTY_COLOR);
    }
}
