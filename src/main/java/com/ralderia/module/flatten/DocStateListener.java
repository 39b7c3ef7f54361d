package com.ralderia.module.flatten;

import com.ralderia.doc.model.DM_Document;

import base.core.doc.manager.DocManager;
import sdk.core.ui.menu.MenuEntry;

/**
 * Updates Save and Save As when another document is opened or the open one is closed.
 */
class DocStateListener implements DocManager.DocEventListener {
    private final FLT_Module module;
    private final MenuEntry saveItem;
    private final MenuEntry saveAsItem;

    DocStateListener(FLT_Module module, MenuEntry saveItem, MenuEntry saveAsItem) {
        this.module = module;
        this.saveItem = saveItem;
        this.saveAsItem = saveAsItem;
    }

    @Override
    public void onDocumentChanged(DM_Document document) {
        module.updateMenuState(document, saveItem, saveAsItem);
    }
}
