package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * Answer of a file upload: where the file now is.
 */
public class UploadResponseBean {

    public String path;

    public String getPath() {
        return path;
    }
}
