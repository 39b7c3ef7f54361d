/*
 * Connects an ink tool handler and a stamp annotation handler to an OFDViewCtrl so they work as
 * one module with undo, redo and drawing settings. Construction only keeps the context, parent
 * view and view control; loadModule creates the handlers, cross-links them, attaches property bars
 * and an annotation menu, and registers page, recovery and draw listeners that unloadModule later
 * removes. Undo and redo run in the tool handler while the module shifts flags between its
 * inherited undo and redo flag collections. Colour, thickness and change listeners are forwarded
 * to the handlers.
 */
package com.mivabex.uiextensions.annots.inkpsi;

import app.ui.view.propertybar.menu.AnnotMenuImpl;
import annot.stamp.appearance.InkPsiToolHandler;
import annot.stamp.appearance.StampAnnotHandler;
import annot.undoredo.AnnotationUndoRedoFlags;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class InkPsiModule extends AnnotationUndoRedoFlags{

    public Context context;
    public ViewGroup parentView;
    public OFDViewCtrl viewCtrl;

    /**
     * Both handlers are null until loadModule or their setters run; canUndo, undo,
     * getCurrentColor, showPropertyBar and the listener setters use them unchecked.
     */
    public InkPsiToolHandler mToolHandler;
    public StampAnnotHandler mAnnotHandler;

    /**
     * Every callback body is empty, so page events are received but ignored.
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
     * Dismisses whichever of the annotation handler's menu and property bar is currently showing,
     * just before the view control recovers.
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
     * The page index is ignored; each page's canvas goes to the annotation handler for drawing its
     * controls.
     */
    public OFDViewCtrl.IDrawEventListener drawEventListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            mAnnotHandler.onDrawForControls(canvas);
        }
    };

    /**
     * No handlers are created here; call loadModule before using undo, colour or property bar
     * methods.
     */
    public InkPsiModule(Context context, ViewGroup parent, OFDViewCtrl pdfViewCtrl){
        this.context = context;
        this.parentView = parent;
        this.viewCtrl = pdfViewCtrl;
    }

    /**
     * Undo is possible if the tool handler reports a step or the inherited flags do; canRedo
     * mirrors this.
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
     * After the tool handler undoes, the top undo flag is pushed onto the redo flags for a later
     * redo.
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
        // Guards the pop: with no redo flags nothing moves back to the undo flags.
        if (redoFlag.size() > 0) {
            addUndoFlag(redoFlag.pop());
        }
    }

    @Override
    public void clearData() {
        mToolHandler.clearDate();
    }

    /**
     * Ignored before loadModule because the tool handler is still null.
     */
    public void setColor(int color){
        if (mToolHandler != null){
            mToolHandler.setColor(color);
        }
    }

    /**
     * Reads the colour from the tool handler, which must already exist.
     */
    public int getCurrentColor(){
        return mToolHandler.getColor();
    }

    @Override
    public StampAnnotHandler getAnnotHandler() {
        return mAnnotHandler;
    }

    @Override
    public boolean loadModule() {
        // Created before the stamp handler, whose constructor and the property bars below both
        // take the tool handler.
        mToolHandler = new InkPsiToolHandler(context, parentView, viewCtrl, this);
        mToolHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parentView, mToolHandler));

        mAnnotHandler = new StampAnnotHandler(context, parentView, viewCtrl, mToolHandler);
        mAnnotHandler.setBaseModule(this);
        // Gives the tool handler a reference back to the stamp handler, so each handler holds the
        // other.
        mToolHandler.annotHandler = mAnnotHandler;
        mAnnotHandler.setAnnotMenu(new AnnotMenuImpl(context, parentView, viewCtrl));
        mAnnotHandler.setPropertyBar(new PropertyBarImpl(context, viewCtrl, parentView, mToolHandler));

        // Listeners are registered only now, because the recovery and draw listeners call into
        // mAnnotHandler.
        viewCtrl.registerPageEventListener(mPageEventListener);
        viewCtrl.registerRecoveryEventListener(recoveryEventListener);
        viewCtrl.registerDrawEventListener(drawEventListener);
        return true;
    }

    /**
     * Unregisters the three listeners from loadModule; the handler fields are kept.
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
        return "Ink PSI Module";
    }

    /**
     * Each listener setter gives the same listener to both handlers.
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

    public void setAnnotHandler(StampAnnotHandler annotHandler) {
        mAnnotHandler = annotHandler;
    }

    public void setToolHandler(InkPsiToolHandler handler) {
        mToolHandler = handler;
    }

    /**
     * Dropped silently when no tool handler exists yet.
     */
    public void setThickness(float thickness){
        if (mToolHandler != null){
            mToolHandler.setThickness(thickness);
        }
    }

    public InkPsiToolHandler getToolHandler(){
        return mToolHandler;
    }

    /**
     * Sets the toolbar view on the tool handler before showing its property bar.
     */
    @Override
    public void showPropertyBar(View view) {
        mToolHandler.setToolBarView(view);
        mToolHandler.showPropertyBar(1L);
    }
}
