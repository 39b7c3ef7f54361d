/*
 * Forwards a change in a document's modified state to FLT_Module.updateMenuState, together with
 * the Save and Save As entries it was built with; DocStateListener does the same when documents
 * are opened or closed.
 */
package com.ralderia.module.flatten;

import com.ralderia.app.event.AppEventListener;
import com.ralderia.doc.model.DM_Document;

import sdk.core.ui.menu.MenuEntry;

/**
 * Updates Save and Save As when a document's modified state changes.
 */
class ToolbarStateListener implements AppEventListener {
    private final FLT_Module module;
    private final MenuEntry saveItem;
    private final MenuEntry saveAsItem;

    ToolbarStateListener(FLT_Module module, MenuEntry saveItem, MenuEntry saveAsItem) {
        this.module = module;
        this.saveItem = saveItem;
        this.saveAsItem = saveAsItem;
    }

    @Override
    public void onModifiedChanged(DM_Document document) {
        module.updateMenuState(document, saveItem, saveAsItem);
    }
}
