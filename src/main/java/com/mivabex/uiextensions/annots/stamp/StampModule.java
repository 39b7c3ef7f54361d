/*
 * Builds the stamp tool handler and its annotation handler when the module loads, then passes the
 * host's stamp settings (colour, opacity, icon type, offsets, custom image, continuous creation)
 * on to the tool handler. loadModule must run before any other method, because every forwarding
 * method uses handlers that only loadModule creates, and before it they are null. Page drawing
 * reaches the annotation handler's control drawing through a listener that loadModule registers on
 * the view control. unloadModule removes that listener but keeps the handlers and the callback.
 */
package com.mivabex.uiextensions.annots.stamp;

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
import app.annot.stamp.StampToolHandler;
import app.ui.view.annots.AnnotHandler;
import app.ui.view.annots.base.AnnotHandlerBase;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

/**
 * Stamps: the stamp picker chooses a standard, sign-here or dynamic stamp (or an image), and a tap
 * on a page puts it there. The callback hears whether each stamp was made.
 */
public class StampModule extends AnnotUndoRedoManager {

    /**
     * Host hook for the outcome of placing a stamp: onSucc when one is made, onFail when one is
     * not.
     */
    public interface Callback {
        void onSucc();

        void onFail();
    }

    public Context mContext;
    public ViewGroup mParent;
    public OFDViewCtrl mOfdViewCtrl;
    public PropertyBar mPropertyBar;
    public StampToolHandler mToolHandlerSTP;
    public AnnotHandlerBase mAnnotHandlerSTP;
    public Callback callback;

    /**
     * Forwards every page draw to the annotation handler's control drawing, so it needs loadModule
     * to have set mAnnotHandlerSTP first.
     */
    public OFDViewCtrl.IDrawEventListener stampDrawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            mAnnotHandlerSTP.onDrawForControls(canvas);
        }
    };

    /**
     * Only stores its arguments; nothing can be used until loadModule builds the handlers.
     */
    public StampModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        mContext = context;
        mParent = parent;
        mOfdViewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "Stamp Module";
    }

    @Override
    public boolean loadModule() {
        // This bar is shared by the tool handler and the stamp picker opened from showDisplayItems
        // and showPropertyBar.
        mPropertyBar = new PropertyBarImpl(mContext, mOfdViewCtrl, mParent);
        mToolHandlerSTP = new StampToolHandler(mContext, this, mOfdViewCtrl, mParent);
        mToolHandlerSTP.setPropertyBar(mPropertyBar);
        // The annotation handler gets the module for undo, its own menu, a second property bar
        // separate from the picker's, and the tool handler.
        mAnnotHandlerSTP = new AnnotHandlerBase(mContext, mOfdViewCtrl, mParent);
        mAnnotHandlerSTP.setBaseModule(this);
        mAnnotHandlerSTP.setAnnotMenu(new AnnotMenuImpl(mContext, mParent, mOfdViewCtrl));
        mAnnotHandlerSTP.setPropertyBar(new PropertyBarImpl(mContext, mOfdViewCtrl, mParent));
        mAnnotHandlerSTP.setToolHandler(mToolHandlerSTP);
        // Registered last, once mAnnotHandlerSTP exists, because the listener calls it on each
        // draw.
        mOfdViewCtrl.registerDrawEventListener(stampDrawListener);
        return true;
    }

    @Override
    public boolean unloadModule() {
        // Only detaches the draw listener; the handlers stay built, so loading again replaces them
        // with new instances.
        mOfdViewCtrl.unregisterDrawEventListener(stampDrawListener);
        return true;
    }

    public ToolHandler getToolHandler() {
        return mToolHandlerSTP;
    }

    @Override
    public AnnotHandler getAnnotHandler() {
        return mAnnotHandlerSTP;
    }

    /**
     * Shows the stamp picker over the tool bar.
     */
    public void showDisplayItems(View view) {
        mToolHandlerSTP.showStampPicker(mPropertyBar, view);
    }

    /**
     * Opens the same stamp picker as showDisplayItems, on the shared property bar.
     */
    @Override
    public void showPropertyBar(View view) {
        mToolHandlerSTP.showStampPicker(mPropertyBar, view);
    }

    public void setCtlPtRadius(float radius) {
        mAnnotHandlerSTP.setCtlPtRadius(radius);
    }

    /**
     * Height and width are passed to the tool handler as its vertical and horizontal offsets.
     */
    public void setHeight(int value) {
        mToolHandlerSTP.setOffsetY(value);
    }

    public void setWidth(int value) {
        mToolHandlerSTP.setOffsetX(value);
    }

    /**
     * The next stamp is this image.
     */
    public void exportStampImage(String imagePath) {
        // Stores the path on the tool handler for the next stamp; the file is not read here.
        mToolHandlerSTP.setCustomImagePath(imagePath);
    }

    public int getCurrentColor() {
        return mToolHandlerSTP.getColor();
    }

    public boolean getIsContinuousCreate() {
        return mToolHandlerSTP.getIsContinuousCreate();
    }

    public void setOpacity(int opacity) {
        mToolHandlerSTP.setOpacity(opacity);
    }

    public void setColor(int color) {
        mToolHandlerSTP.setColor(color);
    }

    public void setIconType(String type) {
        mToolHandlerSTP.setIconType(type);
    }

    /**
     * Only stores the callback; this module makes no call to it itself.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    @Override
    public void setContinueCreate(boolean continueCreate) {
        mToolHandlerSTP.setIsContinuousCreate(continueCreate);
    }

    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
        mToolHandlerSTP.setColorChangeListener(listener);
    }
}
