package com.ralderia.module.flatten;

import com.ralderia.doc.model.DM_Document;

import sdk.core.ui.widget.dialog.FileSaveDialog;

/**
 * Saves the open document to the chosen path in the mode picked: the path goes to the engine's
 * flatten tool under key 101, where the event reads the new path back.
 */
class FlattenResultCallback implements FileSaveDialog.SaveCallback {
    private final FLT_Module module;
    private final int mode;

    FlattenResultCallback(FLT_Module module, int mode) {
        this.module = module;
        this.mode = mode;
    }

    @Override
    public void onSave(String filePath) {
        DM_Document doc = module.reader.getDocViewer().getDocument();
        if (doc == null) {
            return;
        }
        FLT_Module.FlattenEvent event = module.new FlattenEvent();
        event.mType = mode;
        event.mPageIndex = -1;
        event.mDatas.setValue(101, filePath);
        doc.handleJniEvent(1, "FlattenTool", event, new FlattenJniCallback(module));
    }
}
