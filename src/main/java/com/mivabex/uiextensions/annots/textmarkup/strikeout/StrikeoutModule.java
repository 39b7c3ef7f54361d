/*
 * Wires a strikeout annotation tool into the OFD viewer. loadModule builds the annotation handler
 * and the tool handler, links them to each other and to this module, and gives each its own
 * property bar. It also registers draw and recovery listeners and restores the saved color,
 * opacity and continuous-create settings. Most setters and getters forward to the tool handler, so
 * they need loadModule to have run first. unloadModule unregisters both listeners and tears down
 * the tool handler.
 */
package com.mivabex.uiextensions.annots.textmarkup.strikeout;

import app.ui.view.annots.AnnotHandler;
import annot.undoredo.AnnotUndoRedoManager;
import app.ui.view.propertybar.menu.AnnotMenuImpl;
import app.common.PreferenceUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class StrikeoutModule extends AnnotUndoRedoManager {
    public Context context;
    public OFDViewCtrl viewCtrl;

    public StrikeoutToolHandler toolHandler;
    public StrikeoutAnnotHandler annotHandler;

    public ViewGroup parentView;

    /**
     * Written only in loadModule. setColor and setOpacity forward to the tool handler and leave
     * these fields unchanged.
     */
    public int color;
    public int opacity;

    public StrikeoutModule(Context context, ViewGroup parentView, OFDViewCtrl pdfViewCtrl) {
        this.context = context;
        this.parentView = parentView;
        this.viewCtrl = pdfViewCtrl;
    }

    public void setColorChangeListener(ToolChangeListener listener) {
        this.changeListener = listener;
    }

    public ToolChangeListener changeListener = null;

    public interface ToolChangeListener {

    }

    public void setColor(int color) {
        toolHandler.setColor(color);
    }

    public int getCurrentColor() {
        return toolHandler.getColor();
    }

    @Override
    public void setContinueCreate(boolean isContinue) {
        toolHandler.setIsContinuousCreate(isContinue);
    }

    public boolean getIsContinuousCreate() {
        return toolHandler.getIsContinuousCreate();
    }

    public void setOpacity(int opacity) {
        toolHandler.setOpacity(opacity);
    }

    /**
     * Both handlers get the same listener, so color changes are reported whether they come from
     * creating or from editing.
     */
    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
        toolHandler.setColorChangeListener(listener);
        annotHandler.setColorChangeListener(listener);
    }

    public void setOpacityChangeListener(AbstractToolHandler.OpacityChangeListener listener) {
        toolHandler.setOpacityChangeListener(listener);
        annotHandler.setOpacityChangeListener(listener);
    }

    public ToolHandler getToolHandler() {
        return toolHandler;
    }

    @Override
    public AnnotHandler getAnnotHandler() {
        return annotHandler;
    }

    @Override
    public String getName() {
        return "Strikeout Module";
    }

    @Override
    public boolean loadModule() {
        // Both handlers must exist before the wiring below and before listener registration,
        // because both listeners dereference annotHandler.
        annotHandler = new StrikeoutAnnotHandler(context, viewCtrl, parentView);
        toolHandler = new StrikeoutToolHandler(context, parentView, viewCtrl, this);

        // Each handler receives a separate PropertyBarImpl instance rather than a shared one.
        toolHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parentView));
        annotHandler.setBaseModule(this);
        annotHandler.setToolHandler(toolHandler);
        annotHandler.setAnnotMenu(new AnnotMenuImpl(context, parentView, viewCtrl));
        annotHandler.setPropertyBar((new PropertyBarImpl(context, viewCtrl, parentView)));

        viewCtrl.registerRecoveryEventListener(recoveryListener);
        viewCtrl.registerDrawEventListener(drawListener);

        int defaultColor = PreferenceUtil.getInt(context, "REVIEW_DELETE_COLOR_SETTING", 0);
        // Example: with no saved opacity the read yields 0, so opacity becomes 100. A saved 60
        // stays 60.
        int defalutOpacity = PreferenceUtil.getInt(context, "REVIEW_DELETE_OPACITY_SETTING", 0);
        boolean defaultContinueCreate = PreferenceUtil.getBoolean(context, "REVIEW_DELETE_CONTINUE_SETTING", false);

        setContinueCreate(defaultContinueCreate);
        // A stored value of 0 means nothing was saved, so fall back to the defaults.
        this.color = defaultColor == 0 ? PropertyBar.PB_COLORS_STRIKEOUT[0] : defaultColor;
        this.opacity = defalutOpacity == 0 ? 100 : defalutOpacity;

        // Pushes the resolved values into the tool handler so the first new strikeout uses them.
        toolHandler.setColor(color);
        toolHandler.setOpacity(opacity);

        return true;
    }

    /**
     * Passes tool-switch notifications, old and new handler, straight to the tool handler.
     */
    public UIExtensionsManager.ToolHandlerChangedListener handlerChangeListener = new UIExtensionsManager.ToolHandlerChangedListener() {
        @Override
        public void onToolHandlerChanged(ToolHandler oldToolHandler, ToolHandler newToolHandler) {
            toolHandler.onToolHandlerChanged(oldToolHandler, newToolHandler);
        }
    };

    /**
     * Runs on each page draw event but hands only the canvas to the annotation handler, not the
     * page index.
     */
    public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            annotHandler.onDrawForControls(canvas);
        }
    };

    public OFDViewCtrl.IRecoveryEventListener recoveryListener = new OFDViewCtrl.IRecoveryEventListener() {
        // Before the viewer recovers, closes any open annotation menu or property bar. Each getter
        // is null-checked before isShowing is called.
        @Override
        public void onWillRecover() {
            if (annotHandler.getAnnotMenu() != null && annotHandler.getAnnotMenu().isShowing()) {
                annotHandler.getAnnotMenu().dismiss();
            }
            if (annotHandler.getPropertyBar() != null && annotHandler.getPropertyBar().isShowing()) {
                annotHandler.getPropertyBar().dismiss();
            }
        }

        @Override
        public void onRecovered() {
        }
    };

    @Override
    public void showPropertyBar(View contentView) {
        LogUtil.d("ui_debug", "showPropertyBar() is called!");
        // The bar is anchored to the given content view before it is shown.
        toolHandler.setToolBarView(contentView);
        toolHandler.showPropertyBar(1L);
    }

    @Override
    public boolean unloadModule() {
        // Unregisters the same listener instances that loadModule registered, so those callbacks
        // stop reaching the handlers.
        viewCtrl.unregisterRecoveryEventListener(recoveryListener);
        viewCtrl.unregisterDrawEventListener(drawListener);

        toolHandler.onUnload();
        toolHandler.destroy();

        return true;
    }


    /**
     * Updates the base class first, then the tool handler, so both hold the same tolerance.
     */
    @Override
    public void setTextSelectTolerance(int textSelectTolerance) {
        super.setTextSelectTolerance(textSelectTolerance);
        toolHandler.setTextSelectTolerance(textSelectTolerance);
    }
}
