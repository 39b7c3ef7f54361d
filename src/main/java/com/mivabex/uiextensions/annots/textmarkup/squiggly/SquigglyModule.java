/*
 * Wires squiggly annotations into a view control. loadModule creates an annot handler and a tool
 * handler, links them, gives each its own property bar, and registers draw and recovery listeners.
 * It then reads color, opacity and continuous-create from preferences. unloadModule unregisters
 * those listeners and has the tool handler unload and clear its selection. The remaining methods
 * forward to the tool handler, or to both handlers, so they need loadModule to have run first.
 */
package com.mivabex.uiextensions.annots.textmarkup.squiggly;

import app.ui.view.annots.base.AnnotHandlerBase;
import annot.undoredo.AnnotUndoRedoManager;
import app.common.PreferenceUtil;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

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

public class SquigglyModule extends AnnotUndoRedoManager {

    public Context mContext;
    public ViewGroup mParent;
    public OFDViewCtrl mPdfViewCtrl;
    /**
     * Color and opacity resolved from preferences in loadModule; later setColor and setOpacity
     * calls go to the tool handler and leave these fields unchanged.
     */
    public int mColor;
	public int mOpacity;
    public SquigglyToolHandler mSquigglyToolHandler;
    public SquigglyAnnotHandler mAnnotHandler;
    /**
     * Passes tool switches on to the tool handler's button state, looking the handler up at call
     * time.
     */
    public UIExtensionsManager.ToolHandlerChangedListener mToolHandlerChangeListener = new UIExtensionsManager.ToolHandlerChangedListener() {
        @Override
        public void onToolHandlerChanged(ToolHandler preToolHandler, ToolHandler currentToolHandler) {
            getToolHandlerOf(SquigglyModule.this).updateButtonState(preToolHandler, currentToolHandler);
        }
    };
	
	/**
	 * Registered in loadModule; lets the annot handler draw its controls on each page canvas.
	 */
	public OFDViewCtrl.IDrawEventListener mDrawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            getAnnotHandlerOf(SquigglyModule.this).onDrawForControls(canvas);
        }
    };

    public interface ColorListener{

    }
    public ColorListener mColorListener = null;
    public void setColorChangeListener(ColorListener colorChangeListener) {
        mColorListener = colorChangeListener;
    }

    /**
     * Only stores the view context; all other setup waits for loadModule.
     */
    public SquigglyModule(Context context, ViewGroup parent, OFDViewCtrl pdfViewCtrl) {
        mContext = context;
        mParent = parent;
        mPdfViewCtrl = pdfViewCtrl;

    }

    // Accessors used by the anonymous listeners.
    public static SquigglyAnnotHandler getAnnotHandlerOf(SquigglyModule module) {
        return module.mAnnotHandler;
    }

    public static SquigglyToolHandler getToolHandlerOf(SquigglyModule module) {
        return module.mSquigglyToolHandler;
    }

    @Override
    public String getName() {
        return "Squiggly Module";
    }

    @Override
    public boolean loadModule() {
        // The annot handler is created first here, but it is only linked to the tool handler after
        // both exist.
        mAnnotHandler = new SquigglyAnnotHandler(mContext, mPdfViewCtrl, mParent);

        mSquigglyToolHandler = new SquigglyToolHandler(mContext, mParent, mPdfViewCtrl, this);
        mSquigglyToolHandler.setPropertyBar(new PropertyBarImpl(mContext, mPdfViewCtrl, mParent));

        mAnnotHandler.setBaseModule(this);
        mAnnotHandler.setToolHandler(mSquigglyToolHandler);
        mAnnotHandler.setAnnotMenu(new AnnotMenuImpl(mContext, mParent, mPdfViewCtrl));
        mAnnotHandler.setPropertyBar(new PropertyBarImpl(mContext, mPdfViewCtrl, mParent));
        // The listener fields come from field initializers that run before the constructor body,
        // so they are set here.
        mPdfViewCtrl.registerRecoveryEventListener(mRecoveryListener);
        mPdfViewCtrl.registerDrawEventListener(mDrawListener);

        int color = PreferenceUtil.getInt(mContext, "REVIEW_SQUIGGLE_COLOR_SETTING", 0);
        int opacity = PreferenceUtil.getInt(mContext, "REVIEW_SQUIGGLE_OPACITY_SETTING", 0);
        boolean isContinousCreate = PreferenceUtil.getBoolean(mContext, "REVIEW_SQUIGGLE_CONTINUE_SETTING", false);
        // Called after the tool handler exists, since setContinueCreate forwards to it.
        setContinueCreate(isContinousCreate);
        // A stored 0 counts as unset. For example, color 0 becomes PB_COLORS_SQUIGGLY[0] and
        // opacity 0 becomes 100, while a stored 45 stays 45.
        mColor = color != 0 ? color : PropertyBar.PB_COLORS_SQUIGGLY[0];
        mOpacity = opacity != 0 ? opacity : 100;
        // Only the paint is set here; getCurrentColor reads the tool handler's own color value
        // instead.
        mSquigglyToolHandler.setPaint(mColor, mOpacity);
        return true;
    }

    @Override
    public boolean unloadModule() {
        mPdfViewCtrl.unregisterRecoveryEventListener(mRecoveryListener);
        mPdfViewCtrl.unregisterDrawEventListener(mDrawListener);
        // After the listeners are removed, the tool handler runs its unload step and then drops
        // any current selection.
        mSquigglyToolHandler.onUnload();
        mSquigglyToolHandler.clearSelection();
        return true;
    }

    public OFDViewCtrl.IRecoveryEventListener mRecoveryListener = new OFDViewCtrl.IRecoveryEventListener() {
        @Override
        public void onWillRecover() {
            // Before recovery, dismisses the annot handler's menu and property bar if they are
            // showing, with a null check on each.
            if (getAnnotHandlerOf(SquigglyModule.this).getAnnotMenu() != null && getAnnotHandlerOf(SquigglyModule.this).getAnnotMenu().isShowing())
                getAnnotHandlerOf(SquigglyModule.this).getAnnotMenu().dismiss();
            if (getAnnotHandlerOf(SquigglyModule.this).getPropertyBar() != null && getAnnotHandlerOf(SquigglyModule.this).getPropertyBar().isShowing())
                getAnnotHandlerOf(SquigglyModule.this).getPropertyBar().dismiss();
        }

        @Override
        public void onRecovered() {

        }
    };

    public ToolHandler getToolHandler() {
        return mSquigglyToolHandler;
    }

    @Override
    public AnnotHandlerBase getAnnotHandler() {
        return mAnnotHandler;
    }

    public int getCurrentColor() {
        return mSquigglyToolHandler.getColor();
    }

    public boolean getIsContinuousCreate() {
        return mSquigglyToolHandler.getIsContinuousCreate();
    }

    public void setColor(int color) {
        mSquigglyToolHandler.setColor(color);
    }

    public void setOpacity(int opacity) {
        mSquigglyToolHandler.setOpacity(opacity);
    }

    /**
     * Hands the same listener to both handlers, so it hears color changes from creating as well as
     * from editing.
     */
    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
        mSquigglyToolHandler.setColorChangeListener(listener);
        mAnnotHandler.setColorChangeListener(listener);
    }

    /**
     * Same pairing for opacity changes.
     */
    public void setOpacityChangeListener( AbstractToolHandler.OpacityChangeListener listener) {
        mSquigglyToolHandler.setOpacityChangeListener(listener);
        mAnnotHandler.setOpacityChangeListener(listener);
    }

    @Override
    public void setContinueCreate(boolean continueCreate) {
        mSquigglyToolHandler.setIsContinuousCreate(continueCreate);
    }

    @Override
    public void setTextSelectTolerance(int textSelectTolerance) {
        // The base class records the tolerance first, then the tool handler gets the same value.
        super.setTextSelectTolerance(textSelectTolerance);
        mSquigglyToolHandler.setTextSelectTolerance(textSelectTolerance);
    }

    @Override
	public void showPropertyBar(View toolbarContainer)
	{
		LogUtil.d("jucf", "showPropertyBar() is called!");
		// The toolbar container is handed to the tool handler before its property bar is shown.
		mSquigglyToolHandler.setToolBarView(toolbarContainer);
		mSquigglyToolHandler.showPropertyBar(1L);
	}

}
