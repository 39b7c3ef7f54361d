/*
 * File entry that extends DocFile with its own name, type, int folder id, a user id string and two
 * time strings. Unlike CloudFile it has no fallbacks between fields: every getter returns its
 * field exactly as stored.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

public class SafeFile extends DocFile {
    public String fileName;
    public String fileType;
    /**
     * An int here, whereas CloudFile keeps folderId as a String and parses it in getParentId.
     */
    public int folderId;
    public String rightUserId;
    /**
     * Both times are kept as text and never parsed.
     */
    public String updateTime;
    public String uploadTime;

    public String getFileName() {
        return this.fileName;
    }

    public String getFileType() {
        return this.fileType;
    }

    public int getFolderId() {
        return this.folderId;
    }

    public String getRightUserId() {
        return this.rightUserId;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUploadTime() {
        return this.uploadTime;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setRightUserId(String rightUserId) {
        this.rightUserId = rightUserId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

}
