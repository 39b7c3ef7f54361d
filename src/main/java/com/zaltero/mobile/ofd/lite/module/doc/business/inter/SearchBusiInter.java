package com.zaltero.mobile.ofd.lite.module.doc.business.inter;

import app.cloud.file.CloudFilePresenter;
import app.cloud.task.SearchBaseFragment;

import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;

/**
 * Both searches report results and errors through the given SearchBaseFragment.
 */
public interface SearchBusiInter extends CloudFilePresenter {

    void searchCloudFile(Page page, SearchBaseFragment searchBaseFragment);

    void searchSafeFile(Page page, SearchBaseFragment searchBaseFragment);
}
