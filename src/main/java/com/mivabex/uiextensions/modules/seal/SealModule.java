/*
 * Wraps a seal tool handler and a property bar into a loadable module for an OFD view, and passes
 * seal actions to that handler: preview removal, signing, continuous mode, click-to-add and
 * callbacks. loadModule must run first, because it creates the property bar and handler and hooks
 * a recovery listener, and every delegating method uses that handler. The page index and x/y
 * position set through setCurrentIndex are kept on the instance for the getters. unloadModule only
 * removes the recovery listener.
 */
package com.mivabex.uiextensions.modules.seal;

import annot.undoredo.AnnotUndoRedoManager;
import app.seal.tool.SealToolHandler;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

public class SealModule extends AnnotUndoRedoManager implements PropertyBar.PropertyChangeListener {
    public Context mContext;
    public OFDViewCtrl mOfdViewCtrl;

    /**
     * Static, as is mJsonString, so a value set through any instance is shared by all instances.
     */
    public static String mCurrentPath;
    public SealToolHandler mToolHandlerSEAL;
    public PropertyBar mPropertyBar;
    public ViewGroup mParent;
    public int indexPage;
    public static String mJsonString;
    public float xPos;
    public float yPos;
    public static String logTag = "SealModule";
    public SealModule(Context mContext, ViewGroup mParent, OFDViewCtrl mOfdViewCtrl) {
        this.mContext = mContext;
        this.mParent = mParent;
        this.mOfdViewCtrl = mOfdViewCtrl;
    }
    // 删除预览章；
    public void deletePreviewSeal(){
        // Passes the call on to the handler's clearDate; if loadModule has not run, the handler is
        // null and this throws NullPointerException.
        mToolHandlerSEAL.clearDate();
    }

    // 执行签章动作；
    public void doSeal(){
        LogUtil.d(logTag,"====doSeal() is called");
        mToolHandlerSEAL.startSealSign();
    }

    //用于获取导出的 json 信息
    public void exportJson(String mJson){
        LogUtil.d(logTag,"====exportJson===="+mJson);
        mJsonString = mJson;
    }

    public int getIndexPage(){
        return indexPage;
    }
    public boolean getIsContinuousCreate(){
        // Reads the same seal-active flag that setContinueCreate writes, so it reports whether
        // continuous sealing is on.
        return mToolHandlerSEAL.getSealActive();
    }
    public ToolHandler getToolHandler() {
        return mToolHandlerSEAL;
    }
    public float getXPos(){
        return xPos;
    }
    public float getYPos(){
        return yPos;
    }
    @Override
    public String getName() {
        return "Seal Module";
    }

    @Override
    public boolean loadModule() {
        mPropertyBar = new PropertyBarImpl(mContext, mOfdViewCtrl, mParent);
        mPropertyBar.setPropertyChangeListener(this);
        // Created after the property bar, which is given to it on the next line; the handler also
        // receives this module itself.
        mToolHandlerSEAL = new SealToolHandler(this,mContext,mOfdViewCtrl,mParent);
        mToolHandlerSEAL.setPropertyBar(mPropertyBar);
        // Registered here and removed in unloadModule, so load and unload calls should pair up.
        mOfdViewCtrl.registerRecoveryEventListener(recoveryListener);
        return true;
    }

    //设置是否连续签章;
    @Override
    public void setContinueCreate(boolean isCreateContinue){
        LogUtil.d(logTag,"isCreateContinue=="+isCreateContinue);
        mToolHandlerSEAL.setSealActive(isCreateContinue);
    }
    //  获取定位信息;
    public void setCurrentIndex(float x, float y, int index){
        LogUtil.d(logTag,"====setCurrentIndex===index="+index+"==x=="+x+"==y=="+y);
        setIndexPage(index);
        setXPos(x);
        setYPos(y);
    }
    // 设置当前路径；
    public void setCurrentPath(String currentPath){
        LogUtil.d(logTag,"====setCurrentPath===="+currentPath);
        mCurrentPath = currentPath;
    }
    public void setIndexPage(int index){
        indexPage = index;
    }

    public void setIsClickAddSeal(boolean isClickAddSeal){
        mToolHandlerSEAL.setClickAddSeal(isClickAddSeal);
    }

    public void setSealCallback(SealCallback sealCallback){
        mToolHandlerSEAL.setSealCallback(sealCallback);
    }

    public void setXPos(float x){
        xPos = x;
    }
    public void setYPos(float y){
        yPos = y;
    }
    @Override
    public boolean unloadModule() {
        // Only the listener is removed; the handler and property bar stay assigned after
        // unloading.
        mOfdViewCtrl.unregisterRecoveryEventListener(recoveryListener);
        return true;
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
    /**
     * Built once per instance, so the object that is registered is the same one that is later
     * unregistered.
     */
    public OFDViewCtrl.IRecoveryEventListener recoveryListener = new OFDViewCtrl.IRecoveryEventListener() {
        @Override
        public void onWillRecover() {
            // The null check covers a handler that has no property bar.
            if (mToolHandlerSEAL.getPropertyBar() != null && mToolHandlerSEAL.getPropertyBar().isShowing())
                mToolHandlerSEAL.getPropertyBar().dismiss();
        }

        @Override
        public void onRecovered() {

        }
    };
}
