/*
 * Bookmark entry on top of FileItem2 that adds a title and a DateTime, both null until set; the
 * setters keep the given references.
 */
package com.mivabex.uiextensions.fragment.bean;

import app.files.model.FileItem2;

import com.mivabex.sdk.common.DateTime;

public class ReadBookmarkItem extends FileItem2 {
    public String title;
    public DateTime dateTime;
    public DateTime getDateTime() {
        return dateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
