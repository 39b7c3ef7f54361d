/*
 * Holds one cloud-side file record on top of DocFile and reconciles pairs of fields that carry the
 * same value under different names. fileName and name fall back on each other when one is empty.
 * fileType and filetype are copied into one another inside their getters. parentId is taken from
 * folderId whenever that string is present. Callers should read through the getters rather than
 * the public fields, since only the getters apply these fallbacks.
 */
package com.zaltero.mobile.ofd.lite.module.doc.bean;

import android.text.TextUtils;

public class CloudFile extends DocFile {
    public int collectionId;
    public String createTime;
    public String fileId;
    public String fileName;
    public String fileType;
    /**
     * Second spelling of the type field; getFileType and getFiletype copy values between this and
     * fileType.
     */
    public String filetype;
    public String folderId;
    public String name;
    public String operateTime;
    public int parentId;
    public long readStime;
    public long size;
    public int type;
    public String updateTime;
    public String uploadTime;
    public String uploadUserName;
    public String uploadUserNameCh;
    public int userId;
    public String fileFolderId;

    public int getCollectionId()
    {
        return this.collectionId;
    }

    public String getCreateTime()
    {
        return this.createTime;
    }

    public String getFileFolderId()
    {
        return this.fileFolderId;
    }

    public String getFileId()
    {
        return this.fileId;
    }

    /**
     * Returns fileName, or name when fileName is null or "" (TextUtils.isEmpty covers both); if
     * both are empty the result is whatever name holds, null or "".
     */
    public String getFileName()
    {
        if (TextUtils.isEmpty(this.fileName)){
            return this.name;
        }
        return this.fileName;
    }

    /**
     * Getter with a side effect: an empty fileType is overwritten with filetype, so both fields
     * agree after one call. Example: fileType=null, filetype="ofd" returns "ofd" and stores "ofd"
     * in fileType.
     */
    public String getFileType()
    {
        if (TextUtils.isEmpty(this.fileType)){
            this.fileType = this.filetype;
        }
        return this.fileType;
    }

    /**
     * Mirror of getFileType in the other direction: a non-empty fileType wins and overwrites
     * filetype, so fileType takes priority when both are set to different values.
     */
    public String getFiletype()
    {
        if (!TextUtils.isEmpty(this.fileType)){
            this.filetype = this.fileType;
        }
        return this.filetype;
    }

    public String getFolderId()
    {
        return this.folderId;
    }

    /**
     * Mirror of getFileName: name first, with fileName as the fallback when name is null or "".
     */
    public String getName()
    {
        if (TextUtils.isEmpty(this.name)){
            return this.fileName;
        }
        return this.name;
    }

    public String getOperateTime()
    {
        return this.operateTime;
    }

    /**
     * A non-empty folderId overrides the parentId field, e.g. folderId "37" returns 37 even if
     * parentId is 5; Integer.parseInt throws NumberFormatException when folderId is not a decimal
     * int.
     */
    public int getParentId()
    {
        if (!TextUtils.isEmpty(this.folderId)){
            return Integer.parseInt(this.folderId);
        }
        return this.parentId;
    }

    public long getReadStime()
    {
        return this.readStime;
    }

    public long getSize()
    {
        return this.size;
    }

    public int getType()
    {
        return this.type;
    }

    public String getUpdateTime()
    {
        return this.updateTime;
    }

    public String getUploadTime()
    {
        return this.uploadTime;
    }

    public String getUploadUserName()
    {
        return this.uploadUserName;
    }

    public String getUploadUserNameCh()
    {
        return this.uploadUserNameCh;
    }

    public int getUserId()
    {
        return this.userId;
    }

    public void setCollectionId(int collectionId)
    {
        this.collectionId = collectionId;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public void setFileFolderId(String fileFolderId)
    {
        this.fileFolderId = fileFolderId;
    }

    public void setFileId(String fileId)
    {
        this.fileId = fileId;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setFileType(String fileType)
    {
        this.fileType = fileType;
    }

    public void setFiletype(String filetype)
    {
        this.filetype = filetype;
    }

    /**
     * Also changes what getParentId returns, since a non-empty folderId takes precedence over
     * parentId.
     */
    public void setFolderId(String folderId)
    {
        this.folderId = folderId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOperateTime(String operateTime)
    {
        this.operateTime = operateTime;
    }

    /**
     * Has no effect on getParentId while folderId is non-empty.
     */
    public void setParentId(int parentId)
    {
        this.parentId = parentId;
    }

    public void setReadStime(long readStime)
    {
        this.readStime = readStime;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public void setUploadTime(String uploadTime)
    {
        this.uploadTime = uploadTime;
    }

    public void setUploadUserName(String uploadUserName)
    {
        this.uploadUserName = uploadUserName;
    }

    public void setUploadUserNameCh(String uploadUserNameCh)
    {
        this.uploadUserNameCh = uploadUserNameCh;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }
}
