/*
 * Its actions reach the tab through the fragment and its presenter.
 */
package app.ui.home.recent;

import ui.listener.BaseFileListener;
import app.home.RecentFileFragment;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

/**
 * Routes file-list callbacks from the recent tab to its fragment and presenter. refreshList,
 * enterFolder and recordFolderVisit do nothing here.
 */
public class RecentDocDelegate extends BaseFileListener {

    public RecentFileFragment fragment;

    public RecentDocDelegate(RecentFileFragment fragment) {
        super(fragment.getActivity(), fragment);
        this.fragment = fragment;
    }

    @Override
    public void refreshList() {
    }

    @Override
    public void enterFolder(DocFile folder) {

    }

    @Override
    public void openFile(DocFile docFile) {
        // Plain files open through the fragment's document page.
        fragment.gotoDocFilePage(docFile);
    }

    @Override
    public void recordFolderVisit(DocFile folder) {
    }

    @Override
    public void openSafeFile(DocFile folder) {
        // Files needing cloud handling go to the presenter, as in the favorites holder.
        fragment.getPresenter().handleCloudFile(folder);
    }

    @Override
    public void updateCloudState(int size) {
        // The size argument is ignored; any cloud state change reloads the recent file data from
        // the presenter.
        fragment.getPresenter().getRecentFileData();
    }
}
