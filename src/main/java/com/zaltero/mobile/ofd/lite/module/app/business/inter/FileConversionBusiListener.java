/*
 * Adds a conversion success callback carrying the returned file id; it does nothing unless
 * overridden.
 */
package com.zaltero.mobile.ofd.lite.module.app.business.inter;

import app.cloud.file.BaseFileBusiListener;


public class FileConversionBusiListener extends BaseFileBusiListener {

    public void onFileConversionSuccess(int id) {
    }
}
