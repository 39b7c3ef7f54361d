package com.zaltero.mobile.ofd.lite.popupwindow.bean;

/**
 * One saved version of a cloud file, as the version history lists it.
 */
public class HistotyFileBean {
    public String fileId;
    public String uploadTime;
    public String uploadUser;
    public String fileSize;

    public String getFileId() {
        return fileId;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUploadUser() {
        return uploadUser;
    }

    public String getFileSize() {
        return fileSize;
    }
}
