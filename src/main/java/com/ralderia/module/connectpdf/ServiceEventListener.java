package com.ralderia.module.connectpdf;

import com.ralderia.app.event.AppEventListener;
import com.ralderia.doc.model.DM_Document;

/**
 * The upload service's listener on the program's events. The program sends no network events, and
 * a change of a document's modified state does not concern the queued uploads.
 */
class ServiceEventListener implements AppEventListener {
    private final CTP_TaskService service;

    ServiceEventListener(CTP_TaskService service) {
        this.service = service;
    }

    @Override
    public void onModifiedChanged(DM_Document document) {
    }
}
