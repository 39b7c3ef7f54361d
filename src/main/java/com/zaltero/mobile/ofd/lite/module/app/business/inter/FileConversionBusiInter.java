package com.zaltero.mobile.ofd.lite.module.app.business.inter;

import app.cloud.file.CloudFilePresenter;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;

/**
 * Adds file conversion to the cloud-file presenter operations.
 */
public interface FileConversionBusiInter extends CloudFilePresenter {
    void fileConversion(CloudFile c, int folderId, FileConversionBusiListener fileConversionBusiListener);
}
