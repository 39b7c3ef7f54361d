/*
 * Holds one attachment entry shown as a file item: name, path, size, file spec, modification date,
 * page index and display flags, all as public mutable fields with no behavior of its own.
 */
package com.mivabex.uiextensions.modules.attachment;

import app.files.model.FileItem2;

import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.FileSpec;

import java.util.ArrayList;

public class RD_AttachmentItem extends FileItem2 {
    public int mIndex;
    public ArrayList<Integer> mIndexItem;
    public ArrayList<Integer> mPositionItem;

    public String mFileName;

    public String mFilePath;
    public int mFileSize;

    public boolean mbShowLabel;
    public boolean mbShowMoreMenu;
    public FileSpec mFileSpec;

    public boolean mbAnnot;
    public DateTime mModifyDate;
    public boolean mbNotShared;

    public String mCUserID;
    public int mPageIndex;

    public String mNM;

    public String mAuthor;

    public String mContents;
}
