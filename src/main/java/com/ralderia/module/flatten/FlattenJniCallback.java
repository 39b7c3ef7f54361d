/*
 * Completion callback for the engine's flatten save; it ignores the result and only closes the
 * module's progress dialog.
 */
package com.ralderia.module.flatten;

import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_Page;

/**
 * Closes the saving dialog when the engine has finished.
 */
class FlattenJniCallback implements DM_Event.EventCallback {
    private final FLT_Module module;

    FlattenJniCallback(FLT_Module module) {
        this.module = module;
    }

    @Override
    public void onComplete(DM_Event event, boolean bResult, int option0, DM_Page option1) {
        // Both checks let completion arrive when no dialog was created or it is already closed.
        if (module.progressDialog != null && module.progressDialog.isShowing()) {
            module.progressDialog.dismiss();
        }
    }
}
