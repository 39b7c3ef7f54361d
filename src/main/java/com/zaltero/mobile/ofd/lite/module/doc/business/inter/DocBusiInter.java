package com.zaltero.mobile.ofd.lite.module.doc.business.inter;

import app.cloud.file.HttpResponse2;
import app.cloud.file.CloudFilePresenter;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;

import java.io.File;

/**
 * Document-list operations. Results arrive through the HttpResponse2 passed to each call.
 */
public interface DocBusiInter extends CloudFilePresenter {

    DocFile addItemLocalDocDataList(File item) ;

    void getRemoteFileUrlHis(HttpResponse2 listener);
    void openDir(DocFile docFile, Page page, HttpResponse2 listener);
    void addRemoteFileUrl(RemoteFileHisItem item);
    /**
     * DocPresenter passes a page of size Integer.MAX_VALUE, so all folders come in one request.
     */
    void getRootFolderList(int targetParentId, Page page, HttpResponse2 listener);

    void uploadSafeFile(SafeFile safeFile, String password, HttpResponse2 listener);
}
