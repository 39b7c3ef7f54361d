/*
 * Configures the stamp module for signature images. loadModule first builds one PropertyBarImpl
 * that reports changes back to this module and is shared with a StampToolHandler. It then builds
 * an AnnotHandlerBase that holds that tool handler and an annotation menu, and finally registers
 * draw and recovery listeners. The handler and bar fields come from StampModule and are set here
 * only in loadModule, so the forwarding methods below need it to have run.
 */
package com.mivabex.uiextensions.annots.stamp;

import app.annot.stamp.StampToolHandler;
import app.ui.view.propertybar.menu.AnnotMenuImpl;
import app.ui.view.annots.base.AnnotHandlerBase;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class SignImageModule extends StampModule implements PropertyBar.PropertyChangeListener {

    public SignImageModule(Context context,ViewGroup parent, OFDViewCtrl ofdViewCtrl) {
        super(context, parent, ofdViewCtrl);
    }

    @Override
    public void showDisplayItems(View view) {
        // Opens the stamp picker with the shared property bar, passing the given view along;
        // showPropertyBar below does exactly the same.
        mToolHandlerSTP.showStampPicker(mPropertyBar, view);
    }

    @Override
    public void showPropertyBar(View view) {
        LogUtil.d("dev", "showPropertyBar() is called!");
        mToolHandlerSTP.showStampPicker(mPropertyBar, view);
    }

    @Override
    public boolean loadModule() {
        mPropertyBar = new PropertyBarImpl(mContext, mOfdViewCtrl, mParent);
        mPropertyBar.setPropertyChangeListener(this);
        // The tool handler is created before the annotation handler because setToolHandler below
        // needs it; it also receives this module.
        mToolHandlerSTP = new StampToolHandler(mContext,this, mOfdViewCtrl, mParent);
        mToolHandlerSTP.setPropertyBar(mPropertyBar);

        // The annotation handler gets no property bar of its own, only a menu and the tool
        // handler.
        mAnnotHandlerSTP = new AnnotHandlerBase(mContext, mOfdViewCtrl, mParent);
        mAnnotHandlerSTP.setBaseModule(this);
        mAnnotHandlerSTP.setAnnotMenu(new AnnotMenuImpl(mContext, mParent, mOfdViewCtrl));
        mAnnotHandlerSTP.setToolHandler(mToolHandlerSTP);

        mOfdViewCtrl.registerRecoveryEventListener(recoveryListener);
        mOfdViewCtrl.registerDrawEventListener(drawListener);
        return true;
    }

    @Override
    public boolean unloadModule() {
        // Unregisters the same listener instances that loadModule registered, leaving the handlers
        // in place.
        mOfdViewCtrl.unregisterRecoveryEventListener(recoveryListener);
        mOfdViewCtrl.unregisterDrawEventListener(drawListener);
        return true;
    }

    @Override
    public String getName() {
        return "Sign Image Module";
    }

    @Override
    public void onValueChanged(long property, int value) {

    }

    @Override
    public void onValueChanged(long property, float value) {

    }

    @Override
    public void onValueChanged(long property, String value) {

    }

    @Override
    public void setHeight(int value) {
        // Height is stored as the tool handler's Y offset, and width, below, as its X offset, with
        // no scaling here.
        mToolHandlerSTP.setOffsetY(value);
    }

    @Override
    public void setWidth(int value) {
        mToolHandlerSTP.setOffsetX(value);
    }

    @Override
    public void exportStampImage(String currentImagePath) {
        // Only records the path on the tool handler; this method writes no image.
        mToolHandlerSTP.setCustomImagePath(currentImagePath);
    }

    @Override
    public int getCurrentColor() {
        return mToolHandlerSTP.getColor();
    }

    @Override
    public boolean getIsContinuousCreate() {
        return mToolHandlerSTP.getIsContinuousCreate();
    }

    @Override
    public void setOpacity(int value) {
        mToolHandlerSTP.setOpacity(value);
    }

    @Override
    public void setColor(int value) {
        mToolHandlerSTP.setColor(value);
    }

    @Override
    public void setIconType(String type) {
        mToolHandlerSTP.setIconType(type);
    }

    @Override
    public void setCallback(Callback value) {
        // Kept in the callback field inherited from StampModule, which getCallback returns
        // unchanged.
        this.callback = value;
    }

    @Override
    public Callback getCallback() {
        return this.callback;
    }

    @Override
    public void setContinueCreate(boolean continueCreate) {
        mToolHandlerSTP.setIsContinuousCreate(continueCreate);
    }

    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener Listener) {
        // Only the tool handler receives this listener; the annotation handler is not given it.
        mToolHandlerSTP.setColorChangeListener(Listener);
    }

    public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            // Draws the annotation handler's controls on each page draw callback, whatever the
            // page index.
            mAnnotHandlerSTP.onDrawForControls(canvas);
        }
    };

    public OFDViewCtrl.IRecoveryEventListener recoveryListener = new OFDViewCtrl.IRecoveryEventListener() {
        @Override
        public void onWillRecover() {
            // Before recovery, closes the annotation menu and the tool handler's property bar,
            // which is the shared bar from loadModule, if either is showing.
            if (mAnnotHandlerSTP.getAnnotMenu() != null && mAnnotHandlerSTP.getAnnotMenu().isShowing()) {
                mAnnotHandlerSTP.getAnnotMenu().dismiss();
            }
            if (mToolHandlerSTP.getPropertyBar() != null && mToolHandlerSTP.getPropertyBar().isShowing()) {
                mToolHandlerSTP.getPropertyBar().dismiss();
            }
        }

        @Override
        public void onRecovered() {

        }
    };
}
