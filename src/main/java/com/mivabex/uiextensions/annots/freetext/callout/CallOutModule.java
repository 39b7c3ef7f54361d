/*
 * Callout annotation module built on the typewriter module. It swaps in a callout-styled toolbar
 * button, and its load step creates a tool handler and an annotation handler. Each handler gets
 * its own property bar. The load step then registers the inherited listeners with the view control
 * and builds the UI. The font setters forward to both property bars, so they depend on loadModule
 * having run first. unloadModule removes the same three listeners that loadModule registered.
 */
package com.mivabex.uiextensions.annots.freetext.callout;

import app.ui.keyboard.callout.CallOutAnnotHandler;
import app.ui.view.propertybar.menu.AnnotMenuImpl;
import ofd.reader.ui.controls.toolbar.ToolIcons;
import ofd.reader.ui.controls.toolbar.ToolButton;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.freetext.typewriter.TypewriterModule;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class CallOutModule extends TypewriterModule {
    //property bars
    public PropertyBarImpl annotPropertyBar = null;
    public PropertyBarImpl toolPropertyBar = null;

    public CallOutModule(Context context, ViewGroup parent, OFDViewCtrl docViewer) {
        super(context, parent, docViewer);
    }

    @Override
    public void initToolBtn() {
        mToolBtn = new ToolButton(mContext);
        mToolBtn.setBgResource(R.drawable.annot_callout_selector);
        mToolBtn.setIcon(ToolIcons.CALLOUT);
        // The button starts disabled only when a view control exists and has no open document;
        // with a null view control it stays enabled.
        if(mOfdViewCtrl != null && !DocumentManager.getInstance().isDocumentOpened(mOfdViewCtrl)){
            mToolBtn.setEnabled(false);
        }

        mToolBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a document is open.
                if (!DocumentManager.getInstance().isDocumentOpened(mOfdViewCtrl)) return;
                // A click toggles the tool. If any other handler (or none) is current, this tool
                // becomes current and the button is checked; if it is already current, the current
                // tool is cleared and the button unchecked.
                if (((UIExtensionsManager) (mOfdViewCtrl.getUIExtensionsManager())).getCurrentToolHandler()
                        != mToolHandler) {
                    ((UIExtensionsManager) (mOfdViewCtrl.getUIExtensionsManager())).setCurrentToolHandler(mToolHandler);
                    mToolBtn.setChecked(true);

                } else {
                    ((UIExtensionsManager) (mOfdViewCtrl.getUIExtensionsManager())).setCurrentToolHandler(null);
                    mToolBtn.setChecked(false);
                }
            }
        });

        mToolBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only activates the tool and never turns it off. Returning true
                // consumes the event, so Android does not also deliver a click that would toggle
                // it back.
                if (!DocumentManager.getInstance().isDocumentOpened(mOfdViewCtrl)) return true;
                if (((UIExtensionsManager) (mOfdViewCtrl.getUIExtensionsManager())).getCurrentToolHandler()
                        != mToolHandler) {
                    ((UIExtensionsManager) (mOfdViewCtrl.getUIExtensionsManager())).setCurrentToolHandler(mToolHandler);
                    mToolBtn.setChecked(true);
                }
                return true;
            }
        });
    }

    @Override
    public boolean loadModule() {
        // There are two separate property bars: this one configures the tool before drawing, and
        // the one given to the annotation handler edits existing callouts.
        toolPropertyBar = new PropertyBarImpl(this.mContext, mOfdViewCtrl, mParent);
        mToolHandler = new CallOutToolHandler(this.mContext, mOfdViewCtrl, this, mParent);
        ((CallOutToolHandler) (this.mToolHandler)).setPropertyBar(toolPropertyBar);

        mAnnotHandler = new CallOutAnnotHandler(this.mContext, mOfdViewCtrl, this, mParent);
        mAnnotHandler.setBaseModule(this);
        mAnnotHandler.setAnnotMenu(new AnnotMenuImpl(this.mContext, mParent, mOfdViewCtrl));
        annotPropertyBar = new PropertyBarImpl(this.mContext, mOfdViewCtrl, mParent);
        mAnnotHandler.setPropertyBar(annotPropertyBar);

        // These listener fields are inherited and are removed again in unloadModule.
        mOfdViewCtrl.registerRecoveryEventListener(memoryEventListener);
        mOfdViewCtrl.registerDrawEventListener(mDrawEventListener);
        mOfdViewCtrl.registerPageEventListener(mPageEventListener);

        initUI();
        return true;
    }

    @Override
    public void setExtendFontPath(String fontPath) {
        // The font path is stored on the module and also pushed to both bars; calling this before
        // loadModule hits null bars and throws a NullPointerException.
        this.extendFontPath = fontPath;
        this.toolPropertyBar.setExtendFontPath(this.extendFontPath);
        this.annotPropertyBar.setExtendFontPath(this.extendFontPath);
    }

    @Override
    public void setFinalFontFile(String fontFile) {
        // The font file is stored and forwarded to both bars, so it has the same loadModule
        // precondition as the font path.
        this.finalFontFile = fontFile;
        this.toolPropertyBar.setFinalFontFile(fontFile);
        this.annotPropertyBar.setFinalFontFile(fontFile);
    }

    @Override
    public boolean unloadModule() {
        // These calls mirror the registrations in loadModule; the handlers and property bars stay
        // referenced after unload.
        mOfdViewCtrl.unregisterRecoveryEventListener(memoryEventListener);
        mOfdViewCtrl.unregisterDrawEventListener(mDrawEventListener);
        mOfdViewCtrl.unregisterPageEventListener(mPageEventListener);
        return true;
    }

    @Override
    public String getName() {
        return "Call out Module";
    }
}
