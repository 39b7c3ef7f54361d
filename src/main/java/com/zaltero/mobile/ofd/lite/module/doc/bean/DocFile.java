/*
 * Serializable base for a file entry in a list, extended by CloudFile and SafeFile. It carries an
 * optional local File, display strings, a selection flag, a cloud marker and a collection flag.
 * Only formatFileSize and isCollection compute anything; the other members are plain accessors.
 */
package com.zaltero.mobile.ofd.lite.module.doc.bean;

import app.common.util.CommonUtils;

import java.io.File;
import java.io.Serializable;

public class DocFile implements Serializable {


    public String alias;
    public File file;
    /**
     * Preformatted size text supplied by callers; formatFileSize neither reads nor updates it.
     */
    public String fileSize;
    public int id;
    /**
     * Collection flag kept as an int; isCollection treats only the value 1 as true.
     */
    public int ifcollection;
    /**
     * Selection state, false until setChecked is called.
     */
    public boolean isChecked = false;
    public boolean isCloudFile;
    public String lastModified;
    public String link;
    public String mobileFolderType;

    /**
     * Formats the byte length of the local file through CommonUtils. The file must be set first: a
     * null file throws NullPointerException with a message. File.length() returns 0 for a path
     * that does not exist, so a stale path is formatted as zero instead of failing.
     */
    public String formatFileSize() {
        if (this.file != null) {
            return CommonUtils.formatFileSize(this.file.length());
        }
        throw new NullPointerException("文件为空!!!");
    }


    public String getAlias() {
        return this.alias;
    }


    public File getFile() {
        return this.file;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public int getId() {
        return this.id;
    }

    public int getIfcollection() {
        return this.ifcollection;
    }

    public String getLastModified() {
        return this.lastModified;
    }

    public String getLink() {
        return this.link;
    }

    public String getMobileFolderType() {
        return this.mobileFolderType;
    }


    public boolean isChecked() {
        return this.isChecked;
    }

    public boolean isCloudFile() {
        return this.isCloudFile;
    }

    /**
     * Any value other than 1, including 0 and negatives, counts as not collected.
     */
    public boolean isCollection() {
        return this.ifcollection == 1;
    }


    public void setAlias(String alias) {
        this.alias = alias;
    }


    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setCloudFile(boolean isCloudFile) {
        this.isCloudFile = isCloudFile;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIfcollection(int ifcollection) {
        this.ifcollection = ifcollection;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMobileFolderType(String mobileFolderType) {
        this.mobileFolderType = mobileFolderType;
    }

}
