/*
 * Routes file-list events from a document fragment to its presenter and route stack. Folder taps
 * open the directory for the fragment's current page. Cloud files and page refreshes go to the
 * presenter, and plain files open a document page. Each visited folder is pushed onto the
 * fragment's route stack, which refreshList later reads to reopen the current folder.
 */
package app.doc.listener;

import app.doc.fragment.DocFragment;
import app.logging.LogUtil;

import android.view.View;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import ui.listener.BaseFileListener;

public class DocViewCallback extends BaseFileListener {

    public static String TAG = "DocViewListener";
    public DocFragment owner;

    public DocViewCallback(DocFragment owner) {
        super(owner.getActivity(), owner);
        this.owner = owner;
    }

    @Override
    public void enterFolder(DocFile file) {
        owner.getDocPresenter().openDir(file, owner.getPage(), true);
    }

    @Override
    public void openSafeFile(DocFile docFile) {
        owner.getDocPresenter().handleCloudFile(docFile);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);
        // The base long-press handling runs first, then the fragment flips its multiple-choice
        // mode.
        owner.toggleMultipleChoice();
    }

    public void reloadDocFiles() {
        owner.getDocPresenter().getDocFileData();

    }

    @Override
    public void updateCloudState(int page) {
        owner.getDocPresenter().refreshFileList(page);
    }

    @Override
    public void openFile(DocFile file) {
        owner.gotoDocFilePage(file);

    }

    @Override
    public void refreshList() {
        LogUtil.logDebug(TAG, "loginResponseOK() is called!");
        // Reloads only when the stack holds more than one entry, so the root entry alone never
        // triggers a reload; a null top entry is skipped.
        if (owner != null && owner.routeStack.size() > 1) {
            if (owner.peekRoutePath() != null) {
                enterFolder(owner.peekRoutePath());
            }
        }
    }

    @Override
    public void recordFolderVisit(DocFile cloudFile) {
        owner.pushRoutePath(cloudFile);
    }

    @Override
    public void openRemoteFolder() {
        owner.onCancel();
    }
}
