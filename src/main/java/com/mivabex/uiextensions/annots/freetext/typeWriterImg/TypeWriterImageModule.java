/*
 * Typewriter variant that pairs an image-capable typewriter tool handler with an image typewriter
 * annotation handler. Each handler gets its own property bar. Loading wires the handlers,
 * registers the inherited listeners and builds the UI. The font and signature-picture setters
 * forward to objects that only exist after loadModule, so they must be called after it.
 */
package com.mivabex.uiextensions.annots.freetext.typeWriterImg;

import ui.annot.freetext.typewriter.image.ImageTypeWriterHandler;
import ui.annot.freetext.typewriter.image.ImageTypewriterToolHandler;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.annots.freetext.typewriter.TypewriterModule;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class TypeWriterImageModule extends TypewriterModule {
    //property bars
    public PropertyBarImpl annotPropertyBar = null;
    public PropertyBarImpl toolPropertyBar = null;

    public TypeWriterImageModule(Context context, ViewGroup parent, OFDViewCtrl docViewer) {
        super(context, parent, docViewer);
    }

    @Override
    public boolean loadModule() {
        // The tool bar and the annotation bar are separate instances, so settings for new items
        // and for selected items do not mix.
        toolPropertyBar = new PropertyBarImpl(this.mContext, mOfdViewCtrl, mParent);
        mToolHandler = new ImageTypewriterToolHandler(this.mContext, mOfdViewCtrl, this, mParent);
        ((ImageTypewriterToolHandler) (this.mToolHandler)).setPropertyBar(toolPropertyBar);

        mAnnotHandler = new ImageTypeWriterHandler(this.mContext, mOfdViewCtrl, this, mParent);
        mAnnotHandler.setBaseModule(this);
        mAnnotHandler.setAnnotMenu(new AnnotMenuImpl(this.mContext, mParent, mOfdViewCtrl));
        annotPropertyBar = new PropertyBarImpl(this.mContext, mOfdViewCtrl, mParent);
        mAnnotHandler.setPropertyBar(annotPropertyBar);
        // These listeners are inherited fields and are unregistered in unloadModule.
        mOfdViewCtrl.registerRecoveryEventListener(memoryEventListener);
        mOfdViewCtrl.registerDrawEventListener(mDrawEventListener);
        mOfdViewCtrl.registerPageEventListener(mPageEventListener);

        initUI();
        return true;
    }

    @Override
    public void setExtendFontPath(String extendfontPath) {
        // The value is stored and logged, then forwarded to both bars; before loadModule the bars
        // are null and this throws.
        this.extendFontPath = extendfontPath;
        LogUtil.d("TypeWriterImageModule", " === setExtendFontPath: " + extendfontPath);
        this.toolPropertyBar.setExtendFontPath(this.extendFontPath);
        this.annotPropertyBar.setExtendFontPath(this.extendFontPath);
    }

    @Override
    public void setFinalFontFile(String finalFontFile) {
        // The font file is forwarded to both bars, so it has the same loadModule precondition.
        this.finalFontFile = finalFontFile;
        this.toolPropertyBar.setFinalFontFile(finalFontFile);
        this.annotPropertyBar.setFinalFontFile(finalFontFile);
    }

    /**
     * The casted mToolHandler is only set by loadModule, so calling this earlier fails. The
     * arguments pass through unchanged to the tool handler.
     */
    public void setSignPicPath(String pngPath, float density, float sizeLimited){
        ((ImageTypewriterToolHandler) mToolHandler).setSignPic(pngPath, density, sizeLimited);
    }

    @Override
    public boolean unloadModule() {
        // Unregisters exactly the three listeners registered in loadModule.
        mOfdViewCtrl.unregisterRecoveryEventListener(memoryEventListener);
        mOfdViewCtrl.unregisterDrawEventListener(mDrawEventListener);
        mOfdViewCtrl.unregisterPageEventListener(mPageEventListener);
        return true;
    }

    @Override
    public String getName() {
        return "Typewriter image Module";
    }
}
