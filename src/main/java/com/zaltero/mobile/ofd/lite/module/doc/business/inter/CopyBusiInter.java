package com.zaltero.mobile.ofd.lite.module.doc.business.inter;

import app.cloud.file.HttpResponse2;
import app.cloud.file.CloudFilePresenter;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import java.util.ArrayList;

/**
 * Copies or moves cloud files into folder targetParentId and reports the outcome to the listener.
 */
public interface CopyBusiInter extends CloudFilePresenter {


    void copyCloudFile(ArrayList<DocFile> copyDocFiles, int targetParentId, HttpResponse2 listener);

    void moveCloudFile(ArrayList<DocFile> docFilesToMove, int targetParentId, HttpResponse2 listener);
}
