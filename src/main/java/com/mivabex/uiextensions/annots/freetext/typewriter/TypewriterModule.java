/*
 * Ties the typewriter's creation tool and its annotation handler to the view. loadModule builds
 * both with their property bars and menu, registers three view listeners and reads the saved tool
 * settings; unloadModule removes the listeners. The font path and file must be set before
 * loadModule, because the annotation handler's constructor reads them. The listeners and most
 * getters use the handlers, so they work only after loadModule.
 */
package com.mivabex.uiextensions.annots.freetext.typewriter;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.freetext.TypeWriterCallback;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

import annot.undoredo.AnnotUndoRedoManager;
import app.common.PreferenceUtil;
import app.ui.view.annots.AnnotHandler;
import app.ui.view.propertybar.menu.AnnotMenuImpl;
import ofd.reader.ui.controls.toolbar.ToolButton;
import ui.annot.freetext.typewriter.handler.TypewriterToolHandler;

/**
 * The typewriter: text typed onto a page becomes a free text annotation (type 3). The callout and
 * the image typewriter modules extend it with their own handlers.
 */
public class TypewriterModule extends AnnotUndoRedoManager {
    public Context mContext;
    public ViewGroup mParent;
    public OFDViewCtrl mOfdViewCtrl;
    public TypewriterToolHandler mToolHandler;
    public TypewriterAnnotHandler mAnnotHandler;
    public ToolButton mToolBtn;
    public String extendFontPath;
    public String finalFontFile;
    public String fontName;
    public TypeWriterCallback callback;

    /**
     * Before the view recovers, it closes the annotation menu and the property bar if they are
     * showing.
     */
    public OFDViewCtrl.IRecoveryEventListener memoryEventListener = new OFDViewCtrl.IRecoveryEventListener() {
        @Override
        public void onWillRecover() {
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
     * On each page draw, it lets the annotation handler draw the selected annotation's controls.
     */
    public OFDViewCtrl.IDrawEventListener mDrawEventListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            mAnnotHandler.onDrawForControls(canvas);
        }
    };

    public OFDViewCtrl.IPageEventListener mPageEventListener = new OFDViewCtrl.IPageEventListener() {
        @Override
        public void onPageVisible(int index) {
        }

        @Override
        public void onPageInvisible(int index) {
        }

        @Override
        public void onPageChanged(int oldPageIndex, int curPageIndex) {
        }

        @Override
        public void onPageJumped() {
            // A page jump makes the tool handler call its clearDate.
            mToolHandler.clearDate();
        }
    };

    public TypewriterModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        mContext = context;
        mParent = parent;
        mOfdViewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "Typewriter Module";
    }

    @Override
    public boolean loadModule() {
        // The tool handler is built before initUI, which reads its property key.
        mToolHandler = new TypewriterToolHandler(mContext, mOfdViewCtrl, this, mParent);
        mToolHandler.setPropertyBar(new PropertyBarImpl(mContext, mOfdViewCtrl, mParent));
        // Type 3 is the free text type that this handler answers to.
        mAnnotHandler = new TypewriterAnnotHandler(mContext, mOfdViewCtrl, this, mParent, 3);
        mAnnotHandler.setBaseModule(this);
        mAnnotHandler.setAnnotMenu(new AnnotMenuImpl(mContext, mParent, mOfdViewCtrl));
        mAnnotHandler.setPropertyBar(new PropertyBarImpl(mContext, mOfdViewCtrl, mParent));
        // Registered here and unregistered in unloadModule; the three calls pair up.
        mOfdViewCtrl.registerRecoveryEventListener(memoryEventListener);
        mOfdViewCtrl.registerDrawEventListener(mDrawEventListener);
        mOfdViewCtrl.registerPageEventListener(mPageEventListener);
        initUI();
        return true;
    }

    @Override
    public boolean unloadModule() {
        mOfdViewCtrl.unregisterRecoveryEventListener(memoryEventListener);
        mOfdViewCtrl.unregisterDrawEventListener(mDrawEventListener);
        mOfdViewCtrl.unregisterPageEventListener(mPageEventListener);
        return true;
    }

    /**
     * Reads the tool's saved colour, opacity, font size and continuous creation.
     */
    public void initUI() {
        initToolBtn();
        String key = mToolHandler.getPropertyKey();
        // Preference keys have the form "REVIEW_<key>_COLOR_SETTING". A stored 0 means unset, so
        // the colour falls back to the first typewriter colour and the opacity to 100.
        int color = PreferenceUtil.getInt(mContext, "REVIEW_" + key + "_COLOR_SETTING", 0);
        int opacity = PreferenceUtil.getInt(mContext, "REVIEW_" + key + "_OPACITY_SETTING", 0);
        float fontSize = PreferenceUtil.getFloat(mContext, "REVIEW_" + key + "_FONTSIZE_SETTING", 0);
        mToolHandler.setColor(color != 0 ? color : PropertyBar.PB_COLORS_TYPEWRITER[0]);
        mToolHandler.setOpacity(opacity != 0 ? opacity : 100);
        // The font size is applied only when a positive value was saved; otherwise the tool keeps
        // its own size.
        if (fontSize > 0) {
            mToolHandler.setFontSize(fontSize);
        }
        // Continuous creation is off unless it was saved as on.
        setContinueCreate(PreferenceUtil.getBoolean(mContext, "REVIEW_" + key + "_CONTINUE_SETTING", false));
    }

    /**
     * The reader's tool bars are its own pages; the module keeps no button of its own.
     */
    public void initToolBtn() {
    }

    public ToolHandler getToolHandler() {
        return mToolHandler;
    }

    @Override
    public AnnotHandler getAnnotHandler() {
        return mAnnotHandler;
    }

    public int getmCurrentColor() {
        return mToolHandler.getColor();
    }

    public boolean isContinuousCreate() {
        return mToolHandler.getIsContinuousCreate();
    }

    @Override
    public void setContinueCreate(boolean continueCreate) {
        mToolHandler.setIsContinuousCreate(continueCreate);
    }

    @Override
    public void setColorChangeListener(AbstractToolHandler.ColorChangeListener listener) {
        // The tool and the annotation handler share one listener, so creation and editing both
        // report colour changes.
        mToolHandler.setColorChangeListener(listener);
        mAnnotHandler.setColorChangeListener(listener);
    }

    /**
     * The next tap puts this text (a common phrase) on the page.
     */
    public void setSelectedCommendWord(String word) {
        // Written straight into the tool handler's field and read by its next creation.
        mToolHandler.presetText = word;
    }

    public void setFontName(String fontName) {
        // Kept here for getCurrentFontName and also passed to the tool.
        this.fontName = fontName;
        mToolHandler.setFontName(fontName);
    }

    public String getCurrentFontName() {
        return fontName;
    }

    public void setExtendFontPath(String fontPath) {
        // Read only by the annotation handler's constructor, so it must be set before loadModule.
        extendFontPath = fontPath;
    }

    public void setFinalFontFile(String fontFile) {
        finalFontFile = fontFile;
    }

    public void setCallback(TypeWriterCallback callback) {
        this.callback = callback;
    }

    public TypeWriterCallback getCallback() {
        return callback;
    }
}
