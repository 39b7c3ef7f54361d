/*
 * Builds the local document list and handles cloud work for the document screens: browsing and
 * creating cloud folders, uploading and downloading files, and syncing the last read page. Most
 * operations are asynchronous. A request goes out through CallbackDispatcher, or through the
 * single-thread executor for the local list, and the result reaches a BaseFileBusiListener or
 * SetReadPageInter callback instead of being returned. The field parentId is shared state:
 * getCloudFiles, openDir and non-negative refreshFileList calls set it, and the upload methods
 * read it as their default target folder, so a listing should come before an upload that relies on
 * it. Each downloaded cloud file has a JSON version record on disk, and downloadCloudFile compares
 * that record with the server's fileId to decide whether to open the local copy or fetch a new
 * one.
 */
package app.cloud.file;

import app.common.util.CommonUtils;
import app.common.util.FileUtils2;
import app.common.util.JsonUtils;
import app.common.util.SettingsPrefs;
import app.common.util.StoragePaths;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.http.okhttp.HttpCallback;
import app.http.okhttp.CallbackDispatcher;
import app.logging.LogUtil;
import app.ui.dialog.FileVersionDialog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudResult;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.FileSafeDistribute;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.SetReadPageInter;
import com.mivabex.sdk.utils.GsonUtils;
import com.mivabex.sdk.utils.LocalSettingsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件业务实现类
 */
public class FileBusinessImpl implements BaseFileBusiInter {

    /**
     * Id of the cloud folder being listed. It starts at 0, is overwritten by getCloudFiles,
     * openDir and non-negative refreshFileList calls, and serves as the upload folder when a
     * caller gives none.
     */
    public int parentId;
    /**
     * Used to read settings, build request headers, resolve storage folders and strings, and as
     * the owner of the FileVersionDialog shown by downloadCloudFile.
     */
    public Context context;
    public static String TAG = "BaseFileBusiImpl";

    public FileBusinessImpl(Context context) {
        this.context = context;
    }

    /**
     * One worker thread per instance, so local list builds from getDocFileData run one at a time
     * in submission order.
     */
    public ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Builds the local document list off the calling thread: the three default folders first, then
     * the records from DocFileLocalDataUtil. The combined list goes to onDocFileDataObtained with
     * false as its second argument. Both the list and any exception message are delivered on the
     * executor thread, so a listener that touches views must switch to the main thread itself.
     */
    @Override
    public void getDocFileData(BaseFileBusiListener listener) {
        //线程池
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<DocFile> arrayList = new ArrayList<>();
                    // Default folders are added before stored records so they always head the
                    // list.
                    getDocDefaultDirs(context, arrayList);
                    List<DocFile> docFiles = DocFileLocalDataUtil.getDocFiles();
                    arrayList.addAll(docFiles);
                    listener.onDocFileDataObtained(arrayList, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onErr(e.getMessage());
                }
            }
        });
    }


    /**
     * Delegates directly to DocFileLocalDataUtil; nothing is sent to the server.
     */
    @Override
    public void addRecentRecord(DocFile docFile) {
        DocFileLocalDataUtil.addToRecent(docFile);
    }


    /**
     * 创建文件夹
     *
     * @param folderName
     * @param mobileFolderType 文件夹类型
     * @param listener
     */
    @Override
    public void createCloudFolder(String folderName, int mobileFolderType, int parentId, BaseFileBusiListener listener) {
        // The parentId parameter shadows the field, so creating a folder never changes the listing
        // state used by uploads.
        String url = ApiUrls.createCloudFolder;
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        String userId = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
        // Without a stored user id the method returns before any request, and the listener never
        // gets createFolderResult.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Ids and the type are sent as JSON strings; for example parentId 12 and type 2 give the
        // fields name, parentId "12" and mobileFolderType "2". A JSONException here is only
        // printed, and the request still goes out with whatever keys were set.
        JSONObject jsonObject = new JSONObject();
        try {
            //文件名
            jsonObject.put("name", folderName);
            //父级文件夹id
            jsonObject.put("parentId", String.valueOf(parentId));
            //移动端文件夹类型
            jsonObject.put("mobileFolderType", String.valueOf(mobileFolderType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsJson = jsonObject.toString();
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "url=" + url);
        CallbackDispatcher.postTagged(context, url, paramsJson, headers, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                LogUtil.logDebug(TAG, "succ " + url + " result=" + result.getResult());
                // Success passes the raw response text through unparsed; failure passes the server
                // message. Both go through createFolderResult, with a true or false flag.
                listener.createFolderResult(true, result.getResult());
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                listener.createFolderResult(false, message);
                LogUtil.logDebug(TAG, "onFailure " + url + " code==" + code + ",message=" + message);
            }
        });
    }

    /**
     * 初始化文档
     *
     * @param typeId
     * @param itemId
     * @param listener
     */
    @Override
    public void createDocFile(int typeId, int itemId, BaseFileBusiListener listener) {
        // The path is DOC_INIT followed by typeId/itemId, so typeId 3 and itemId 7 append "3/7".
        // The body is always the fixed {"classify":1}. Unlike the folder and list calls, there is
        // no user id check first.
        CallbackDispatcher.postTagged(context, ApiUrls.DOC_INIT + typeId + "/" + itemId, "{\"classify\":1}",
                CommonUtils.buildHeaders(context), new HttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logDebug(TAG, "onFailure  code==" + code + ",message=" + message);
                listener.createDocFileResult(false, message);
            }

            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                LogUtil.logDebug(TAG, "succ  result=" + result.getResult());
                // The raw response text is handed back without parsing.
                listener.createDocFileResult(true, result.getResult());
            }
        });
    }

    /**
     * 获取云盘文件列表
     */
    @Override
    public void getCloudFiles(int fileId, Page page, BaseFileBusiListener listener) {
        // The folder is recorded before the user check, so parentId changes even when no request
        // is sent.
        this.parentId = fileId;
        String url = ApiUrls.cloudFileList;
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        String userId = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
        // With no stored user id the method returns silently, with no listener callback.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // A null page means a fresh default Page. A caller's Page is changed in place: its
        // record's parentId is overwritten with fileId.
        if (page == null) {
            page = new Page();
        }
        page.getRecord().setParentId(fileId);

        // Only the getPageSub part of the page is serialized as the request body.
        String paramsJson = JsonUtils.toJson(page.getPageSub());
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "url=" + url);
        CallbackDispatcher.postTagged(context, url, paramsJson, headers, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                LogUtil.logDebug(TAG, "succ " + url + " result=" + result.getResult());
                try {
                    // An empty response body is reported through onErr, not as an empty list.
                    if (!TextUtils.isEmpty(result.getResult())) {
                        CloudResult result1 = JsonUtils.fromJson(result.getResult(), CloudResult.class);
                        // Paging numbers are pushed before the list, so the listener can update
                        // its paging state before it renders the records.
                        listener.updatePage(result1.getCurrent(), result1.getSize(), result1.getTotal());
                        ArrayList<DocFile> docFiles = new ArrayList<>();
                        // Each CloudFile goes through DocFileLocalDataUtil.prepareCloudFile before
                        // it is added. A null or empty record list still produces a call with an
                        // empty list.
                        if (result1.getRecords() != null && result1.getRecords().size() > 0) {
                            for (int i = 0; i < result1.getRecords().size(); i++) {
                                CloudFile cloudFile = result1.getRecords().get(i);
                                DocFileLocalDataUtil.prepareCloudFile(context, cloudFile);
                                docFiles.add(cloudFile);
                            }
                        }
                        listener.onDocFileDataObtained(docFiles);
                    } else {
                        listener.onErr("result is null !");
                    }
                } catch (Exception e){
                    // An exception thrown after updatePage still ends in onErr, so a listener may
                    // see paging updated without receiving a list. The exception is also written
                    // to the log file.
                    LogUtil.logExceptionToFile(TAG,e);
                    listener.onErr(e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                listener.onErr(message);
                LogUtil.logDebug(TAG, "onFailure " + url + "code==" + code + ",message=" + message);
            }
        });
    }

    /**
     * 安全分发，个人文档添加默认文件夹
     *
     * @param context
     * @param arrayList
     */
    public void getDocDefaultDirs(Context context, ArrayList<DocFile> arrayList) {

        new HashMap<>();
        // The three folders come from StoragePaths and are created below if missing, so the
        // default entries exist on disk before any file is stored in them.
        File remoteDir = StoragePaths.getRemoteFileDir(context);
        File dingDingDir = StoragePaths.getSafeDistributeDir(context);
        File cloudDir = StoragePaths.getCloudCacheDir(context);

        // The three arrays are parallel: entry i uses files[i], links[i] and titleIds[i]. Adding a
        // default folder means extending all three together.
        File[] files = {remoteDir, dingDingDir, cloudDir};
        // These links drive openDir. The empty first link makes openDir report an error, the
        // second matches its safe-distribution branch, and the third matches its cloud-listing
        // branch.
        String[] links = {"", ApiUrls.link + ApiUrls.autoToMe, ApiUrls.cloudFileList};
        int[] titleIds = {R.string.default_dir_remote_file, R.string.default_dir_safe_distribute,
                R.string.default_dir_cloud_file};
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            //文件不存在，自动创建
            if (!file.exists()) {
                // Missing folders are created together with any missing parents.
                file.mkdirs();
            }
            DocFile docFile = new DocFile();
            docFile.setFile(file);
            // Display names come from string resources, so they follow the app locale.
            docFile.setAlias(context.getString(titleIds[i]));
            docFile.setLink(links[i]);
            arrayList.add(docFile);
        }
    }


    /**
     * 读取文件阅读记录
     *
     * @param currentDocFile
     */
    @Override
    public void getReadPage(final DocFile currentDocFile, SetReadPageInter setReadPageInter) {
        String url = ApiUrls.getReadPage;
        String userId = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
        // With no stored user id no request is made and neither callback fires.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        JSONObject jsonObject = new JSONObject();
        try {
            // The document id is sent as a string; for example id 42 becomes {"id":"42"}.
            jsonObject.put("id", String.valueOf(currentDocFile.getId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsJson = jsonObject.toString();
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "url=" + url);
        CallbackDispatcher.postTagged(context, url, paramsJson, headers, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                LogUtil.logDebug(TAG, "succ " + url + " result=" + result.getResult());
                try {
                    JSONObject jsonObject = new JSONObject(result.getResult());
                    // A response without readPage falls back to page 0.
                    int readPage = jsonObject.optInt("readPage", 0);
                    // The page index is stored locally under the file's absolute path, so the
                    // reader later looks it up by path, not by document id. setReadPageSuccess
                    // fires only after the index is saved.
                    LocalSettingsUtils.setPageIndex(context, currentDocFile.getFile().getAbsolutePath(), readPage);
                    setReadPageInter.setReadPageSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response body that is not a JSON object ends in onError with the parse
                    // message.
                    setReadPageInter.onError(e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                setReadPageInter.onError(message);
                LogUtil.logDebug(TAG, "onFailure " + url + " code==" + code + ",message=" + message);
            }
        });

    }

    /**
     * 文件点击功能
     *
     * @param docFile
     * @param listener
     */
    @Override
    public void openDir(DocFile docFile, BaseFileBusiListener listener) {
        LogUtil.logDebug(TAG, "openDir is called!");

        // The listing starts only after CommonUtils.checkToken reports success.
        CommonUtils.checkToken(context, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                // onStartRequestData fires before the link is checked, so an empty link produces
                // onStartRequestData followed by onErr.
                listener.onStartRequestData();
                LogUtil.logDebug("jucf", "resultDesc=" + JsonUtils.toJson(result));
                String link = docFile.getLink();
                LogUtil.logDebug(TAG, "docFile==" + GsonUtils.toJson(docFile));
                LogUtil.logDebug(TAG, "link==" + link);
                if (TextUtils.isEmpty(link)) {
                    listener.onErr("访问链接为空！！！！");
                    return;
                }
                // Links are matched by exact string equality against the values set in
                // getDocDefaultDirs. Any other non-empty link gets no further callback after
                // onStartRequestData.
                if (link.equals(ApiUrls.link + ApiUrls.autoToMe)) {//安全分发
                    //分发列表
                    FileSafeDistribute.getFiles(context, "", listener);
                } else if (link.equals(ApiUrls.cloudFileList)) {//云端
                    // The cloud branch resets parentId to 0, the root, unless the entry reports
                    // isCloudFile; in that case the entry's own id becomes the folder to list.
                    // getCloudFiles then stores the same value again.
                    parentId = 0;
                    if (docFile.isCloudFile()) {
                        parentId = ((CloudFile) docFile).getId();
                    }
                    getCloudFiles(parentId, null, listener);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logDebug("jucf", "code " + code + ",message==" + message);
                // Failure code -1002 goes to checkLoginFail; any other code goes to onErr with the
                // message.
                if (code == -1002) {
                    listener.checkLoginFail();
                } else {
                    listener.onErr(message);
                }
            }
        });
    }

    /**
     * 刷新列表，fileId小于0时沿用当前目录
     *
     * @param fileId
     * @param listener
     */
    @Override
    public void refreshFileList(int fileId, Page page, BaseFileBusiListener listener) {
        // A negative fileId keeps the current folder. With parentId 5, refreshFileList(-1, page,
        // l) reloads folder 5, while refreshFileList(0, page, l) switches to folder 0.
        if (fileId >= 0)
            this.parentId = fileId;
        getCloudFiles(parentId, page, listener);
    }

    /**
     * 上传单个文件 到 云盘
     *
     * @param docFile
     */
    @Override
    public void uploadCloudFile(String filePath, final int fileId, DocFile docFile, BaseFileBusiListener listener) {
        String url = ApiUrls.upload;
        LogUtil.logDebug(TAG, "url=" + url);
        File file = new File(filePath);
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);

        HashMap<String, String> body = new HashMap<>();
        // A fileId above -1 wins, otherwise the current parentId is used. With parentId 12, fileId
        // -1 sends folderId "12" and fileId 0 sends "0".
        body.put("folderId", String.valueOf(fileId > -1 ? fileId : parentId));
        // A docFile with a nonzero id adds that id to the form fields. A null docFile, or an id of
        // 0, sends only the folder.
        if (docFile != null && docFile.getId() != 0) {
            body.put("id", String.valueOf(docFile.getId()));
        }
        LogUtil.logDebug(TAG, "body==" + GsonUtils.toJson(body));
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        // The single file goes in a multipart part named "file", with the body map sent as form
        // fields.
        CallbackDispatcher.uploadFiles(context, url, "file", files, body, headers, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                LogUtil.logDebug(TAG, "resultDesc==" + JsonUtils.toJson(result));
                String resultStr = result.getResult();
                // An empty response body ends with no listener callback.
                if (!TextUtils.isEmpty(resultStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // The listener receives the parentId field as it stands when the response
                        // arrives, plus the id and fileId returned by the server.
                        listener.uploadCloudFileSuccess(parentId, jsonObject.optInt("id"), jsonObject.optString("fileId"));
                        // For a cloud document, the returned fileId is stored on the object and
                        // the object is written to its version record. A later downloadCloudFile
                        // then compares the server's fileId against this new value.
                        if (docFile != null && docFile instanceof CloudFile) {
                            ((CloudFile) docFile).setFileId(jsonObject.optString("fileId"));
                            FileUtils2.writeStringToFile(StoragePaths.getVersionConfigFile((CloudFile) docFile), JsonUtils.toJson(docFile));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onErr(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logErrorMessage(TAG, "code=" + code + ",message==" + message);
                listener.onErr(message);
            }
        });
    }

    /**
     * 上传单个文件 到 云盘，没有更新版本功能
     *
     * @param filePath
     */
    @Override
    public void uploadCloudFile(String filePath, final int folderId, BaseFileBusiListener listener) {
        String url = ApiUrls.upload;
        LogUtil.logDebug(TAG, "url=" + url);
        // This only logs whether an access token is stored; the upload proceeds either way.
        String userId = SettingsPrefs.getString(context, SettingsPrefs.ACCESS_TOKEN_KEY, "");
        LogUtil.logDebug(TAG, "userToken isEmpty==" + TextUtils.isEmpty(userId));

        File file = new File(filePath);
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        // 创建请求参数Map
        HashMap<String, String> body = new HashMap<>();
        // The target folder is exactly folderId; parentId is neither read nor changed by this
        // overload.
        body.put("folderId", String.valueOf(folderId));
        LogUtil.logDebug(TAG, "body==" + GsonUtils.toJson(body));
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        CallbackDispatcher.uploadFiles(context, url, "file", files, body, headers, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                LogUtil.logDebug(TAG, "resultDesc==" + JsonUtils.toJson(result));
                String resultStr = result.getResult();
                // An empty response body ends with no listener callback.
                if (!TextUtils.isEmpty(resultStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // This overload reports the folderId argument, whereas the
                        // three-argument-plus-DocFile overload reports parentId.
                        listener.uploadCloudFileSuccess(folderId, jsonObject.optInt("id"), jsonObject.optString("fileId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onErr(e.getMessage());
                    }
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // Progress is not forwarded to the listener.
                super.onProgress(currentBytes, totalBytes);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logErrorMessage(TAG, "code=" + code + ",message==" + message);
                listener.onErr(message);

            }
        });
    }


    /**
     * 上传文件 到 云盘
     *
     * @param paths
     */
    @Override
    public void uploadCloudFile(List<String> paths, String id, BaseFileBusiListener listener) {
        // A null or empty path list returns with no callback at all.
        if (paths == null || paths.size() == 0) {
            return;
        }
        String url = ApiUrls.batchUpload;
        LogUtil.logDebug(TAG, "url=" + url);
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        HashMap<String, String> body = new HashMap<>();
        // Every file goes to the current parentId folder. The id form field is added only when id
        // is non-empty.
        body.put("folderId", String.valueOf(parentId));
        if (!TextUtils.isEmpty(id)) {
            body.put("id", id);
        }
        LogUtil.logDebug(TAG, "body==" + GsonUtils.toJson(body));
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            files.add(file);
        }
        // All files share one multipart part named "files".
        CallbackDispatcher.uploadFiles(context, url, "files", files, body, headers, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                LogUtil.logDebug(TAG, "resultDesc==" + JsonUtils.toJson(result));
                // The response body is not parsed; success reports parentId with 0 as the second
                // argument.
                listener.uploadCloudFileListSuccess(parentId, 0);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logErrorMessage(TAG, "code=" + code + ",message==" + message);
                listener.onErr(message);
            }
        });
    }


    /**
     * 远程文件下载
     *
     * @param url
     * @param downLoadFile
     * @param listener
     */
    @Override
    public void downloadRemoteFile(String url, int downLoadFile, BaseFileBusiListener listener) {
        LogUtil.logDebug(TAG, "downloadFile is called!");
        String filename = "";
        // A name is derived only for URLs ending in .ofd or .pdf, checked case-insensitively. The
        // fileName query parameter wins, reduced to its last path segment.
        if (url.toLowerCase().endsWith(".ofd") || url.toLowerCase().endsWith(".pdf")) {
            filename = Uri.parse(url).getQueryParameter("fileName");
            if (!TextUtils.isEmpty(filename)) {
                // getName strips folder parts, so fileName "../docs/a.ofd" becomes "a.ofd". A bare
                // "." or ".." is discarded.
                filename = new File(filename).getName();
                if (".".equals(filename) || "..".equals(filename)) {
                    filename = "";
                }
            }
            if (TextUtils.isEmpty(filename) && url.replace("://", "").contains("/")) {
                filename = url.substring(url.lastIndexOf("/"));
            }
        }
        // The fallback name is the current time in milliseconds plus an extension: downLoadFile 1
        // gives "<millis>.ofd", and any other value gives "<millis>.pdf".
        if (TextUtils.isEmpty(filename)) {
            if (downLoadFile == 1) {
                filename = System.currentTimeMillis() + ".ofd";
            } else {
                filename = System.currentTimeMillis() + ".pdf";
            }
        }
        LogUtil.logDebug(TAG, "" + url);
        // The file is saved under StoragePaths.getAppDirPath() with no request headers. Progress
        // is forwarded, and success passes result.getResult() on.
        CallbackDispatcher.downloadTo(context, url, StoragePaths.getAppDirPath(), filename, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                LogUtil.logDebug(TAG, "----------- 远程文件下载成功 ------------" + result.getResult());
                listener.onDownLoadFileSucc(result.getResult());
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                listener.onErr(message);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                super.onProgress(currentBytes, totalBytes);
                listener.onDownLoadProgress(currentBytes, totalBytes);
            }
        });
    }

    /**
     * .sofd文件下载
     *
     * @param url
     * @param filename
     * @param listener
     */
    @Override
    public void downloadSofdFileByDingDing(String url, String filename, BaseFileBusiListener listener) {
        // The loading indicator is requested before any file work starts.
        listener.showLoadingProgress();
        String userId = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
        File safeDistributeDirFile = StoragePaths.getSafeDistributeFile(context, userId);
        File localDesFile = new File(safeDistributeDirFile.getAbsolutePath() + File.separator + filename);
        // An existing file with the same name is deleted first, so the download replaces it.
        if (localDesFile.exists()) {
            localDesFile.delete();
        }
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);

        CallbackDispatcher.downloadFile(context, url, safeDistributeDirFile.getAbsolutePath(), filename, headers, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                LogUtil.logDebug(TAG, "----------- sofd文件下载成功 ------------");
                LogUtil.logDebug(TAG, "resultDesc==" + JsonUtils.toJson(result));
                // Only errorCode 0 reaches onDownLoadFileSucc; a success callback with any other
                // code produces no listener call.
                if (result.getErrorCode() == 0) {
                    listener.onDownLoadFileSucc(result.getResult());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                listener.onErr(message);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                super.onProgress(currentBytes, totalBytes);
                listener.onDownLoadProgress(currentBytes, totalBytes);
            }
        });
    }

    /**
     * 云文件下载
     *
     * @param mDocFile
     * @param listener
     */
    @Override
    public void downloadCloudFile(DocFile mDocFile, BaseFileBusiListener listener) {
        LogUtil.logDebug(TAG, "downloadFile is called!");
        // SafeFile is checked before CloudFile.
        if (mDocFile instanceof SafeFile) {//安全分发
            LogUtil.logDebug(TAG, "下载文件：" + JsonUtils.toJson(mDocFile));
            FileSafeDistribute.download(context, (SafeFile) mDocFile, listener);
        } else if (mDocFile instanceof CloudFile) { //云盘文件
            //取本地记录
            final CloudFile configData = getCloudFileConfigData((CloudFile) mDocFile);
            //检查是否可以更新
            DocFileLocalDataUtil.fetchFileInfo(context, mDocFile.getId(), new HttpCallback() {
                @Override
                public void onSuccess(app.http.okhttp.ResponseResult result) {
                    // The server's current record is fetched first and then compared with the
                    // local version record, read above, before deciding whether to download.
                    super.onSuccess(result);
                    String resultStr = result.getResult();
                    if (TextUtils.isEmpty(resultStr)) {
                        listener.onErr(context.getString(R.string.file_not_exists));
                        return;
                    }
                    //拿到服务器文件信息
                    final CloudFile serviceFile = JsonUtils.fromJson(resultStr, CloudFile.class);
                    // Both an empty body and a body that parses to null end in file_not_exists.
                    if (serviceFile == null) {
                        listener.onErr(context.getString(R.string.file_not_exists));
                        return;
                    }
                    //没下载过，直接更新
                    if (configData == null || TextUtils.isEmpty(configData.getFileId()) || !mDocFile.getFile().exists()) {
                        ((CloudFile) mDocFile).setFileId(serviceFile.getFileId());
                        // Reached when there is no local version record, the record has no fileId,
                        // or the local file is gone. The object takes the server fileId and is
                        // downloaded fresh.
                        downloadNetworkCloudFile(mDocFile,false, listener);
                        return;
                    }
                    // The same fileId on the server and in the local record means the local copy
                    // is current, so its path is returned without downloading.
                    if (serviceFile.getFileId().equals(configData.getFileId())) {
                        listener.onDownLoadFileSucc(mDocFile.getFile().getAbsolutePath());
                    } else {
                        // For a different fileId the user chooses in FileVersionDialog. True
                        // adopts the server fileId and downloads it; false opens the existing
                        // local copy.
                        new FileVersionDialog(context, FileVersionDialog.TYPE_UPDATED, serviceFile)
                                .setListener(isReduce -> {
                                    if (isReduce) {
                                        ((CloudFile) mDocFile).setFileId(serviceFile.getFileId());
                                        downloadNetworkCloudFile(mDocFile,false, listener);
                                    } else {
                                        listener.onDownLoadFileSucc(mDocFile.getFile().getAbsolutePath());
                                    }
                                }).show();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    listener.onErr(message);
                }
            });

        } else {
            // Any other file type is only logged, and the listener hears nothing.
            LogUtil.logErrorMessage(TAG, "未知的文件类型");
        }
    }


    /**
     * 历史云文件下载
     *
     * @param mDocFile
     * @param listener
     */
    @Override
    public void downloadHistoryCloudFile(DocFile mDocFile, BaseFileBusiListener listener) {
        LogUtil.logDebug(TAG, "downloadHistoryCloudFile is called!");
        if (mDocFile instanceof CloudFile) { //云盘文件
            // History downloads skip the version check and fetch with the fileId already on the
            // object. They pass true, so the current-version record is left untouched.
            downloadNetworkCloudFile(mDocFile,true, listener);
        } else {
            // Non-cloud files are only logged, with no listener callback.
            LogUtil.logErrorMessage(TAG, "未知的文件类型");
        }
    }

    /**
     * 从网络下载云盘文件
     *
     * @param mDocFile
     * @param listener
     */
    private void downloadNetworkCloudFile(DocFile mDocFile, boolean isHistoryFile, BaseFileBusiListener listener) {
        LogUtil.logDebug(TAG, "downloadNetworkCloudFile is called!");
        //如果存在，则删除：
        File localFile = mDocFile.getFile();
        // The old local file is removed before the request. After a failed download no local copy
        // remains, and the next downloadCloudFile goes straight to a fresh download.
        if (localFile.exists()) {
            localFile.delete();
        }
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        // The URL is downloadCloudFile plus "/" and the fileId the caller set. The file is written
        // back to the same folder and name as the DocFile's file.
        CallbackDispatcher.downloadFile(context, ApiUrls.downloadCloudFile + "/" + ((CloudFile) mDocFile).getFileId(),
                mDocFile.getFile().getParent(), mDocFile.getFile().getName(), headers, new HttpCallback() {
                    @Override
                    public void onSuccess(app.http.okhttp.ResponseResult result) {
                        super.onSuccess(result);
                        LogUtil.logDebug(TAG, "下载文件：" + result);
                        LogUtil.logDebug(TAG, "getAbsolutePath=" + mDocFile.getFile().getAbsolutePath());
                        // Only current-version downloads refresh the version record. They write
                        // the whole DocFile, including its new fileId, as JSON, and
                        // downloadCloudFile later compares against it.
                        if(!isHistoryFile){//历史文件不需要保存配置信息
                            String jsonStr = JsonUtils.toJson(mDocFile);
                            FileUtils2.writeStringToFile(StoragePaths.getVersionConfigFile((CloudFile) mDocFile), jsonStr);
                        }
                        // The listener receives result.getResult(), and transfer progress is
                        // forwarded while the download runs.
                        listener.onDownLoadFileSucc(result.getResult());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        listener.onErr(message);

                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        super.onProgress(currentBytes, totalBytes);
                        listener.onDownLoadProgress(currentBytes, totalBytes);
                    }
                });
    }

    /**
     * 获取本地的云盘配置文件信息
     *
     * @param mDocFile
     * @return
     */
    private CloudFile getCloudFileConfigData(CloudFile mDocFile) {
        File file = StoragePaths.getVersionConfigFile(mDocFile);
        CloudFile configData = null;
        // Returns null when no record file exists, which downloadCloudFile treats as never
        // downloaded. The record is read as UTF-8 JSON into a CloudFile.
        if (file.exists()) {
            String strConfigData = FileUtils2.readTextFile(file, "utf-8");
            configData = JsonUtils.fromJson(strConfigData, CloudFile.class);
        }
        return configData;
    }

    @Override
    public void getServerAddress(BaseFileBusiListener listener) {
        String url = ApiUrls.SERVER_ADDRESS;
        // Plain GET to SERVER_ADDRESS with no extra headers.
        CallbackDispatcher.getAsync(context, url, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                LogUtil.logDebug(TAG, "resultDesc==" + GsonUtils.toJson(result));
                String resultStr = result.getResult();
                if (!TextUtils.isEmpty(resultStr)) {
                    // The body is parsed into OnlineDocServerAddress via GsonUtils and passed to
                    // onServerAddressObtain; an empty body goes to onErr instead.
                    OnlineDocServerAddress fileActionState = GsonUtils.toObj(resultStr, OnlineDocServerAddress.class);
                    listener.onServerAddressObtain(fileActionState);
                } else {
                    listener.onErr("result is null !");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.logErrorMessage(TAG, "code=" + code + ",message==" + message);
                listener.onErr(message);

            }
        });
    }

    /**
     * 保存文件阅读页
     *
     * @param id
     * @param readPage
     */
    @Override
    public void setReadPage(String id, int readPage) {
        String url = ApiUrls.setReadPage;
        HashMap<String, String> headers = CommonUtils.buildHeaders(context);
        String userId = SettingsPrefs.getString(context, SettingsPrefs.USER_ID_KEY, "");
        // With no stored user id nothing is sent.
        if (TextUtils.isEmpty(userId))
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            //阅读的页面索引
            jsonObject.put("readPage", String.valueOf(readPage));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsJson = jsonObject.toString();
        LogUtil.logDebug(TAG, "paramsJson=" + paramsJson);
        LogUtil.logDebug(TAG, "url=" + url);
        // Fire and forget: the outcome is only logged, and no caller is notified.
        CallbackDispatcher.postTagged(context, url, paramsJson, headers, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                super.onSuccess(result);
                LogUtil.logDebug(TAG, "succ " + url + " result=" + result.getResult());
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logDebug(TAG, "onFailure " + url + " code==" + code + ",message=" + message);
            }
        });
    }
}
