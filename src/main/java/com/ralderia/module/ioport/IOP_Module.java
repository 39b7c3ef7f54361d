/*
 * Runs import and export of document data through the native document layer under the "IOPortTool"
 * name. importFile and exportFile follow the same order: report failure to the callback at once
 * when no document is open, clear the active tool and the selected annotation, show a shared
 * non-cancelable spinner, then send an IOPortEvent that carries the type and the path. Only export
 * syncs the document through DocManager before dispatch. Results reach the caller's AsyncCallback
 * through ImportCallback or ExportCallback.
 */
package com.ralderia.module.ioport;

import android.app.ProgressDialog;
import android.content.Context;

import sdk.core.doc.ToolHandler;
import base.core.doc.manager.DocManager;

import com.ralderia.app.AppInstance;
import com.ralderia.app.AppModule;
import com.ralderia.app.common.AsyncCallback;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.read.ReadFrame;

public class IOP_Module implements AppModule {
    /**
     * These are the event type codes read from the event's mType, 1 for import and 2 for export.
     */
    public static int TYPE_EXPORT = 2;
    public static int TYPE_IMPORT = 1;
    /**
     * Created on first use and shared by import and export.
     */
    ProgressDialog progressDialog;
    protected AppInstance app = AppInstance.getInstance();
    protected ReadFrame reader = this.app.getRead();
    protected Context context = this.app.getContext();

    @Override
    public String getName() {
        return "IOPortModule";
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    public void importFile(String path, AsyncCallback<Void, Void, Void> callback) {
        if (this.reader.getDocViewer().getDocument() == null) {
            // A null callback is allowed; with no document open the call then simply returns.
            if (callback != null) {
                callback.onResult(false, null, null, null);
            }
            return;
        }
        // This clears the current tool and annotation selection so neither stays active while the
        // native operation changes the document.
        if (this.reader.getToolManager().getCurrentToolHandler() != null) {
            this.reader.getToolManager().setCurrentToolHandler((ToolHandler) null);
        }
        if (this.reader.getDocViewer().getDocument().getCurrentAnnot() != null) {
            this.reader.getDocViewer().getDocument().setCurrentAnnot(null, false);
        }
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.reader.getMainFrame().getAttachedActivity());
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(false);
        }
        if (!this.progressDialog.isShowing()) {
            this.app.getDialogManager().showDialog(this.progressDialog, null);
        }
        IOPortEvent event = new IOPortEvent();
        event.mType = TYPE_IMPORT;
        event.mPageIndex = -1;
        // The file path travels in the event data under key 1 for both directions.
        event.mDatas.setValue(1, path);
        this.reader.getDocViewer().getDocument().handleJniEvent(1, "IOPortTool", event, new ImportCallback(this, callback));
    }

    public void exportFile(String path, AsyncCallback<Integer, Void, Void> callback) {
        if (this.reader.getDocViewer().getDocument() == null) {
            if (callback != null) {
                callback.onResult(false, null, null, null);
            }
            return;
        }
        if (this.reader.getToolManager().getCurrentToolHandler() != null) {
            this.reader.getToolManager().setCurrentToolHandler((ToolHandler) null);
        }
        if (this.reader.getDocViewer().getDocument().getCurrentAnnot() != null) {
            this.reader.getDocViewer().getDocument().setCurrentAnnot(null, false);
        }
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.reader.getMainFrame().getAttachedActivity());
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(false);
        }
        if (!this.progressDialog.isShowing()) {
            this.app.getDialogManager().showDialog(this.progressDialog, null);
        }
        IOPortEvent event = new IOPortEvent();
        event.mType = TYPE_EXPORT;
        event.mPageIndex = -1;
        event.mDatas.setValue(1, path);
        // The document is synced before the event is dispatched; importFile skips this step.
        this.app.getDocModule().getDocManager().syncDocument(this.reader.getDocViewer().getDocument());
        this.reader.getDocViewer().getDocument().handleJniEvent(1, "IOPortTool", event, new ExportCallback(this, callback));
    }

    /**
     * Marks itself as modifying the document in both directions, export included.
     */
    class IOPortEvent extends DM_Event {
        IOPortEvent() {
        }

        @Override
        public boolean isModifyDocument() {
            return true;
        }
    }
}
