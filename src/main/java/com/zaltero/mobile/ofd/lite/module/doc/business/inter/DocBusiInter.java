/*
 * Declares the document-list operations. Only addItemLocalDocDataList returns its result directly,
 * and addRemoteFileUrl takes no listener. The others report back through the BaseFileBusiListener
 * passed in.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.inter;

import app.cloud.file.BaseFileBusiListener;
import app.cloud.file.BaseFileBusiInter;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;

import java.io.File;

/**
 * Document-list operations. Results arrive through the BaseFileBusiListener passed to each call.
 */
public interface DocBusiInter extends BaseFileBusiInter {

    DocFile addItemLocalDocDataList(File item) ;

    void getRemoteFileUrlHis(BaseFileBusiListener listener);
    void openDir(DocFile docFile, Page page, BaseFileBusiListener listener);
    void addRemoteFileUrl(RemoteFileHisItem item);
    void getRootFolderList(int targetParentId, Page page, BaseFileBusiListener listener);

    void uploadSafeFile(SafeFile safeFile, String password, BaseFileBusiListener listener);
}
