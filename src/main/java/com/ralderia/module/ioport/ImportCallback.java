/*
 * Completion callback for an engine import. It closes the module's progress dialog if one is
 * showing, then passes only the engine's success flag to the caller's AsyncCallback.
 */
package com.ralderia.module.ioport;

import com.ralderia.app.common.AsyncCallback;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_Page;

/**
 * Closes the progress dialog when the engine has imported, and tells the caller whether it
 * succeeded.
 */
class ImportCallback implements DM_Event.EventCallback {
    private final IOP_Module module;
    private final AsyncCallback<Void, Void, Void> callback;

    ImportCallback(IOP_Module module, AsyncCallback<Void, Void, Void> callback) {
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void onComplete(DM_Event event, boolean bResult, int option0, DM_Page option1) {
        if (module.progressDialog != null && module.progressDialog.isShowing()) {
            module.progressDialog.dismiss();
        }
        // A null callback is allowed: the dialog is still closed, but no one receives the result.
        if (callback != null) {
            callback.onResult(bResult, null, null, null);
        }
    }
}
