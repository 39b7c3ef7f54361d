/*
 * Wires an eraser tool handler and its annotation handler to an OFDViewCtrl so they act as one
 * undoable module. The constructor only stores the context, parent view and view control.
 * loadModule builds both handlers, links them to each other, gives them property bars and a menu,
 * and registers three listeners on the view control; unloadModule removes those listeners again.
 * Undo and redo go to the tool handler, while the module moves flags between the undo and redo
 * flag collections it inherits. Thickness, eraser mode and change listeners are passed on to the
 * handlers.
 */
package com.mivabex.uiextensions.annots.inkpsi;

import app.ui.view.propertybar.menu.AnnotMenuImpl;
import annot.stamp.appearance.EraserPsiToolHandler;
import annot.stamp.appearance.EraserPsiAnnotHandler;
import annot.undoredo.AnnotationUndoRedoFlags;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class EraserPsiModule extends AnnotationUndoRedoFlags {
    /**
     * setEraserMode and getEraserMode pass this value to and from the tool handler; the module
     * never branches on it itself.
     */
    public enum EraserMode {
         /**Step eraser mode*/
        STEP,
        /**Point eraser mode*/
        POINT
    }

    public Context context;
    public ViewGroup parentView;
    public OFDViewCtrl viewCtrl;
    /**
     * Null until loadModule or setToolHandler runs; canUndo, undo, getEraserMode and
     * showPropertyBar use it without a null check, so they need one of those calls first.
     */
    public EraserPsiToolHandler mToolHandler;
    public EraserPsiAnnotHandler mAnnotHandler;
    /**
     * All four callbacks are empty, so page visibility, change and jump events cause no action in
     * this module.
     */
    public OFDViewCtrl.IPageEventListener mPageEventListener = new OFDViewCtrl.IPageEventListener() {
        @Override
        public void onPageVisible(int index) {
        }
        @Override
        public void onPageInvisible(int index) {
        }
        @Override
        public void onPageChanged(int oldPageIndex, int currentPageIndex) {
        }
        @Override
        public void onPageJumped() {
        }
    };
    /**
     * Before the view control recovers, hides the annotation handler's menu and property bar when
     * either exists and is showing; nothing is done after recovery.
     */
    public OFDViewCtrl.IRecoveryEventListener recoveryEventListener = new OFDViewCtrl.IRecoveryEventListener() {
        @Override
        public void onWillRecover() {
            LogUtil.d("InkPsiModule","jucf onWillRecover() is called!");
            if (mAnnotHandler.getAnnotMenu() != null && mAnnotHandler.getAnnotMenu().isShowing()) {
                mAnnotHandler.getAnnotMenu().dismiss();
            }

            if (mAnnotHandler.getPropertyBar() != null && mAnnotHandler.getPropertyBar().isShowing()) {
                mAnnotHandler.getPropertyBar().dismiss();
            }
        }

        @Override
        public void onRecovered() {
        }
    };
    /**
     * Every page draw hands its canvas to the annotation handler, whatever the page index, so the
     * handler can draw its controls on it.
     */
    public OFDViewCtrl.IDrawEventListener drawEventListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            mAnnotHandler.onDrawForControls(canvas);
        }
    };

    /**
     * Only stores the three references; no handler exists until loadModule is called.
     */
    public EraserPsiModule(Context context, ViewGroup parent, OFDViewCtrl pdfViewCtrl){
        this.context = context;
        this.parentView = parent;
        this.viewCtrl = pdfViewCtrl;
    }

    /**
     * True when either the tool handler has its own undo step or the inherited undo flags allow
     * one; canRedo uses the same rule.
     */
    @Override
    public boolean canUndo() {
        return mToolHandler.canUndo() || super.canUndo();
    }

    @Override
    public boolean canRedo() {
        return mToolHandler.canRedo() || super.canRedo();
    }

    /**
     * Undoes in the tool handler, then moves the top undo flag onto the redo flags so a later redo
     * can move it back.
     */
    @Override
    public void undo() {
        LogUtil.d("InkPsiModule","undo() is called!");
        mToolHandler.undo();
        addRedoFlag(undoFlag.pop());
    }

    @Override
    public void redo() {
        mToolHandler.redo();
        // The flag moves back only when a redo flag exists, so with no redo flags the undo flags
        // stay unchanged.
        if (redoFlag.size() > 0) {
            addUndoFlag(redoFlag.pop());
        }
    }

    @Override
    public void clearData() {
        mToolHandler.clearDate();
    }

    @Override
    public EraserPsiAnnotHandler getAnnotHandler() {
        return mAnnotHandler;
    }

    @Override
    public boolean loadModule() {
        // The tool handler is built first because the annotation handler constructor and both
        // property bars take it.
        mToolHandler = new EraserPsiToolHandler(context, parentView, viewCtrl,this);
        mToolHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parentView, mToolHandler));

        mAnnotHandler = new EraserPsiAnnotHandler(context, parentView, viewCtrl, mToolHandler);
        mAnnotHandler.setBaseModule(this);
        // Links the handlers both ways: the tool handler keeps the annotation handler as its
        // editor, and the annotation handler was given the tool handler above.
        mToolHandler.annotEditor = mAnnotHandler;
        mAnnotHandler.setAnnotMenu(new AnnotMenuImpl(context, parentView, viewCtrl));
        mAnnotHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parentView, mToolHandler));

        // Registered last, after mAnnotHandler is set, because the recovery and draw listeners
        // dereference it.
        viewCtrl.registerPageEventListener(mPageEventListener);
        viewCtrl.registerRecoveryEventListener(recoveryEventListener);
        viewCtrl.registerDrawEventListener(drawEventListener);
        return true;
    }

    /**
     * Removes the three listeners registered in loadModule; both handler fields stay set.
     */
    @Override
    public boolean unloadModule() {
        LogUtil.d("InkPsiModule","unloadModule() is called!");
        viewCtrl.unregisterPageEventListener(mPageEventListener);
        viewCtrl.unregisterRecoveryEventListener(recoveryEventListener);
        viewCtrl.unregisterDrawEventListener(drawEventListener);
        return true;
    }

    @Override
    public String getName() {
        return "Eraser PSI Module";
    }

    /**
     * Each listener setter hands the same listener to both handlers, and needs loadModule first
     * since neither handler field is null-checked here.
     */
    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
        mToolHandler.setColorChangeListener(listener);
        mAnnotHandler.setColorChangeListener(listener);
    }

    public void setLineWithChangeListener(AbstractToolHandler.ThicknessChangeListener listener) {
        mToolHandler.setThicknessChangeListener(listener);
        mAnnotHandler.setThicknessChangeListener(listener);
    }

    public void setOpacityChangeListener(AbstractToolHandler.OpacityChangeListener listener) {
        mToolHandler.setOpacityChangeListener(listener);
        mAnnotHandler.setOpacityChangeListener(listener);
    }

    public void setAnnotHandler(EraserPsiAnnotHandler annotHandler) {
        mAnnotHandler = annotHandler;
    }

    public void setToolHandler(EraserPsiToolHandler handler) {
        mToolHandler = handler;
    }

    /**
     * Null-guarded: called before loadModule, the value is dropped rather than stored for later.
     */
    public void setThickness(float thickness){
        if (mToolHandler != null){
            mToolHandler.setThickness(thickness);
        }
    }

    public void setEraserMode(EraserMode eraseMode){
        if (mToolHandler != null){
            mToolHandler.setEraserMode(eraseMode);
        }
    }

    public EraserMode getEraserMode(){
       return mToolHandler.getEraserMode();
    }

    public EraserPsiToolHandler getToolHandler(){
        return mToolHandler;
    }

    /**
     * Stores the given view as the tool handler's toolbar view before asking it to show its
     * property bar.
     */
    @Override
    public void showPropertyBar(View view) {
        mToolHandler.setToolBarView(view);
        mToolHandler.showPropertyBar(1L);
    }
}
