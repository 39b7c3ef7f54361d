package com.mivabex.uiextensions.filebrowser.imp;

/**
 * One row of the file browser. The listing code fills it: type 65552 is a folder (or a storage
 * volume), 65537 a file; size and date are display texts.
 */
public class FileItem {
    public String parentPath;
    public String path;
    public String name;
    public String size;
    public String date;
    public long lastModifyTime;
    public int type;
}
