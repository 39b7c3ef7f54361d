/*
 * Plugs a document-information panel into the module system. The constructor only stores the
 * context, view control, file path and parent. loadModule builds a DocInfoPanel and asks it to
 * show the info for the stored path, and each setter passes one setting to that panel: base time,
 * annotation, print and export permission, validity duration, or rights JSON. loadModule has to
 * run before any setter or getView, because docInfoView stays null until then.
 */
package com.mivabex.uiextensions.modules.docinfo;

import app.docinfo.DocInfoPanel;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.Module;

public class DocInfoModule implements Module {
    public Context context;
    public OFDViewCtrl viewCtrl;
    public String filePath = null;
    public ViewGroup parentView = null;
    public DocInfoPanel docInfoView =null;


    public DocInfoModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, String filePath){
        this.context = context;
        this.viewCtrl = viewCtrl;
        this.filePath = filePath;
        this.parentView = parent;

    }

    public DocInfoPanel getView() {
        return  this.docInfoView;
    }

    @Override
    public String getName() {
        return "DocumentInfo Module";
    }

    @Override
    public boolean loadModule() {
        docInfoView = new DocInfoPanel(context,viewCtrl);
        if(null == docInfoView)
            return false;

        docInfoView.showDocInfo(filePath);
        return true;
    }

    @Override
    public boolean unloadModule() {
        return true;
    }

    /**
     * Forwards the time as given, in milliseconds, with no check of its own.
     */
    public void setCurrentTime(long millis) {
        docInfoView.setBaseTime(millis);
    }
    public void setAnnotEnable(boolean enable) {
        docInfoView.setAnnotationsAllowed(enable);
    }

    public void setPrintEnable(boolean enable) {
        docInfoView.setPrintAllowed(enable);
    }

    public void setExportEnable(boolean enable) {
        docInfoView.setExportAllowed(enable);
    }

    public void setTimeout(long millis) {
        docInfoView.setValidityDuration(millis);
    }

    public void setSafeRight(String json) {
        docInfoView.setRightsJson(json);
    }

}
