/*
 * Handles taps on rows of a document list. Each row view carries its DocFile as the tag, and the
 * handlers read it back. A folder tap either goes to the remote-folder hook or records the folder
 * and enters it, and folder taps log usage events. A file tap first asks for storage permission. A
 * content tap uploads a local file or toggles a cloud collection, once an access token is stored.
 * Subclasses supply opening, navigation, refresh and cloud-state updates.
 */
package ui.listener;

import app.cloud.file.BaseFileBusiListener;
import app.adapter2.BaseListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.mine.view.LoginActivity;

import app.cloud.file.FileOperationCallback;
import app.common.util.PermissionRequester;
import app.common.util.SettingsPrefs;
import app.common.util.ToastUtil;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.docfile.localstore.EventTracker;

public abstract class BaseFileListener extends BaseListAdapter.OnItemClickListener {
    public final String tag = "BaseListener";
    public Activity activity;
    /**
     * Passed to DocFileLocalDataUtil.uploadLocalFile when a local file is uploaded from
     * onContentClick.
     */
    public FileOperationCallback nameDialog;
    public PermissionRequester permissionHelper;

    public BaseFileListener(Activity activity, FileOperationCallback nameDialog) {
        this.activity = activity;
        this.nameDialog = nameDialog;
        // Created once per listener with the same activity and reused for every file tap.
        permissionHelper = new PermissionRequester(activity);
    }

    public abstract void openFile(DocFile docFile);

    /**
     * Default action records the file in the recent list. It is called only after openFile, and
     * only for plain local files that exist.
     */
    public void addRecentFile(DocFile docFile) {
        DocFileLocalDataUtil.addToRecent(docFile);
    }

    public abstract void openSafeFile(DocFile docFile);

    public abstract void recordFolderVisit(DocFile docFile);

    /**
     * Empty by default. Subclasses override it to react when the remote-file folder is tapped.
     */
    public void openRemoteFolder() {

    }

    public abstract void enterFolder(DocFile docFile);

    public abstract void refreshList();

    /**
     * Called with -1 after a cloud collect or a collect cancel completes.
     */
    public abstract void updateCloudState(int type);

    @Override
    public void onItemClick(View v, int position) {
        // Rows whose tag holds no DocFile are ignored.
        final DocFile doc = (DocFile) v.getTag();
        if (doc == null) {
            return;
        }
        if (doc.getFile().isDirectory()) {
            // Special folders are recognized by comparing their alias with string resources. A
            // folder with no alias takes the normal record-and-enter path.
            if (!TextUtils.isEmpty(doc.getAlias()) && doc.getAlias().equals(activity.getString(R.string.default_dir_remote_file))) {
                openRemoteFolder();
                EventTracker.trackRemoteFileClick(activity);
            } else {
                recordFolderVisit(doc);
                enterFolder(doc);
                // The folder is recorded and entered before tracking. Every folder other than the
                // cloud folder, ordinary ones included, is logged as a security-document click.
                if (!TextUtils.isEmpty(doc.getAlias()) && doc.getAlias().equals(activity.getString(R.string.default_dir_cloud_file))) {
                    EventTracker.trackCloudFileClick(activity);
                } else {
                    EventTracker.trackSecurityDocClick(activity);
                }
            }
        } else {
            // Opening happens inside the callback, so nothing opens until the permission answer
            // arrives, and a denial does nothing.
            permissionHelper.requestStoragePermission(new PermissionRequester.PermissionCallback() {
                @Override
                public void onPermission(boolean granted) {
                    if (granted) {
                        // Safe files and cloud-backed files go to openSafeFile without a disk
                        // check. Only plain local files must exist on disk, and only those are
                        // added to recents.
                        if (doc instanceof SafeFile || (doc instanceof CloudFile && doc.isCloudFile())) {
                            openSafeFile(doc);
                        } else {
                            if (doc.getFile().exists()) {
                                openFile(doc);
                                addRecentFile(doc);
                            } else {
                                ToastUtil.showToastOnUiThread(activity, activity.getString(R.string.file_not_exists));
                            }
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @Override
    public void onContentClick(View v, int position, final boolean isStared) {
        // An empty stored access token counts as logged out. The tap opens the login screen and is
        // dropped; it is not resumed after login.
        if (TextUtils.isEmpty(SettingsPrefs.getString(activity, SettingsPrefs.ACCESS_TOKEN_KEY, ""))) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            return;
        }

        final DocFile docFile = (DocFile) v.getTag();
        if (!docFile.isCloudFile()) {
            DocFileLocalDataUtil.uploadLocalFile(activity, docFile.getFile().getAbsolutePath(), nameDialog, new BaseFileBusiListener() {
                @Override
                public void onErr(String error) {
                    super.onErr(error);
                }

                @Override
                public void uploadCloudFileSuccess(int fileId, int collectId, String noteId) {
                    super.uploadCloudFileSuccess(fileId, collectId, noteId);
                    // Both indexes are looked up by absolute path before anything is removed, and
                    // -1 means the path is absent. The cloud index is then used to read the read
                    // start time for the history record and to remove a recent entry.
                    int localIndex = DocFileLocalDataUtil.getAllLocalPaths().indexOf(docFile.getFile().getAbsolutePath());
                    int cloudIndex = DocFileLocalDataUtil.getCloudFilePaths().indexOf(docFile.getFile().getAbsolutePath());
                    DocFileLocalDataUtil.removeLocalDoc(localIndex);
                    // Collects the uploaded file under the returned collect id with type 1 and no
                    // callback.
                    DocFileLocalDataUtil.collectCloudFolder(activity, collectId, 1, null);
                    if (cloudIndex > -1) {
                        DocFileLocalDataUtil.addHistoryRecord(activity, collectId, DocFileLocalDataUtil.getCloudFiles().get(cloudIndex).getReadStime());
                        DocFileLocalDataUtil.removeRecentFile(cloudIndex);
                    }
                }
            });
        } else {
            // isStared means the cloud file is already collected. In that case the tap cancels the
            // collection by collection id; otherwise it collects by file id and type. Both paths
            // show the server's message as a toast. The cancel path refreshes state in onFinished,
            // while the collect path refreshes in onResultCode.
            if (isStared) {
                if (docFile.isCloudFile()) {
                    DocFileLocalDataUtil.cancelCloudCollection(activity, ((CloudFile) docFile).getCollectionId(), new ResultCallback() {
                        @Override
                        public void onMessage(String message) {
                            super.onMessage(message);
                            ToastUtil.showToastOnUiThread(activity, message);
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            updateCloudState(-1);
                        }
                    });
                }
            } else {
                if (docFile.isCloudFile()) {
                    DocFileLocalDataUtil.collectCloudFolder(activity, docFile.getId(), ((CloudFile) docFile).getType(), new ResultCallback() {
                        @Override
                        public void onMessage(String message) {
                            super.onMessage(message);
                            ToastUtil.showToastOnUiThread(activity, message);
                        }

                        @Override
                        public void onResultCode(int resultCode) {
                            super.onResultCode(resultCode);
                            updateCloudState(-1);
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onMoreClick(View v, int position) {

    }

    @Override
    public void onCheckChanged(CompoundButton buttonView, boolean isChecked, View v, int position) {
        // Only shows a toast naming the file; selection state is not stored here.
        final DocFile doc = (DocFile) v.getTag();
        if (isChecked) {
            ToastUtil.showToastOnUiThread(activity, "选中文件 " + doc.getFile().getName());
        } else {
            ToastUtil.showToastOnUiThread(activity, "取消选中文件 " + doc.getFile().getName());
        }
    }
}
