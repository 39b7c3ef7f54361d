package com.zaltero.mobile.ofd.lite.module.app.business.inter;

import app.cloud.file.FileOperationListener;

public class FileConversionBusiListener extends FileOperationListener {

    /**
     * Receives the id taken from the first "data" entry of the conversion response. The default
     * does nothing.
     */
    public void onFileConversionSuccess(int id) {
    }
}
