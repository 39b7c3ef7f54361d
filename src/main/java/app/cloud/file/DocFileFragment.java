/*
 * Fragment that implements the file-operation callback interface. It forwards login, online-doc,
 * progress, loading and file-open events to navigation and dialog helpers in the base fragment,
 * and leaves most other callbacks empty. Its main logic runs when an EventBus FilePathHolder event
 * arrives. For a cloud document, it fetches the server's current record and checks whether the
 * file was moved, changed or deleted there. It then shows a dialog and uploads the local copy to
 * the original folder, the new folder, the device folder, or as a new version. When the reader
 * returns OK, it also sends the reading page back to the server.
 */
package app.cloud.file;

import app.http.okhttp.HttpCallback;
import app.model.FilePathHolder;
import app.common.util.JsonUtils;
import app.common.util.SettingsPrefs;
import app.common.util.ToastUtil;
import app.popup.FileConflictPopup;
import app.ui.dialog.FileVersionDialog;
import app.ui.base.BaseDocumentFragment;
import app.docfile.localstore.DocFileLocalDataUtil;
import androidx.annotation.Nullable;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.ReadActivity;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;
import com.mivabex.sdk.utils.LocalSettingsUtils;

import java.util.ArrayList;
import java.util.Stack;

public class DocFileFragment extends BaseDocumentFragment implements FileOperationCallback {

    /**
     * Request code used when starting the reader. onActivityResult routes only this code to
     * restoreReadPage.
     */
    public static final int REQUEST_CODE_READ = 10;

    /**
     * Used by the save and read-page paths for uploads, refreshes and page sync. It is not
     * assigned in this class.
     */
    public BaseFilePresenter presenter;

    @Override
    public void onLoginRequired() {
        gotoLoginPage();
    }

    @Override
    public void openOnlineDoc(String url) {
        gotoOnlineDocPage(url);
    }

    @Override
    public void onDownloadProgress(long current, long total) {
        updateDialogProgress(current, total);
    }

    @Override
    public void showLoading() {
        showHelperDialog();
    }

    @Override
    public void onFileOpened(DocFile file) {
        gotoDocFilePage(file);
    }

    @Override
    public void onSafeFileConfig(SafeFile saveFile, SafeFileConfig config) {
        gotoSafeFilePage(saveFile, config);
    }

    @Override
    public void hideLoading() {
        dismissHelperDialog();
    }

    @Override
    public void onErr(String errorMsg) {
    }

    /**
     * peek() throws EmptyStackException on an empty stack, so only a null stack returns false. The
     * top entry counts as the cloud folder if its alias matches either the localized cloud folder
     * name or the fixed key alias_cloud_file.
     */
    public boolean isCloudFileStack(Stack<DocFile> fileStack) {
        // 是否云文件目录
        if (fileStack == null) {
            return false;
        }
        DocFile docFile = fileStack.peek();
        return getString(com.zaltero.mobile.ofd.lite.R.string.default_dir_cloud_file).equals(docFile.getAlias()) || "alias_cloud_file".equals(docFile.getAlias());
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onProgressUpdate(int progress, int total, int type) {
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onFilesLoaded(ArrayList<DocFile> files, boolean isMove) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFilesSelected(ArrayList<DocFile> selectedFiles) {

    }

    @Override
    public void onResult(boolean success, String msg) {

    }

    @Override
    public void onSectionChanged(int type) {

    }

    @Override
    public void openFileStreamByURL(String partialUrl, String filePath, int openFileType) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Same top-of-stack check as isCloudFileStack, but it compares only against the localized
     * safe-distribute name. equals is called on the alias, so the top entry must have a non-null
     * alias.
     */
    public boolean isSafeDistributeStack(Stack<DocFile> fileStack) {
        // 是否安全分发文件夹
        if (fileStack == null) {
            return false;
        }
        DocFile docFile = fileStack.peek();
        return docFile.getAlias().equals(getString(com.zaltero.mobile.ofd.lite.R.string.default_dir_safe_distribute));
    }


    /**
     * Delivered on the main thread. An event with a null or empty path is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(FilePathHolder localFile) {
        // 云文件保存，传入文件绝对路径
        if (localFile != null && !TextUtils.isEmpty(localFile.getFilePath())) {
            saveFileToCloud(localFile.getFilePath());
        }
    }

    /**
     * Guards run in this order: no open document, a SafeFile, a non-cloud document (which only
     * shows a toast), then an empty path or id 0. The server is queried only after all of them
     * pass.
     */
    private void saveFileToCloud(String path) {
        if (docFile == null) {
            return;
        }
        if (docFile instanceof SafeFile) {
            return;
        }
        if (!docFile.isCloudFile()) {
            // 本地打开另存为，非云文件等价于本地文件
            ToastUtil.showToastOnUiThread(getActivity(), getString(path.equals(docFile.getFile().getAbsolutePath()) ? com.zaltero.mobile.ofd.lite.R.string.file_save_now_folder : com.zaltero.mobile.ofd.lite.R.string.file_save_new_folder));
            return;
        }
        if (TextUtils.isEmpty(path) || docFile.getId() == 0) {
            return;
        }

        DocFileLocalDataUtil.fetchFileInfo(getActivity(), docFile.getId(), new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }

            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                String resultData = result.getResult();
                // Dialogs attach to the most recently tracked activity. size also decides later
                // whether a ReadActivity on top may be finished. get(size - 1) needs at least one
                // tracked activity.
                int size = DocFileLocalDataUtil.getActivities().size();
                Activity lastActivity = DocFileLocalDataUtil.getActivities().get(size - 1);
                // An empty result means the server no longer has the file; the else branch handles
                // that case.
                if (!TextUtils.isEmpty(resultData)) {
                    CloudFile cloudFile = JsonUtils.fromJson(resultData, CloudFile.class);
                    // Compares the server's folder id, parsed from a string, with the local parent
                    // id. For example, server folder "12" against local parent 7 means the file
                    // was moved.
                    if (Integer.parseInt(cloudFile.getFolderId()) != ((CloudFile) docFile).getParentId()) { //云盘移动至其他目录 Cloud drive moves to another directory
                        new FileVersionDialog(lastActivity, FileVersionDialog.TYPE_PATH_CHANGED, null).setListener(yes -> {
                            if (yes) {
                                //上传至云盘原目录 Upload to original directory of cloud disk
                                presenter.uploadLocalFileToCloudFile(path, ((CloudFile) docFile).getParentId(), true, false, new SaveToFolderUploadCallback(DocFileFragment.this));
                            } else { //云盘查询目录下上传 Cloud drive query directory upload
                                // Uploads into the folder the server now reports, passing along
                                // the old parent id and the document.
                                presenter.uploadCloudFile(path, Integer.parseInt(cloudFile.getFolderId()), ((CloudFile) docFile).getParentId(), docFile);
                            }
                            // After either choice, the reader is closed only if it is on top, not
                            // already finishing, and not the only tracked activity.
                            if (size > 1 && lastActivity != null && !lastActivity.isFinishing()) {
                                if (lastActivity instanceof ReadActivity) {
                                    lastActivity.finish();
                                }
                            }
                        }).show();
                    } else { //云盘未移动 The cloud host has not moved.
                        // Same folder but a different file id means the server holds another
                        // version. The user then chooses between saving a separate device copy and
                        // uploading a new version.
                        if (!((CloudFile) docFile).getFileId().equals(cloudFile.getFileId())) { //服务器版本最新，另存为另一份 The server version is the latest, save as another one
                            new FileConflictPopup(lastActivity, size > 1).setListener(isSaveAsDevice -> {
                                if (isSaveAsDevice) {
                                    // When a reader is on top, choosing the device option only
                                    // closes the reader and returns without uploading.
                                    if (size > 1 && lastActivity != null && !lastActivity.isFinishing()
                                            && lastActivity instanceof ReadActivity) {
                                        lastActivity.finish();
                                        return;
                                    }
                                    //上传到设备目录 upload to the device folder
                                    int deviceId = SettingsPrefs.getInt(getActivity(), SettingsPrefs.DEVICE_ID_KEY, -1);
                                    // A missing device id reads as -1, and any id below 1 cancels
                                    // the upload.
                                    if (deviceId < 1) {
                                        return;
                                    }
                                    presenter.uploadLocalFileToCloudFile(path, deviceId, false, false, new SaveToDeviceUploadCallback(DocFileFragment.this));
                                } else { //上传为新版本 upload as new version
                                    presenter.uploadCloudFile(path, docFile, ((CloudFile) docFile).getParentId());
                                }
                            }).showAtBottom();

                        } else { //版本一致
                            // Ids match, so the local copy is uploaded over the same cloud file
                            // after telling the user it stays in the current folder.
                            ToastUtil.showToastOnUiThread(getActivity(), getString(com.zaltero.mobile.ofd.lite.R.string.file_save_now_folder));
                            presenter.uploadCloudFile(path, docFile, ((CloudFile) docFile).getParentId());
                        }
                    }
                } else { //云盘已被删除 The cloud drive has been deleted.
                    // The file was deleted on the server: yes uploads it as a new file into the
                    // device folder, and no refreshes the old parent's list.
                    new FileVersionDialog(lastActivity, FileVersionDialog.TYPE_DELETED, null).setListener(yes -> {
                        if (yes) {
                            //服务器新建文件上传 Server New File Upload
                            int deviceId = SettingsPrefs.getInt(getActivity(), SettingsPrefs.DEVICE_ID_KEY, -1);
                            if (deviceId < 1) {
                                return;
                            }
                            presenter.uploadLocalFileToCloudFile(path, deviceId, true, false, new CloudFileUploadCallback(DocFileFragment.this));


                        } else { //刷新查询路径
                            presenter.refreshFileList(((CloudFile) docFile).getParentId());
                        }
                        if (size > 1 && lastActivity != null && !lastActivity.isFinishing()) {
                            if (lastActivity instanceof ReadActivity) {
                                lastActivity.finish();
                            }
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored, including cancellation.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_READ:
                restoreReadPage(data);
                break;
        }
    }

    private void restoreReadPage(Intent data) {
        // Only page values 0 or 1 trigger a sync, so the default of -999 for a missing extra does
        // nothing.
        int pageIndex = data.getIntExtra("resultCode", -999);
        if (pageIndex == 0 || pageIndex == 1) {
            if (docFile.isCloudFile()) {
                // The page sent to the server comes from local settings keyed by the file's
                // absolute path, not from the intent. docFile must be non-null here.
                presenter.setReadPage(String.valueOf(docFile.getId()), LocalSettingsUtils.getPageIndex(getActivity(), docFile.getFile().getAbsolutePath()));
            }
        }
    }

}
