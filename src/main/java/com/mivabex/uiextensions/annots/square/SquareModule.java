/*
 * Wires rectangle annotation support into an OFDViewCtrl. loadModule builds a SquareAnnotHandler
 * and a SquareToolHandler, gives each its own PropertyBarImpl, and registers draw and recovery
 * listeners with the view control. Most getters and setters forward straight to the tool handler,
 * while the change-listener setters go to both handlers. Both handler fields stay null until
 * loadModule runs, so it must be called before any forwarding method. unloadModule removes the
 * listeners but keeps the handlers.
 */
package com.mivabex.uiextensions.annots.square;

import app.ui.view.annots.AnnotHandler;
import annot.undoredo.AnnotUndoRedoManager;
import app.ui.view.annots.square.SquareAnnotHandler;
import ofd.reader.ui.annots.square.SquareToolHandler;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class SquareModule extends AnnotUndoRedoManager {
    public static String logTag = "SquareModule";
    public OFDViewCtrl ofdViewCtrl;
    public Context context;
    public ViewGroup parent;
    /**
     * Created in loadModule and null before it, so every method that forwards to it needs the
     * module loaded first.
     */
    public SquareToolHandler toolHandler;
    public SquareAnnotHandler annotHandler;

    public SquareModule(Context context, ViewGroup parent, com.mivabex.sdk.OFDViewCtrl ofdViewCtrl) {
        this.context = context;
        this.parent = parent;
        this.ofdViewCtrl = ofdViewCtrl;
    }

    /**
     * Reads the annotHandler field at call time, so the listeners below see the handler that
     * loadModule assigns rather than the null the field holds after construction.
     */
    public static SquareAnnotHandler annotHandlerOf(SquareModule module) {
        return module.annotHandler;
    }

    public boolean getIsContinuousCreate() {
        return toolHandler.getIsContinuousCreate();
    }

    @Override
    public void setContinueCreate(boolean continueCreate) {
        toolHandler.setIsContinuousCreate(continueCreate);
    }

    public int getCurrentColor() {
        return toolHandler.getColor();
    }

    public void setColor(int color) {
        toolHandler.setColor(color);
    }

    public ToolHandler getToolHandler() {
        return toolHandler;
    }

    @Override
    public AnnotHandler getAnnotHandler() {
        return annotHandler;
    }

    @Override
    public void showPropertyBar(View view) {
        LogUtil.d("dev", "showPropertyBar() is called!");
        // The view is handed to the tool handler before the bar is shown, so showPropertyBar works
        // with the view passed in this call.
        toolHandler.setToolBarView(view);
        toolHandler.showPropertyBar(1L);
    }

    @Override
    public String getName() {
        return "Rectangle Module";
    }

    public void setThickness(float value) {
        toolHandler.setThickness(value);
    }

    public void setOpacity(int value) {
        toolHandler.setOpacity(value);
    }

    /**
     * The same listener goes to both handlers, so it hears opacity changes made through either
     * one; calling this before loadModule fails because both fields are still null.
     */
    public void setOpacityChangeListener(AbstractToolHandler.OpacityChangeListener Listener) {
        toolHandler.setOpacityChangeListener(Listener);
        annotHandler.setOpacityChangeListener(Listener);
    }

    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener Listener) {
        toolHandler.setColorChangeListener(Listener);
        annotHandler.setColorChangeListener(Listener);
    }

    public void setLineWithChangeListener(AbstractToolHandler.ThicknessChangeListener Listener) {
        toolHandler.setThicknessChangeListener(Listener);
        annotHandler.setThicknessChangeListener(Listener);
    }

    @Override
    public boolean loadModule() {
        // The annotation handler is built first. The tool handler takes this module as an
        // argument, and each handler receives a separate PropertyBarImpl instance.
        annotHandler = new SquareAnnotHandler(context, ofdViewCtrl, parent);

        toolHandler = new SquareToolHandler(context, ofdViewCtrl, parent, this);
        toolHandler.setPropertyBar(new PropertyBarImpl(context, ofdViewCtrl, parent));

        annotHandler.setBaseModule(this);
        annotHandler.setAnnotMenu(new AnnotMenuImpl(context, parent, ofdViewCtrl));
        annotHandler.setPropertyBar(new PropertyBarImpl(context, ofdViewCtrl, parent));

        annotHandler.setBaseModule(this);
        // Listeners are registered only after both handlers exist, because the draw callback
        // dereferences annotHandler on every page draw.
        ofdViewCtrl.registerRecoveryEventListener(recoveryListener);
        ofdViewCtrl.registerDrawEventListener(drawListener);
        // initPropertyBar runs last, after setPropertyBar has given the tool handler its bar.
        toolHandler.initPropertyBar();
        return true;
    }

    @Override
    public boolean unloadModule() {
        // Unregisters the same listener instances that loadModule registered; the handlers
        // themselves are left in place.
        ofdViewCtrl.unregisterRecoveryEventListener(recoveryListener);
        ofdViewCtrl.unregisterDrawEventListener(drawListener);
        return true;
    }

    public void setCtlPtRadius(float value) {
        // Accepts 1 to 10 inclusive. For example, 1.0 and 10.0 pass, while 0.5 or 12 is only
        // logged as an error and leaves the radius unchanged. A null annotHandler before loading
        // also takes the logging branch.
        if (annotHandler != null && value >= 1.0F && value <= 10.0F) {
            annotHandler.setCtlPtRadius(value);
        } else {
            LogUtil.e(logTag, "圆圈的半径超出范围[1,10] dp，radius=" + value);
        }
    }

    /**
     * pageIndex is ignored, so the annotation handler draws its controls on every page draw
     * callback.
     */
    public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            annotHandlerOf(SquareModule.this).onDrawForControls(canvas);
        }
    };

    public OFDViewCtrl.IRecoveryEventListener recoveryListener = new OFDViewCtrl.IRecoveryEventListener() {
        @Override
        public void onWillRecover() {
            // Before the view recovers, closes the annotation handler's menu and property bar if
            // they exist and are showing; the null checks let this run even when a menu or bar was
            // never set.
            if (annotHandlerOf(SquareModule.this).getAnnotMenu() != null
                    && annotHandlerOf(SquareModule.this).getAnnotMenu().isShowing()) {
                annotHandlerOf(SquareModule.this).getAnnotMenu().dismiss();
            }
            if (annotHandlerOf(SquareModule.this).getPropertyBar() != null
                    && annotHandlerOf(SquareModule.this).getPropertyBar().isShowing()) {
                annotHandlerOf(SquareModule.this).getPropertyBar().dismiss();
            }
        }

        @Override
        public void onRecovered() {

        }
    };
}
