/*
 * Drives the cloud-file screens: each public method hands work to the business object built in the
 * constructor and turns its listener callbacks into calls on the view callback, toasts, history
 * records or EventBus posts. Most long operations show loading first and hide it on every terminal
 * callback, while progress callbacks pass straight through. Opening a file can go three ways: an
 * unsupported format stops with a toast, some files go to an online viewer whose URL carries a
 * Base64 JSON payload, and the rest are downloaded, get their read page restored and are then
 * reported as opened. Deletion sends its own request through CallbackDispatcher.put, and one
 * download checks the token before going to the business object.
 */
package app.cloud.file;

import app.common.util.CommonUtils;
import app.common.util.EventMessage;
import app.common.util.FileUtils2;
import app.common.util.SettingsPrefs;
import app.common.util.ToastUtil;
import app.doc.model.DisplayOptions;
import app.doc.model.FileAction;
import app.doc.model.OnlineDocPayload;
import app.doc.model.OnlineDocFileInfo;
import app.doc.model.FileLocation;
import app.doc.model.SettingsHolder;
import app.docfile.localstore.ApiConfig;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.CloudActionConfirmDialog;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.logging.LogUtil;
import ui.listener.BaseFileListener;
import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;
import com.zaltero.mobile.ofd.lite.module.doc.business.impl.DocBusiImpl;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.SetReadPageInter;
import com.mivabex.sdk.utils.BASE64;
import com.mivabex.sdk.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state beyond its public fields; every listener here is an anonymous
 * BaseFileBusiListener that overrides only the callbacks its operation cares about.
 */
public class BaseFilePresenter {

    /**
     * Log tag for the LogUtil calls here, except the login-failure log in the token check, which
     * passes its own tag.
     */
    public static String TAG = "BaseFilePresenter";

    /**
     * Used for toasts, string resources, preferences and history records; the download error paths
     * cast it to Activity, so those paths need an Activity here.
     */
    public Context context;

    /**
     * Receives the loading, progress, error, listing and result notifications from the operations.
     */
    public FileOperationCallback baseFileViewInter;

    /**
     * Does the actual file work; it is built in the constructor from the same context.
     */
    public BaseFileBusiInter baseFileBusiInter;

    /**
     * Paging state passed to refreshFileList as it stands at call time; nothing in this class
     * assigns it.
     */
    public Page page;

    /**
     * The business object is built here, so each presenter gets its own FileBusinessImpl.
     */
    public BaseFilePresenter(Context context, FileOperationCallback baseFileViewInter) {
        this.context = context;
        this.baseFileViewInter = baseFileViewInter;
        baseFileBusiInter = new FileBusinessImpl(context);
    }

    /**
     * Stores a history entry with read time 0L; uploadLocalFileToCloudFile passes a stored read
     * time instead when it finds one.
     */
    public void addRecentRecord(int id) {
        DocFileLocalDataUtil.addHistoryRecord(context, id, 0L);
    }

    /**
     * Wraps the caller's listener so that only createDocFileResult reaches it, after the base
     * implementation runs.
     */
    public void createDocFile(int type, int fileType, BaseFileBusiListener fileListener) {
        baseFileBusiInter.createDocFile(type, fileType, new BaseFileBusiListener(){
            @Override
            public void createDocFileResult(boolean isSuccess, String msg) {
                super.createDocFileResult(isSuccess, msg);
                fileListener.createDocFileResult(isSuccess, msg);
            }
        });
    }

    public void downloadCloudFile(DocFile docFile, final BaseFileBusiListener fileListener) {
        // The history record is added before the download starts, so it stays even if the download
        // fails or is ignored.
        addRecentRecord(docFile.getId());
        // showLoading is called before each request, and every terminal callback below ends with
        // hideLoading.
        baseFileViewInter.showLoading();
        // Success goes to the caller's listener before loading is hidden; progress goes only to
        // the view.
        baseFileBusiInter.downloadCloudFile(docFile, new BaseFileBusiListener() {
            @Override
            public void onDownLoadFileSucc(String path) {
                super.onDownLoadFileSucc(path);
                fileListener.onDownLoadFileSucc(path);
                baseFileViewInter.hideLoading();
            }

            @Override
            public void onDownLoadProgress(long downLoadLength, long downLoadCount) {
                super.onDownLoadProgress(downLoadLength, downLoadCount);
                baseFileViewInter.onDownloadProgress(downLoadLength, downLoadCount);
            }

            @Override
            public void onErr(String errInfo) {
                super.onErr(errInfo);
                // A fixed failure toast is shown on the UI thread before the view gets the raw
                // error text; the cast requires context to be an Activity.
                ToastUtil.showToastOnUiThread((Activity) context, "下载失败");
                baseFileViewInter.onErr(errInfo);
                baseFileViewInter.hideLoading();
            }

            @Override
            public void onIgnore() {
                super.onIgnore();
                baseFileViewInter.hideLoading();
            }
        });
    }

    /**
     * The format is checked first, so an unsupported file neither enters history nor starts any
     * request.
     */
    public void handleCloudFile(DocFile docFile) {
        if (!FileUtils2.isSupportedFile(docFile.getFile())) {
            ToastUtil.showToast(context, context.getString(R.string.file_formant_unknown));
            return;
        }
        // Safe-distribution files are opened without adding a history record.
        if (!(docFile instanceof SafeFile)) {
            addRecentRecord(docFile.getId());
        }

        LogUtil.logDebug(TAG, "docFile = " + GsonUtils.toJson(docFile));
        // Files matching isElmeNiaFile open in the online viewer and skip the download entirely.
        if (FileUtils2.isElmeNiaFile(docFile)) {
            openDocOnline(docFile);
        } else {
            baseFileViewInter.showLoading();
            baseFileBusiInter.downloadCloudFile(docFile, new BaseFileBusiListener() {
                @Override
                public void onDownLoadFileSucc(final SafeFile safeFile, SafeFileConfig config) {
                    baseFileViewInter.onSafeFileConfig(safeFile, config);
                    baseFileViewInter.hideLoading();
                }

                @Override
                public void onDownLoadFileSucc(String path) {
                    super.onDownLoadFileSucc(path);
                    // The stored read page is restored before the view is told the file is open;
                    // both outcomes call onFileOpened, so a read-page error never blocks opening.
                    baseFileBusiInter.getReadPage(docFile, new SetReadPageInter() {
                        @Override
                        public void setReadPageSuccess() {
                            baseFileViewInter.onFileOpened(docFile);
                        }

                        @Override
                        public void onError(String error) {
                            baseFileViewInter.onFileOpened(docFile);
                        }
                    });
                    // hideLoading is called right after getReadPage is requested, not from its
                    // callbacks.
                    baseFileViewInter.hideLoading();
                }

                @Override
                public void onDownLoadProgress(long downLoadLength, long downLoadCount) {
                    super.onDownLoadProgress(downLoadLength, downLoadCount);
                    baseFileViewInter.onDownloadProgress(downLoadLength, downLoadCount);
                }

                @Override
                public void onErr(String errInfo) {
                    super.onErr(errInfo);
                    baseFileViewInter.onErr(errInfo);
                    baseFileViewInter.hideLoading();
                }

                @Override
                public void onIgnore() {
                    super.onIgnore();
                    baseFileViewInter.hideLoading();
                }
            });
        }
    }

    /**
     * 处理云空间历史列表点击事件
     */
    public void handleHistoryCloudFile(final DocFile docFile) {
        // Same download-and-open flow as handleCloudFile but through downloadHistoryCloudFile,
        // with no format check, no history record and no read-page restore.
        baseFileViewInter.showLoading();
        baseFileBusiInter.downloadHistoryCloudFile(docFile, new BaseFileBusiListener() {
            @Override
            public void onDownLoadFileSucc(String path) {
                super.onDownLoadFileSucc(path);
                baseFileViewInter.onFileOpened(docFile);
                baseFileViewInter.hideLoading();
            }

            @Override
            public void onDownLoadProgress(long downLoadLength, long downLoadCount) {
                super.onDownLoadProgress(downLoadLength, downLoadCount);
                baseFileViewInter.onDownloadProgress(downLoadLength, downLoadCount);
            }

            @Override
            public void onErr(String errInfo) {
                super.onErr(errInfo);
                baseFileViewInter.onErr(errInfo);
                baseFileViewInter.hideLoading();
            }

            @Override
            public void onIgnore() {
                super.onIgnore();
                baseFileViewInter.hideLoading();
            }
        });


    }

    /**
     * Only onDocFileDataObtained reaches the view here; any other callback goes only to the base
     * listener.
     */
    public void refreshFileList(final int fileType) {
        baseFileBusiInter.refreshFileList(fileType, this.page, new BaseFileBusiListener(){
            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> docFiles) {
                super.onDocFileDataObtained(docFiles);
                baseFileViewInter.onFilesSelected(docFiles);
            }
        });
    }

    /**
     * 创建新文件夹
     */
    public void createCloudFolder(String name, int folderID, final int fileType){
        // The view receives every result through onResult; a failure also toasts msg, which on
        // this path is the error text.
        baseFileBusiInter.createCloudFolder(name, folderID, fileType, new BaseFileBusiListener(){

            @Override
            public void createFolderResult(boolean isSuccess, String msg) {
                super.createFolderResult(isSuccess, msg);
                baseFileViewInter.onResult(isSuccess, msg);
                if (!isSuccess) {
                    ToastUtil.showToast(context, msg);
                }
            }

            @Override
            public void onErr(String err) {
                super.onErr(err);
                baseFileViewInter.onErr(err);
            }
        });
    }

    /**
     * Builds the payload that is serialized into the online viewer URL. For a CloudFile, subtitle
     * is its id as text, thumbnail its file name, dirPath the download base plus its fileId, and
     * fileName the callback base; a DocFile of neither checked type still gets a payload, with
     * those callback fields left unset.
     */
    private OnlineDocPayload getOnlineFile(DocFile docFile) {
        LogUtil.logDebug(TAG, "GsonUtils.toJson(docFile)==" + GsonUtils.toJson(docFile));
        OnlineDocFileInfo callback = new OnlineDocFileInfo();
        if (docFile instanceof CloudFile) {
            CloudFile cFile = (CloudFile) docFile;
            callback.setSubtitle("" + cFile.getId());
            callback.setThumbnail(cFile.getFile().getName());
            callback.setDirPath(ApiUrls.DOC_FILE_DOWNLOAD_DIRECT + cFile.getFileId());
            callback.setFileName(ApiUrls.DOC_FILE_CALLBACK_DIRECT);
        } else if (docFile instanceof SafeFile) {
            SafeFile sfFile = (SafeFile) docFile;
            LogUtil.logErrorMessage(TAG, "------------ 安全分发文件支持流式文档预览待完成 ----------------------");
            return null;
        }
        FileLocation fileLocation = new FileLocation();
        callback.setMeta(fileLocation);
        //fileAction 信息填充
        FileAction fileAction = new FileAction();
        // User id and login name come from preferences and default to empty text when absent.
        String username = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
        String title = SettingsPrefs.getString(context, SettingsPrefs.LOGIN_USER_NAME_KEY, "");
        fileAction.setMimeType(username);
        fileAction.setTitle(title);
        fileAction.setFileName("");
        // A second FileLocation carries default DisplayOptions through a SettingsHolder, so the
        // serialized action always includes a settings object.
        FileLocation fileLocation1 = new FileLocation();
        SettingsHolder holder = new SettingsHolder();
        holder.setSettings(new DisplayOptions());
        fileLocation1.setHolder(holder);
        fileAction.setMeta(fileLocation1);
        OnlineDocPayload fileActionBinding = new OnlineDocPayload();
        fileActionBinding.setCallback(callback);
        fileActionBinding.setFileAction(fileAction);
        return fileActionBinding;
    }

    /**
     * Unlike the three-argument overload, results go to the caller's listener, and a success can
     * also report the new folder id.
     */
    public void createCloudFolder(final String name, final int folderID, final int fileType,
            final BaseFileBusiListener fileListener) {

        baseFileBusiInter.createCloudFolder(name, folderID, fileType, new BaseFileBusiListener() {
            @Override
            public void createFolderResult(boolean isSuccess, String msg) {
                super.createFolderResult(isSuccess, msg);
                fileListener.createFolderResult(isSuccess, msg);
                if (!isSuccess) {
                    ToastUtil.showToast(context, msg);
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        try {
                            // msg is parsed as a JSON object: {"id":42} gives
                            // createFolderSuccess(42), a missing id gives 0, and text that is not
                            // a JSON object is printed with no success call; an empty msg skips
                            // parsing.
                            JSONObject jsonObject = new JSONObject(msg);
                            int fileId = jsonObject.optInt("id");
                            fileListener.createFolderSuccess(fileId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onErr(String err) {
                super.onErr(err);
                fileListener.onErr(err);
            }
        });
    }

    /**
     * Uploads the file and, on success, posts EventBus message 7 when isInPerson is set and
     * updates history when isUpdateRecord is set.
     */
    public void uploadLocalFileToCloudFile(final String filePath, int folderId, final boolean isInPerson, final boolean isUpdateRecord, final BaseFileBusiListener fileListener) {
        baseFileBusiInter.uploadCloudFile(filePath, folderId, new BaseFileBusiListener() {

            @Override
            public void onErr(String err) {
                super.onErr(err);
                fileListener.onErr(err);
            }

            @Override
            public void uploadCloudFileSuccess(int code, int id, String content) {
                super.uploadCloudFileSuccess(code, id, content);
                fileListener.uploadCloudFileSuccess(code, id, content);
                if (isInPerson) {
                    EventBus.getDefault().post(new EventMessage(7, DocBusiImpl.class.getName(), null));
                }
                if (isUpdateRecord) {
                    // The cached path list and file list are read by the same index, so they must
                    // stay in the same order: a path at index 2 takes the read time of
                    // getCloudFiles().get(2), records it under the new cloud id, removes recent
                    // entry 2 and returns. A path not found, or a null or empty list, falls
                    // through to addRecentRecord with read time 0L.
                    if (null != DocFileLocalDataUtil.getCloudFilePaths() && DocFileLocalDataUtil.getCloudFilePaths().size() > 0) {
                        int index = DocFileLocalDataUtil.getCloudFilePaths().indexOf(filePath);
                        if (index > -1) {
                            long readTime = DocFileLocalDataUtil.getCloudFiles().get(index).getReadStime();
                            DocFileLocalDataUtil.addHistoryRecord(context, id, readTime);
                            DocFileLocalDataUtil.removeRecentFile(index);
                            return;
                        }

                    }
                    addRecentRecord(id);
                }
            }
        });
    }

    /**
     * On success the list for fileType is refreshed before EventBus message 8 is posted; no error
     * callback is overridden.
     */
    public void uploadCloudFile(String filePath, int folderId, final int fileType, DocFile docFile) {
        baseFileBusiInter.uploadCloudFile(filePath, folderId, docFile, new BaseFileBusiListener() {

            @Override
            public void uploadCloudFileSuccess(int code, int id, String content) {
                super.uploadCloudFileSuccess(code, id, content);
                refreshFileList(fileType);
                EventBus.getDefault().post(new EventMessage(8, DocBusiImpl.class.getName(), null));
            }
        });
    }

    /**
     * Same upload as the four-argument overload, but success only posts message 8, with no list
     * refresh.
     */
    public void uploadCloudFile(final String filePath, DocFile docFile, final int folderId) {
        baseFileBusiInter.uploadCloudFile(filePath, folderId, docFile, new BaseFileBusiListener() {

            @Override
            public void uploadCloudFileSuccess(int code, int id, String content) {
                super.uploadCloudFileSuccess(code, id, content);
                EventBus.getDefault().post(new EventMessage(8, DocBusiImpl.class.getName(), null));
            }
        });
    }

    /**
     * Loading is shown at once and again on onStartRequestData; the remote-page, data,
     * login-failure and error callbacks each hide it.
     */
    public void openDir(final DocFile docFile) {
        LogUtil.logDebug(TAG, "openDir is called!");
        baseFileViewInter.showLoading();
        baseFileBusiInter.openDir(docFile, new BaseFileBusiListener() {

            @Override
            public void onStartRequestData() {
                baseFileViewInter.showLoading();
            }

            @Override
            public void showRemoteFilePage() {
                baseFileViewInter.hideLoading();
            }

            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> docFiles, boolean isScroll) {
                // The two data callbacks differ: the scroll-aware one goes to onFilesLoaded, the
                // plain one to onFilesSelected.
                baseFileViewInter.onFilesLoaded(docFiles, isScroll);
                baseFileViewInter.hideLoading();
            }

            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> docFiles) {
                super.onDocFileDataObtained(docFiles);
                baseFileViewInter.hideLoading();
                baseFileViewInter.onFilesSelected(docFiles);
            }

            @Override
            public void checkLoginFail() {
                baseFileViewInter.onLoginRequired();
                baseFileViewInter.hideLoading();
            }

            @Override
            public void onErr(String err) {
                baseFileViewInter.onErr(err);
                baseFileViewInter.hideLoading();
                baseFileViewInter.onDirOpenFailed();
            }
        });
    }

    /**
     * No loading indicator and no error handling; only the scroll-aware data callback reaches the
     * view.
     */
    public void getDocFileData() {
        baseFileBusiInter.getDocFileData(new BaseFileBusiListener() {

            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> docFiles, boolean isScroll) {
                baseFileViewInter.onFilesLoaded(docFiles, isScroll);
            }
        });
    }


    /**
     * 删除云空间文件或文件夹
     */
    public void deleteCloudFolder(final Context context, final ArrayList<DocFile> selectedFiles, final boolean showCoreView, final BaseFileListener fileListener) {
        // Nothing is sent unless the confirm dialog returns true; the context argument, not the
        // field, is used for the dialog, the headers and the callback.
        CloudActionConfirmDialog.confirm(context, selectedFiles, ok -> {
            if (ok) {
                String requestUrl = ApiUrls.deleteCloudFolder;
                HashMap<String, String> headers = CommonUtils.buildHeaders(context);
                JSONArray ids = new JSONArray();
                JSONArray fds = new JSONArray();
                int sourceId = 0;
                // Entries that are not CloudFile are skipped. Type 0 goes into ids and any other
                // type into fds. sourceId is overwritten on each CloudFile, so it ends as the
                // parent of the last one: parents 3 then 5 give 5, and a selection with no
                // CloudFile leaves 0.
                for (int i = 0; i < selectedFiles.size(); i++) {
                    //标记当前删除的，是文件还是文件夹
                    if (selectedFiles.get(i) instanceof CloudFile) {
                        sourceId = ((CloudFile) selectedFiles.get(i)).getParentId();
                        if (((CloudFile) selectedFiles.get(i)).getType() == 0) {
                            ids.put(selectedFiles.get(i).getId());
                        } else {
                            fds.put(selectedFiles.get(i).getId());
                        }
                    }
                }
                // The body has the form {"ids":[...],"fds":[...]}, and both arrays are included
                // even when empty.
                JSONObject object = new JSONObject();
                try {
                    object.put("ids", ids);
                    object.put("fds", fds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonParams = object.toString();
                LogUtil.logDebug(TAG, "paramsJson=" + jsonParams);
                LogUtil.logDebug(TAG, "deleteCloudFolder url=" + requestUrl);
                baseFileViewInter.showLoading();
                // The callback object receives this presenter, fileListener, sourceId, the
                // selection, showCoreView and the context; this method does not hide the loading
                // indicator itself.
                CallbackDispatcher.put(context,
                        requestUrl,
                        jsonParams, new HashMap<>(), headers,
                        new CloudFolderDeleteCallback(this, fileListener, sourceId, selectedFiles, showCoreView, context));
            }
        });

    }

    /**
     * Hands the path and page straight to the business object.
     */
    public void setReadPage(String filePath, int readPage) {
        baseFileBusiInter.setReadPage(filePath, readPage);
    }

    /**
     * 打开在线文档
     */
    public void openDocOnline(final DocFile docFile) {
        final OnlineDocPayload binding = getOnlineFile(docFile);
        if (binding != null) {
            // The port is appended only when it is non-empty: host "h" with port "8080" gives
            // "h:8080", and an empty port gives "h". The result is empty whenever the host is
            // empty.
            String ipAddress = TextUtils.isEmpty(ApiConfig.onlineDocIp) ? "" : ApiConfig.onlineDocIp + (TextUtils.isEmpty(ApiConfig.onlineDocPort) ? "" : ":" + ApiConfig.onlineDocPort);


            LogUtil.logDebug(TAG, "ipAddress==" + ipAddress);
            // The server address is requested only when no host is configured; otherwise
            // the configured address is used directly.
            if (TextUtils.isEmpty(ipAddress)) {
                // Only a selected options entry opens the viewer; options that are present but not
                // selected produce neither a URL nor an error, and null options report "data is
                // null!" to the view.
                baseFileBusiInter.getServerAddress(new BaseFileBusiListener() {
                    @Override
                    public void onServerAddressObtain(OnlineDocServerAddress entity) {
                        OnlineDocServerAddress.OnlineDocServerOptions options = entity.getOptions();
                        LogUtil.logDebug(TAG, "---------- onServerAddressObtain --------------");
                        if (options != null) {
                            if (options.isSelected()) {
                                String streamReaderURL = options.getPath();
                                LogUtil.logDebug(TAG, "streamReaderURL==" + streamReaderURL);
                                // The URL is the base, then OPEN_EDITOR_ONLINE_DOC, then Base64 of
                                // the Gson JSON of the binding. Renaming fields of
                                // OnlineDocPayload or its parts changes this payload.
                                String url = streamReaderURL + ApiUrls.OPEN_EDITOR_ONLINE_DOC + BASE64.encryptBASE64(GsonUtils.toJson(binding).getBytes());
                                baseFileViewInter.openOnlineDoc(url);
                            }
                        } else {
                            LogUtil.logErrorMessage(TAG, "data is null!");
                            baseFileViewInter.onErr("data is null!");
                        }
                    }

                    @Override
                    public void onErr(String err) {
                        LogUtil.logDebug(TAG, "msg==" + err);
                        baseFileViewInter.onErr(err);
                    }
                });
            } else {
                // With a configured host the URL is built the same way as with a fetched path, and
                // no loading indicator is shown.
                String url = ipAddress + ApiUrls.OPEN_EDITOR_ONLINE_DOC + BASE64.encryptBASE64(GsonUtils.toJson(binding).getBytes());
                LogUtil.logDebug(TAG, "url==" + url);
                baseFileViewInter.openOnlineDoc(url);
            }
        } else {
            // A null payload only logs; the view gets no callback.
            LogUtil.logErrorMessage(TAG, "onlineFile is null;docFile=" + GsonUtils.toJson(docFile));
        }
    }

    /**
     * The token is checked before anything is shown, and the download starts only when the check
     * succeeds.
     */
    public void downloadSofdFileByDingDing(final String filePath, String filename, final BaseFileBusiListener fileRecyclerListener) {
        CommonUtils.checkToken(context, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult object) {
                super.onSuccess(object);
                doDownloadSofdFileByDingDing(filePath, filename, fileRecyclerListener);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                super.onFailure(statusCode, error_msg);
                LogUtil.logDebug("jucf", "code " + statusCode + ",message==" + error_msg);
                // Status -1002 is reported as checkLoginFail; any other failure goes to onErr with
                // the server message.
                if (statusCode == -1002) {
                    fileRecyclerListener.checkLoginFail();
                } else {
                    fileRecyclerListener.onErr(error_msg);
                }
            }
        });
    }

    /**
     * Repeats downloadCloudFile's callbacks, including the Activity cast on error, but adds no
     * history record.
     */
    private void doDownloadSofdFileByDingDing(String file_path, String filename, final BaseFileBusiListener fileRecyclerListener) {
        baseFileViewInter.showLoading();
        baseFileBusiInter.downloadSofdFileByDingDing(file_path, filename, new BaseFileBusiListener() {
            @Override
            public void onDownLoadFileSucc(String filePath) {
                super.onDownLoadFileSucc(filePath);
                fileRecyclerListener.onDownLoadFileSucc(filePath);
                baseFileViewInter.hideLoading();
            }

            @Override
            public void onDownLoadProgress(long downLoadLength, long downLoadCount) {
                super.onDownLoadProgress(downLoadLength, downLoadCount);
                baseFileViewInter.onDownloadProgress(downLoadLength, downLoadCount);
            }

            @Override
            public void onErr(String errInfo) {
                super.onErr(errInfo);
                ToastUtil.showToastOnUiThread((Activity) context, "下载失败");
                baseFileViewInter.onErr(errInfo);
                baseFileViewInter.hideLoading();
            }

            @Override
            public void onIgnore() {
                super.onIgnore();
                baseFileViewInter.hideLoading();
            }
        });
    }


}
