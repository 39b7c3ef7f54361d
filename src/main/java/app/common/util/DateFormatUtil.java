/*
 * Formats a millisecond timestamp using a caller-supplied pattern, extending an inherited date
 * helper.
 */
package app.common.util;

import com.mivabex.sdk.utils.MyDateUtils;

import java.text.SimpleDateFormat;

public class DateFormatUtil extends MyDateUtils {

    public static String formatDate(long time,String format) {
        // A new formatter is created on each call, so concurrent callers never share one instance.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(time);
    }

}
