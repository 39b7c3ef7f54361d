package com.zaltero.mobile.ofd.lite.module.doc.business.inter;

import app.cloud.file.HttpResponse2;
import app.cloud.file.CloudFilePresenter;

import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;

/**
 * Both searches report results and errors through the given HttpResponse2.
 */
public interface SearchBusiInter extends CloudFilePresenter {

    void searchCloudFile(Page page, HttpResponse2 searchBusiListener);

    void searchSafeFile(Page page, HttpResponse2 searchBusiListener);
}
