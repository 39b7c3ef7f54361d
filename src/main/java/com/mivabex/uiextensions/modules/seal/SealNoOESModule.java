/*
 * Variant of the seal module that builds a SealNoOesToolHandler instead of the parent's handler.
 * It adds setSeal, which passes seal info and a callback to that handler. Unlike the parent, it
 * registers no recovery listener on load and does nothing on unload.
 */
package com.mivabex.uiextensions.modules.seal;

import android.content.Context;
import android.view.ViewGroup;

import app.seal.tool.SealNoOesToolHandler;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.sdk.pdf.signature.SealInfo;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class SealNoOESModule extends SealModule {
    public static String noOesLogTag = "SealNoOESModule";

    public SealNoOESModule(Context context,ViewGroup parent, OFDViewCtrl ofdViewCtrl){
        super(context,parent,ofdViewCtrl);
    }
    @Override
    public String getName() {
        return "Seal Module No OES";
    }

    @Override
    public boolean loadModule() {
        LogUtil.d(noOesLogTag,"loadModule() is called!");
        mPropertyBar = new PropertyBarImpl(mContext, mOfdViewCtrl, mParent);
        mPropertyBar.setPropertyChangeListener(this);
        mToolHandlerSEAL = new SealNoOesToolHandler(this,mContext,mOfdViewCtrl,mParent);
        mToolHandlerSEAL.setPropertyBar(mPropertyBar);
        return true;
    }

    public void setSeal(SealInfo sealInfo, SealCallback callback){
        // The cast holds only after this class's loadModule has stored a SealNoOesToolHandler;
        // before loading, the field is null and the call fails.
        SealNoOesToolHandler sealNoOesToolHandler =  (SealNoOesToolHandler) mToolHandlerSEAL;
        sealNoOesToolHandler.setSeal(sealInfo, callback);
    }


    @Override
    public boolean unloadModule() {
        // Nothing is unregistered here, because loadModule registered no listener.
        return false;
    }
}
