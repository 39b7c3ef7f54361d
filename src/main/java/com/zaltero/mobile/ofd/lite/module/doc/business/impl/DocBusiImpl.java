/*
 * Serves the document list screens: folder listings, opening a directory entry, uploading a secure
 * file and keeping a history of remote file URLs. openDir first validates the login token and only
 * then picks a data source by comparing the entry's link with two known URLs, choosing either the
 * secure-distribution listing or the inherited cloud file listing. The URL history lives in a file
 * that is read and appended on a single-thread executor, so history tasks from one instance run
 * one at a time in the order submitted. Results reach the caller only through the listener passed
 * into each call.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.impl;

import app.http.okhttp.HttpCallback;
import app.http.okhttp.ResponseResult;
import app.logging.LogUtil;
import app.common.util.FileUtils2;
import app.common.util.JsonUtils;
import app.common.util.CommonUtils;
import app.common.util.StoragePaths;
import app.cloud.file.FileBusinessImpl;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.docfile.localstore.ApiUrls;

import android.content.Context;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.FileSafeDistribute;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.inter.DocBusiInter;
import com.mivabex.sdk.utils.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DocBusiImpl extends FileBusinessImpl implements DocBusiInter {
    public Context context;

    public DocBusiImpl(Context context) {
        super(context);
        this.context = context;
    }

    public static String TAG = DocBusiImpl.class.getSimpleName();
    /**
     * One executor per instance; tasks from two DocBusiImpl objects can still touch the history
     * file at the same time.
     */
    public ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void getRootFolderList(int parentId, Page page, app.cloud.file.BaseFileBusiListener docBusiListener) {
        // This is the same listing call openDir makes for a cloud list link, but parentId is
        // passed in directly instead of being taken from a DocFile.
        getCloudFiles(parentId, page, docBusiListener);
    }

    @Override
    public void uploadSafeFile(SafeFile safeFile, String uploadFileName, app.cloud.file.BaseFileBusiListener listener) {
        FileSafeDistribute.upload(context, safeFile, uploadFileName, listener);
    }

    @Override
    public void openDir(DocFile docFile, final Page page, final app.cloud.file.BaseFileBusiListener docBusiListener) {
        LogUtil.logDebug(TAG, "openDir is called!");
        // The directory is opened only after the token check answers, and no listing call happens
        // on failure.
        CommonUtils.checkToken(this.context, new HttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LogUtil.logDebug("jucf", "code " + code + ",message==" + message);
                // -1002: token no longer valid
                if (code == -1002) {
                    // Only code -1002 goes to checkLoginFail; every other failure code reaches
                    // onErr with the server message.
                    docBusiListener.checkLoginFail();
                } else {
                    docBusiListener.onErr(message);
                }
            }

            @Override
            public void onSuccess(ResponseResult result) {
                super.onSuccess(result);

                // Sent before the link is examined, so an empty or unmatched link still follows a
                // start notification.
                docBusiListener.onStartRequestData();
                LogUtil.logDebug("jucf", "resultDesc=" + JsonUtils.toJson(result));
                {
                    String link = docFile.getLink();

                    LogUtil.logDebug(TAG, "docFile==" + GsonUtils.toJson(docFile));
                    LogUtil.logDebug(TAG, "link==" + link);

                    if (TextUtils.isEmpty(link)) {
                        docBusiListener.onErr("访问链接为空！！！！");
                    } else {
                        // The link must equal ApiUrls.link and ApiUrls.autoToMe joined; a null
                        // page switches to the overload taking an empty string.
                        if (link.equals(ApiUrls.link + ApiUrls.autoToMe)) {
                            if (page != null) {
                                FileSafeDistribute.getFiles(context, page, docBusiListener);
                            } else {
                                FileSafeDistribute.getFiles(context, "", docBusiListener);
                            }

                        } else if (link.equals(ApiUrls.cloudFileList)) {
                            // Non-cloud entries list from id 0, while a cloud entry lists its own
                            // children. A link matching neither URL ends here with no further
                            // listener call.
                            parentId = 0;
                            if (docFile.isCloudFile()) {
                                parentId = docFile.getId();
                            }
                            getCloudFiles(parentId,page,docBusiListener);

                        }
                    }
                }
            }
        });
    }

    @Override
    public void addRemoteFileUrl(RemoteFileHisItem docFile) {
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Deduplicates by exact URL: with history holding URL A, adding A again writes
                // nothing, while adding B appends one JSON line.
                boolean isHisExists = false;
                File docRemoteFileHisFile = StoragePaths.getRemoteHistoryFile(context);

                LogUtil.logDebug(TAG, "docRemoteFileHisFile==" + docRemoteFileHisFile.getAbsolutePath());

                ArrayList<RemoteFileHisItem> hisItems = FileUtils2.readHistoryItems(docRemoteFileHisFile);

                // A null read result is treated as empty history, so the item is appended.
                if (null != hisItems) {
                    LogUtil.logDebug(TAG, "hisItems.size()==" + hisItems.size());
                    for (RemoteFileHisItem hisItem : hisItems) {
                        if (hisItem.getUrl().equals(docFile.getUrl())) {
                            isHisExists = true;
                            break;
                        }
                    }
                }
                if (!isHisExists) {
                    FileUtils2.appendLine(docRemoteFileHisFile, JsonUtils.toJson(docFile));
                }
            }
        });
    }

    @Override
    public DocFile addItemLocalDocDataList(File file) {
        // Returns whatever DocFileLocalDataUtil builds for the file.
        return DocFileLocalDataUtil.addLocalFile(file);
    }

    @Override
    public void getRemoteFileUrlHis(final app.cloud.file.BaseFileBusiListener docBusiListener) {
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                File docRemoteFileHisFile = StoragePaths.getRemoteHistoryFile(context);


                LogUtil.logDebug(TAG, "docRemoteFileHisFile==" + docRemoteFileHisFile.getAbsolutePath());

                ArrayList<RemoteFileHisItem> hisItems = FileUtils2.readHistoryItems(docRemoteFileHisFile);

                // Runs on the executor thread, not the caller's, and passes the list as read,
                // which can be null just as addRemoteFileUrl allows for.
                docBusiListener.onRemoteFileHisObtained(hisItems);
            }
        });
    }
}
