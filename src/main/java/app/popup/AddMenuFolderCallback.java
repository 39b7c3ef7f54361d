/*
 * Reacts to folder-creation results: after the base listener handles the outcome, a successful
 * creation makes the fragment reload its current listing.
 */
package app.popup;

import app.cloud.file.BaseFileBusiListener;
import app.doc.fragment.DocFragment;

public class AddMenuFolderCallback extends BaseFileBusiListener {
    private final AddMenuPopup dialog;
    private final DocFragment listener;

    public AddMenuFolderCallback(AddMenuPopup addMenuPopup, DocFragment fragment) {
        this.dialog = addMenuPopup;
        this.listener = fragment;
    }

    @Override
    public void createFolderResult(boolean folderSuc, String errorMsg) {
        super.createFolderResult(folderSuc, errorMsg);
        // Only a success reloads the listing; a failure stops at the base handling.
        if (folderSuc) {
            listener.reloadCurrent();
        }
    }
}
