package com.mivabex.sdk.pdf;

import com.mivabex.sdk.common.DateTime;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a reading bookmark of a document. The
 * stand-in reads none from files; the reader adds and removes them.
 */
public class ReadingBookmark {
    public String title;
    public int pageIndex;
    public DateTime created;

    public String getTitle() {
        return title;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public DateTime getDateTime(boolean creation) {
        return created;
    }
}
