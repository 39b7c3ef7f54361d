/*
 * Connects the document view to DocBusiImpl. It keeps the Page given to the constructor in the
 * inherited page field, which refreshFileList resets and reuses. Each method makes one business
 * call with an anonymous listener that maps callbacks onto view methods. Most paths that show
 * loading hide it in their terminal callbacks. getRootFolderList instead forwards results to a
 * listener supplied by the caller.
 */
package com.zaltero.mobile.ofd.lite.module.doc.presenter;

import app.cloud.file.BaseFileBusiListener;
import app.cloud.file.BaseFilePresenter;
import app.logging.LogUtil;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.impl.DocBusiImpl;
import com.zaltero.mobile.ofd.lite.module.doc.business.inter.DocBusiInter;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.DocViewInter;

import java.io.File;
import java.util.ArrayList;

public class DocPresenter extends BaseFilePresenter {
    public static String TAG = "DocPresenter";
    public DocBusiInter docBusiInter;
    public DocViewInter docViewInter;
    public Context context;

    public DocPresenter(Context context, Page page, DocViewInter view) {
        super(context, view);
        this.docViewInter = view;
        docBusiInter = new DocBusiImpl(context);
        this.context = context;
        // The inherited page field is shared by all refreshFileList calls; openDir and
        // getRootFolderList use their own Page instead.
        this.page = page;
    }

    /**
     * 添加文件到列表（供外部调用）
     */
    public DocFile addItemLocalDocDataList(File item) {
        return docBusiInter.addItemLocalDocDataList(item);
    }

    public void getRemoteFileUrlHis() {
        docBusiInter.getRemoteFileUrlHis(new BaseFileBusiListener() {
            @Override
            public void onRemoteFileHisObtained(ArrayList<RemoteFileHisItem> obtainedItem) {
                docViewInter.onRemoteFileHisObtained(obtainedItem);
            }
        });
    }

    public void openDir(DocFile item, Page page, boolean isShowLoading) {
        LogUtil.logDebug(TAG, "openDir is called!");

        // With isShowLoading set, loading is shown here and again when onStartRequestData fires,
        // so the view may receive showLoading twice for one request.
        if (isShowLoading) {
            docViewInter.showLoading();
        }
        docBusiInter.openDir(item, page, new BaseFileBusiListener() {
            @Override
            public void onErr(String errMsg) {
                // On error the view gets the message, loading is hidden and onDirOpenFailed is
                // signalled, in that order.
                docViewInter.onErr(errMsg);
                docViewInter.hideLoading();
                docViewInter.onDirOpenFailed();
            }

            @Override
            public void onStartRequestData() {
                if (isShowLoading) {
                    docViewInter.showLoading();
                }
            }

            @Override
            public void updatePage(int pageIndex, int pageSize, int total) {
                // Paging info is forwarded on its own; it does not end the loading state.
                docViewInter.onPageInfo(pageIndex, pageSize, total);
            }

            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> list) {
                docViewInter.onFilesSelected(list);
                docViewInter.hideLoading();
            }

            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> newDocFileData, boolean hasAllData) {
                docViewInter.onFilesLoaded(newDocFileData, hasAllData);
                docViewInter.hideLoading();
            }

            @Override
            public void checkLoginFail() {
                docViewInter.onLoginRequired();
                docViewInter.hideLoading();
            }

            @Override
            public void showRemoteFilePage() {
                // Maps the business layer's request to show the remote-file page onto the view's
                // cancel action.
                docViewInter.onCancel();
                docViewInter.hideLoading();
            }

        });
    }

    public void addRemoteFileUrl(RemoteFileHisItem item) {
        docBusiInter.addRemoteFileUrl(item);
    }

    public void downloadRemoteFile(String serverUrl, int fileType) {
        docViewInter.showLoading();
        // Progress callbacks only update the view; loading ends on either the success path or
        // onErr.
        docBusiInter.downloadRemoteFile(serverUrl, fileType, new BaseFileBusiListener() {
            @Override
            public void onDownLoadFileSucc(String localFilePath) {
                // The local path of the downloaded file is shown to the user as the message.
                docViewInter.showMessage(localFilePath);
                docViewInter.hideLoading();
            }

            @Override
            public void onDownLoadProgress(long readedBytesCount, long totalBytesCount) {
                docViewInter.onDownloadProgress(readedBytesCount, totalBytesCount);
            }

            @Override
            public void onErr(String errMsg) {
                docViewInter.onErr(errMsg);
                docViewInter.hideLoading();
            }
        });
    }

    /**
     * 获取文件
     */
    @Override
    public void getDocFileData() {
        // No loading is shown here, and only the two-argument data callback is forwarded, so
        // errors are not passed to the view.
        docBusiInter.getDocFileData(new BaseFileBusiListener() {
            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> newDocFileData, boolean hasAllData) {
                docViewInter.onFilesLoaded(newDocFileData, hasAllData);
            }
        });
    }


    public void getRootFolderList(int targetParentId, BaseFileBusiListener docBusiListener) {
        Page page = new Page();
        // A page size of Integer.MAX_VALUE asks for all entries in one page, leaving the caller's
        // paging untouched.
        page.getPageSub().setSize(Integer.MAX_VALUE);
        docBusiInter.getRootFolderList(targetParentId, page, new BaseFileBusiListener() {

            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> list) {
                super.onDocFileDataObtained(list);
                // Only the one-argument data callback reaches the caller's listener; no other
                // callback from this request is passed on.
                docBusiListener.onDocFileDataObtained(list);
            }
        });
    }

    /**
     * 刷新文件列表
     */
    @Override
    public void refreshFileList(int targetParentId) {
        // The one-argument form always shows the loading dialog.
        refreshFileList(targetParentId, true);
    }


    public void refreshFileList(int targetParentId, boolean isShowLoadingDialog) {
        // reInit runs on the shared page before every refresh, so the request starts from the page
        // state reInit sets, not from where earlier loads left it.
        page.reInit();
        if (isShowLoadingDialog) {
            docViewInter.showLoading();
        }
        docBusiInter.refreshFileList(targetParentId, page, new BaseFileBusiListener() {
            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> list) {
                super.onDocFileDataObtained(list);
                docViewInter.onFilesSelected(list);
                docViewInter.hideLoading();
            }


            @Override
            public void onErr(String e) {
                // The error only ends the loading state; the view is not sent the message.
                super.onErr(e);
                docViewInter.hideLoading();
            }
        });
    }

    public void uploadSafeFile(SafeFile item, String localtePath) {
        docBusiInter.uploadSafeFile(item, localtePath, new BaseFileBusiListener() {
            @Override
            public void onErr(String errMsg) {
                // Only errors reach the view; no success callback is handled for the upload.
                docViewInter.onErr(errMsg);
            }
        });

    }


}
