/*
 * Connects search-result events to the search fragment's presenter: folders open through openDir,
 * cloud files through handleCloudFile, and plain files open a document page. Folder visits,
 * cloud-state updates and list refreshes do nothing here, so search keeps no route history.
 */
package app.doc.listener;

import app.doc.fragment.SearchFragment;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import ui.listener.BaseFileListener;

public class SearchFileListener extends BaseFileListener {
    public SearchFragment owner;

    public SearchFileListener(SearchFragment owner) {
        super(owner.getActivity(), owner);
        this.owner = owner;
    }

    @Override
    public void enterFolder(DocFile file) {
        owner.getSearchPresenter().openDir(file);
    }

    @Override
    public void openSafeFile(DocFile file) {
        owner.getSearchPresenter().handleCloudFile(file);
    }

    @Override
    public void recordFolderVisit(DocFile cloudFile) {

    }

    @Override
    public void updateCloudState(int current_folder_id) {

    }

    @Override
    public void openFile(DocFile file) {
        owner.gotoDocFilePage(file);
    }

    @Override
    public void refreshList() {

    }
}
