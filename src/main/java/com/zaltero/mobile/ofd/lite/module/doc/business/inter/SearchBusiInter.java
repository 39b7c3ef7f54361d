package com.zaltero.mobile.ofd.lite.module.doc.business.inter;

import app.cloud.file.BaseFileBusiListener;
import app.cloud.file.BaseFileBusiInter;

import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;

/**
 * Both searches report results and errors through the given BaseFileBusiListener.
 */
public interface SearchBusiInter extends BaseFileBusiInter {

    void searchCloudFile(Page page, BaseFileBusiListener searchBusiListener);

    void searchSafeFile(Page page, BaseFileBusiListener searchBusiListener);
}
