/*
 * Wires highlight annotations into a view control. loadModule builds a tool handler for creating
 * highlights and an annot handler for editing existing ones, gives each its own property bar, and
 * links the annot handler back to this module and to the tool handler. It also registers draw and
 * recovery listeners, which unloadModule removes again. loadSettings reads color, opacity and
 * continuous-create from preferences, using separate keys for area and text highlighting. Most
 * setters forward to the tool handler, so they need loadModule to have run first.
 */
package com.mivabex.uiextensions.annots.textmarkup.highlight;

import app.ui.view.annots.base.AnnotHandlerBase;
import app.annot.highlight.tool.HighlightToolHandler;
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

public class HighlightModule extends AnnotUndoRedoManager {

    public Context mContext;
    public ViewGroup mParent;
    public OFDViewCtrl mPdfViewCtrl;
    /**
     * Null until loadModule assigns it; loadSettings and the forwarding methods below dereference
     * it.
     */
    public HighlightToolHandler mHighLightToolHandler;
    public HighlightAnnotHandler mAnnotHandler;

    /**
     * Color and opacity last resolved by loadSettings; loadModule pushes whatever they hold at
     * that moment to the tool handler.
     */
    public int mColor;
	public int mOpacity;

    /**
     * Selects which preference keys loadSettings reads; changed through setAreaHighLighth.
     */
    public boolean mIsArea = false;
    /**
     * Passes tool switches on so the tool handler can update its button state. The handler is
     * fetched at call time, so this must not fire before loadModule.
     */
    public UIExtensionsManager.ToolHandlerChangedListener mToolHandlerChangeListener = new UIExtensionsManager.ToolHandlerChangedListener() {
        @Override
        public void onToolHandlerChanged(ToolHandler preToolHandler, ToolHandler currentToolHandler) {
			getToolHandlerOf(HighlightModule.this).updateButtonState(preToolHandler, currentToolHandler);
        }
    };
	
	/**
	 * Registered in loadModule; on every page draw it lets the annot handler paint its controls
	 * onto that canvas.
	 */
	public OFDViewCtrl.IDrawEventListener mDrawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            getAnnotHandlerOf(HighlightModule.this).onDrawForControls(canvas);
        }
    };

    public interface ColorListener{

    }
    public ColorListener mColorListener = null;
    public void setColorChangeListener(ColorListener colorChangeListener) {
        mColorListener = colorChangeListener;
    }

    /**
     * Only stores the view context; handlers and listeners are built later in loadModule.
     */
    public HighlightModule(Context context, ViewGroup parent, OFDViewCtrl pdfViewCtrl) {
        mContext = context;
        mParent = parent;
        mPdfViewCtrl = pdfViewCtrl;
    }

    // Accessors used by the anonymous listeners.
    public static HighlightAnnotHandler getAnnotHandlerOf(HighlightModule module) {
        return module.mAnnotHandler;
    }

    public static HighlightToolHandler getToolHandlerOf(HighlightModule module) {
        return module.mHighLightToolHandler;
    }

    @Override
    public String getName() {
            return "Highlight Module";
    }

    @Override
    public boolean loadModule() {
        // The tool handler is created before the annot handler because the annot handler is given
        // a reference to it a few lines below.
        mHighLightToolHandler = new HighlightToolHandler(mContext, mParent, mPdfViewCtrl, this);
        mHighLightToolHandler.setPropertyBar(new PropertyBarImpl(mContext, mPdfViewCtrl, mParent));
        mAnnotHandler = new HighlightAnnotHandler(mContext, mPdfViewCtrl, mParent);

        mAnnotHandler.setBaseModule(this);
        mAnnotHandler.setToolHandler(mHighLightToolHandler);
        // The annot handler gets its own menu and property bar instances, separate from the tool
        // handler's bar.
        mAnnotHandler.setAnnotMenu(new AnnotMenuImpl(mContext, mParent, mPdfViewCtrl));
        mAnnotHandler.setPropertyBar(new PropertyBarImpl(mContext, mPdfViewCtrl, mParent));
        // Applies the current color and opacity both to the paint and to the tool handler's stored
        // values.
        mHighLightToolHandler.setPaint(mColor, mOpacity);
        mHighLightToolHandler.setColor(mColor);
        mHighLightToolHandler.setOpacity(mOpacity);

        // Both listener fields come from field initializers, which run before the constructor
        // body, so they are already set here even though mRecoveryListener is declared further
        // down.
        mPdfViewCtrl.registerRecoveryEventListener(mRecoveryListener);
        mPdfViewCtrl.registerDrawEventListener(mDrawListener);
        return true;
    }

    @Override
    public boolean unloadModule() {
        // Unregisters the same instances that loadModule registered.
        mPdfViewCtrl.unregisterRecoveryEventListener(mRecoveryListener);
        mPdfViewCtrl.unregisterDrawEventListener(mDrawListener);
        return true;
    }

    /**
     * Before the view recovers, closes the annot handler's menu and property bar if they are
     * showing. Each getter is null-checked because either may be unset.
     */
    public OFDViewCtrl.IRecoveryEventListener mRecoveryListener = new OFDViewCtrl.IRecoveryEventListener() {
        @Override
        public void onWillRecover() {
            if (getAnnotHandlerOf(HighlightModule.this).getAnnotMenu() != null && getAnnotHandlerOf(HighlightModule.this).getAnnotMenu().isShowing()) {
            	getAnnotHandlerOf(HighlightModule.this).getAnnotMenu().dismiss();
			}
            if (getAnnotHandlerOf(HighlightModule.this).getPropertyBar() != null && getAnnotHandlerOf(HighlightModule.this).getPropertyBar().isShowing()) {
            	getAnnotHandlerOf(HighlightModule.this).getPropertyBar().dismiss();
			}
        }

        @Override
        public void onRecovered() {

        }
    };

    public ToolHandler getToolHandler() {
        return mHighLightToolHandler;
    }

    @Override
    public AnnotHandlerBase getAnnotHandler() {
        return mAnnotHandler;
    }

    /**
     * Reads from the tool handler rather than mColor, so it also reflects setColor calls made
     * since loadSettings.
     */
    public int getCurrentColor() {
        return mHighLightToolHandler.getColor();
    }

    public boolean getIsContinuousCreate() {
        return mHighLightToolHandler.getIsContinuousCreate();
    }

    public void setColor(int color) {
        mHighLightToolHandler.setColor(color);
    }

    public void setOpacity(int opacity) {
        mHighLightToolHandler.setOpacity(opacity);
    }

    /**
     * Hands the same listener to both handlers, so color changes made while creating or while
     * editing reach it.
     */
    @Override
    public void setColorChangeListener( AbstractToolHandler.ColorChangeListener listener) {
        mHighLightToolHandler.setColorChangeListener(listener);
        mAnnotHandler.setColorChangeListener(listener);
    }

    public void setOpacityChangeListener( AbstractToolHandler.OpacityChangeListener listener) {
        mHighLightToolHandler.setOpacityChangeListener(listener);
        mAnnotHandler.setOpacityChangeListener(listener);
    }

    @Override
    public void setContinueCreate(boolean continueCreate) {
        mHighLightToolHandler.setIsContinuousCreate(continueCreate);
    }

    /**
     * The base class keeps the tolerance as well, then the tool handler gets the same value.
     */
    @Override
    public void setTextSelectTolerance(int textSelectTolerance) {
        super.setTextSelectTolerance(textSelectTolerance);
        mHighLightToolHandler.setTextSelectTolerance(textSelectTolerance);
    }

    /**
     * Switching mode reloads from the matching keys. For example, turning area mode on replaces
     * the current color with the stored area-highlight color.
     */
    public void setAreaHighLighth(boolean isArea) {
        mIsArea = isArea;
        mHighLightToolHandler.setAreaTool(mIsArea);
        loadSettings();
    }

    public boolean isIsArea() {
        return mIsArea;
    }

    /**
     * Must run after loadModule because it dereferences the tool handler. It resolves the three
     * settings for the current mode and applies them.
     */
    public final void loadSettings() {
        int color;
        int opacity;
        boolean isContinousCreate;

        if (mIsArea) {
            color = PreferenceUtil.getInt(mContext, "REVIEW_AREA_HIGHLIGHT_COLOR_SETTING", 0);
			opacity = PreferenceUtil.getInt(mContext, "REVIEW_AREA_HIGHLIGHT_OPACITY_SETTING", 0);
            isContinousCreate = PreferenceUtil.getBoolean(mContext, "REVIEW_AREA_HIGHLIGHT_CONTINUE_SETTING", false);
        } else {
            color = PreferenceUtil.getInt(mContext, "REVIEW_HIGHLIGHT_COLOR_SETTING", 0);
			opacity = PreferenceUtil.getInt(mContext, "REVIEW_HIGHLIGHT_OPACITY_SETTING", 0);
            isContinousCreate = PreferenceUtil.getBoolean(mContext, "REVIEW_HIGHLIGHT_CONTINUE_SETTING", false);
        }
        setContinueCreate(isContinousCreate);
        // A stored 0 counts as unset. For example, color 0 becomes PB_COLORS_HIGHLIGHT[0] and
        // opacity 0 becomes 100, while a stored opacity of 60 is kept as 60.
        mColor = color != 0 ? color : PropertyBar.PB_COLORS_HIGHLIGHT[0];
        mOpacity = opacity != 0 ? opacity : 100;
        mHighLightToolHandler.setPaint(mColor,mOpacity);
        mHighLightToolHandler.setColor(mColor);
        mHighLightToolHandler.setOpacity(mOpacity);
    }

    @Override
	public void showPropertyBar(View toolbarContainer)
	{
		LogUtil.d("jucf", "showPropertyBar() is called!");
		// The toolbar container is handed over before the bar is shown.
		mHighLightToolHandler.setToolBarView(toolbarContainer);
		mHighLightToolHandler.showPropertyBar(1L);
	}
	
}
