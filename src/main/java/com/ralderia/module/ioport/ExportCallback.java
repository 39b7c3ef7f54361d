package com.ralderia.module.ioport;

import com.ralderia.app.common.AsyncCallback;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_Page;

/**
 * Closes the progress dialog when the engine has exported, and tells the caller whether it
 * succeeded, with the count the engine reports.
 */
class ExportCallback implements DM_Event.EventCallback {
    private final IOP_Module module;
    private final AsyncCallback<Integer, Void, Void> callback;

    ExportCallback(IOP_Module module, AsyncCallback<Integer, Void, Void> callback) {
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void onComplete(DM_Event event, boolean bResult, int option0, DM_Page option1) {
        if (module.progressDialog != null && module.progressDialog.isShowing()) {
            module.progressDialog.dismiss();
        }
        if (callback != null) {
            callback.onResult(bResult, option0, null, null);
        }
    }
}
