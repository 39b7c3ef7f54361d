/*
 * Adds a conversion request, for one cloud file into a destination folder id, to the base file
 * operations.
 */
package com.zaltero.mobile.ofd.lite.module.app.business.inter;

import app.cloud.file.BaseFileBusiInter;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;

public interface FileConversionBusiInter extends BaseFileBusiInter {
    void fileConversion(CloudFile c, int folderId, FileConversionBusiListener fileConversionBusiListener);
}
