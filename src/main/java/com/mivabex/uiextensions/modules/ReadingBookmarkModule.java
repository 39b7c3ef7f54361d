/*
 * Every call fetches the document from the view control again and scans its reading bookmarks in
 * order. find is the shared lookup, so checking, adding and removing all act on the first bookmark
 * whose page index matches. The forms without a page act on the view control's current page.
 */
package com.mivabex.uiextensions.modules;

import android.app.Activity;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.ReadingBookmark;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.R;

/**
 * The reader's page bookmarks ("Bookmark Module"): the document's reading bookmarks, one per
 * marked page, kept in page order.
 */
public class ReadingBookmarkModule implements Module {
    public Activity activity;
    public OFDViewCtrl viewCtrl;

    public ReadingBookmarkModule(Activity activity, OFDViewCtrl viewCtrl) {
        this.activity = activity;
        this.viewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "Bookmark Module";
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    @Override
    public boolean unloadModule() {
        return true;
    }

    public boolean isReadingBookmarkPage() {
        return isReadingBookmarkPage(viewCtrl.getCurrentPage());
    }

    public boolean isReadingBookmarkPage(int pageIndex) {
        return find(pageIndex) != null;
    }

    /**
     * Marks the current page; false when it is marked already or no document is open.
     */
    public boolean addReadingBookmark() {
        return addReadingBookmark(viewCtrl.getCurrentPage());
    }

    public boolean addReadingBookmark(int pageIndex) {
        PDFDoc doc = viewCtrl.getDoc();
        // With no document, or a mark already on the page, nothing is added, which keeps one
        // bookmark per page.
        if (doc == null || find(pageIndex) != null) {
            return false;
        }
        try {
            // The loop moves past every bookmark of an earlier page to keep page order, e.g. with
            // marks on page indexes 2, 5 and 9, adding 6 inserts at position 2.
            int position = 0;
            while (position < doc.getReadingBookmarkCount() && doc.getReadingBookmark(position).getPageIndex() < pageIndex) {
                position++;
            }
            // The title uses the page number counted from 1, so page index 0 gets the number 1.
            doc.insertReadingBookmark(position, activity.getString(R.string.rd_bookmark_page_title, pageIndex + 1), pageIndex);
            return true;
        } catch (OFDException e) {
            LogUtil.exception("ReadingBookmarkModule", e);
            return false;
        }
    }

    public boolean removeReadingBookmark() {
        return removeReadingBookmark(viewCtrl.getCurrentPage());
    }

    public boolean removeReadingBookmark(int pageIndex) {
        ReadingBookmark bookmark = find(pageIndex);
        // When no document is open, find returns null, so the document is never asked to remove
        // anything.
        return bookmark != null && viewCtrl.getDoc().removeReadingBookmark(bookmark);
    }

    public final ReadingBookmark find(int pageIndex) {
        PDFDoc doc = viewCtrl.getDoc();
        if (doc == null) {
            return null;
        }
        try {
            // The count is read on each pass; a read error is logged and treated as not found.
            for (int i = 0; i < doc.getReadingBookmarkCount(); i++) {
                ReadingBookmark bookmark = doc.getReadingBookmark(i);
                if (bookmark != null && bookmark.getPageIndex() == pageIndex) {
                    return bookmark;
                }
            }
        } catch (OFDException e) {
            LogUtil.exception("ReadingBookmarkModule", e);
        }
        return null;
    }
}
