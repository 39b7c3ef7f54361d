package com.mivabex.sdk.pdf;

import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.OFDException;

import java.util.Calendar;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a reading bookmark of a document, read
 * from and written to the file (DocContent); the reader adds and removes them.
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

    /** The date of a time in milliseconds, in this device's time zone. */
    static DateTime date(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int offset = c.getTimeZone().getOffset(millis) / 60000;
        try {
            DateTime dateTime = new DateTime();
            dateTime.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND), (short) (offset / 60), Math.abs(offset % 60));
            return dateTime;
        } catch (OFDException e) {
            return null;
        }
    }
}
