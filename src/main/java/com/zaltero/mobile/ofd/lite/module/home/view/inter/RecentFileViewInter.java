package com.zaltero.mobile.ofd.lite.module.home.view.inter;

import app.cloud.file.FileOperationCallback;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;

import java.util.ArrayList;

public interface RecentFileViewInter extends FileOperationCallback {
    /**
     * The server's reading history followed by the locally kept recent files.
     */
    void onRecentFileObtained(ArrayList<CloudFile> list);

    void onDownloadFinished();
}
