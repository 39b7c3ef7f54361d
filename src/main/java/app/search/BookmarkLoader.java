/*
 * Reads the reading bookmarks of the document shown in a viewer into a reusable list of Bookmark2
 * values, each holding a page index, a title and a date. The constructor fills the list at once.
 * Calling loadBookmarks again refreshes the same list in place and also updates the doc field.
 */
package app.search;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.ReadingBookmark;

import java.util.ArrayList;

public class BookmarkLoader {
    /**
     * Final and handed out to callers, so each reload clears and refills this same list rather
     * than replacing it.
     */
    public final ArrayList<Bookmark2> bookmarks;
    public OFDViewCtrl viewCtrl;
    public PDFDoc doc;

    public BookmarkLoader(OFDViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
        this.bookmarks = new ArrayList<>();
        loadBookmarks(this.viewCtrl);
    }

    /**
     * Returns null when the viewer has no document, leaving the list's previous content untouched.
     * On an SDK error it returns whatever entries were added before the failure.
     */
    public ArrayList<Bookmark2> loadBookmarks(OFDViewCtrl viewCtrl) {
        try {
            doc = viewCtrl.getDoc();
            if (doc == null) {
                return null;
            }
            bookmarks.clear();
            int count = doc.getReadingBookmarkCount();
            for (int i = 0; i < count; i++) {
                ReadingBookmark readingBookmark = doc.getReadingBookmark(i);
                if (readingBookmark == null) continue;
                // Tries the date with false first and falls back to true only when that gives
                // null.
                DateTime date = readingBookmark.getDateTime(false);
                if (date == null) {
                    date = readingBookmark.getDateTime(true);
                }
                LogUtil.d("readingBookmark", "readingBookmark.getPageIndex()" +
                        readingBookmark.getPageIndex());
                LogUtil.d("readingBookmark", "readingBookmark.getTitle()" +
                        readingBookmark.getTitle());
                LogUtil.d("readingBookmark", "readingBookmark.getDateTime()" +
                        AppDmUtil.getLocalDateString(readingBookmark.getDateTime(true)));
                Bookmark2 bookmark = new Bookmark2(readingBookmark.getPageIndex(), readingBookmark.getTitle(), date);
                bookmarks.add(bookmark);
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return bookmarks;
    }

    public static class Bookmark2 {

        public String title;
        public DateTime dateTime;
        /**
         * The page index is fixed at construction, while the title and date stay public and can be
         * changed.
         */
        public final int pageIndex;

        public Bookmark2(int pageIndex, String title, DateTime dateTime) {
            this.title = title;
            this.pageIndex = pageIndex;
            this.dateTime = dateTime;
        }

        public DateTime getDateTime() {
            return dateTime;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public String getTitle() {
            return title;
        }
    }
}
