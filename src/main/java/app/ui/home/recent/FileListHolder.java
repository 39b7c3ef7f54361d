/*
 * Routes file-list callbacks from the favorites tab to its fragment and that fragment's presenter.
 * Opening files or folders and refreshing the cloud state all go through the fragment.
 */
package app.ui.home.recent;

import ui.listener.BaseFileListener;
import app.home.FavoritesFragment;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

public class FileListHolder extends BaseFileListener {

    public FavoritesFragment fragment;

    public FileListHolder(FavoritesFragment fragment) {
        super(fragment.getActivity(), fragment);
        this.fragment = fragment;
    }

    @Override
    public void refreshList() {
    }

    @Override
    public void enterFolder(DocFile folder) {
        // Unlike the recent tab, folders open in place through the presenter.
        fragment.getPresenter().openDir(folder);
    }

    @Override
    public void openFile(DocFile docFile) {
        fragment.gotoDocFilePage(docFile);
    }

    @Override
    public void recordFolderVisit(DocFile folder) {
    }

    @Override
    public void openSafeFile(DocFile folder) {
        fragment.getPresenter().handleCloudFile(folder);
    }

    @Override
    public void updateCloudState(int size) {
        // The size argument is ignored; any cloud state change reloads the whole collection list.
        fragment.getPresenter().getCollectionListData();
    }
}
