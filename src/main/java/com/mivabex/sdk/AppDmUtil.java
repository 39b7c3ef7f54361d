/*
 * Static helpers with no shared state: unique ids, conversion between the engine's DateTime and
 * Java dates, changes of opacity scale, rectangle conversions, and blending a colour over white.
 */
package com.mivabex.sdk;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.OFDException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Small conversions the annotation code shares: ids, document dates, opacity and rectangles.
 */
public class AppDmUtil {

    /**
     * A new unique id; the given prefix, when not null, goes in front.
     */
    public static String randomUUID(String prefix) {
        String uuid = UUID.randomUUID().toString();
        // With prefix "a-", the result is "a-" followed by the 36-character UUID.
        return prefix == null ? uuid : prefix + uuid;
    }

    /**
     * Now, as a document date with the local offset from UTC.
     */
    public static DateTime currentDateToDocumentDate() {
        Calendar c = Calendar.getInstance();
        // The offset is in minutes: UTC+5:30 gives 330, so the hour part is 5 and the minute part
        // is 30; UTC-5:30 gives -330, so the hour part is -5 and the minute part is 30.
        int offset = TimeZone.getDefault().getOffset(c.getTimeInMillis()) / 60000;
        try {
            DateTime dateTime = new DateTime();
            // Calendar months count from 0, so 1 is added.
            dateTime.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                    c.get(Calendar.MILLISECOND), (short) (offset / 60), Math.abs(offset % 60));
            return dateTime;
        } catch (OFDException e) {
            // A failed set yields null instead of an exception.
            return null;
        }
    }

    public static Date documentDateToJavaDate(DateTime dateTime) {
        if (dateTime == null) {
            return null;
        }
        try {
            // A UTC calendar is cleared first, so the result does not depend on the current time;
            // milliseconds are dropped.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.clear();
            c.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(), dateTime.getHour(),
                    dateTime.getMinute(), dateTime.getSecond());
            // The minute part takes the sign of the hour part: an offset of -5:30 gives -330
            // minutes, and +8:00 gives 480.
            int offset = dateTime.getUTHourOffset() * 60 + (dateTime.getUTHourOffset() < 0 ? -1 : 1) * dateTime.getUTMinuteOffset();
            // Subtracting the offset turns local time into UTC: 12:00 at +8:00 becomes 04:00 UTC.
            c.add(Calendar.MINUTE, -offset);
            return c.getTime();
        } catch (OFDException e) {
            return null;
        }
    }

    /**
     * The document date in local time, "yyyy-MM-dd HH:mm:ss"; "" when there is none.
     */
    public static String getLocalDateString(DateTime dateTime) {
        Date date = documentDateToJavaDate(dateTime);
        // The formatter uses the device's default time zone, which gives local time.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    public static int opacity100To255(int opacity) {
        // Rounds to the nearest integer: 50 gives 127.5 + 0.5, which is 128.
        return (int) (opacity / 100.0f * 255 + 0.5f);
    }

    public static int opacity255To100(int opacity) {
        // Reverses the scale: 128 gives 50.2 + 0.5, which truncates to 50, so 50 survives a round
        // trip.
        return (int) (opacity / 255.0f * 100 + 0.5f);
    }

    public static Rect rectFToRect(RectF rectF) {
        // Each edge is truncated toward zero, so 1.7 becomes 1 and -1.7 becomes -1.
        return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }

    public static RectF rectToRectF(Rect rect) {
        return new RectF(rect);
    }

    /**
     * The colour as laid over white with the given opacity (0-255).
     */
    public static int calColorByMultiply(int color, int opacity) {
        // At opacity 255 the channel is unchanged, and at 0 it is white. A channel of 0 at opacity
        // 128 gives 255 - 255*128/255 = 127.
        int r = 255 - (255 - Color.red(color)) * opacity / 255;
        int g = 255 - (255 - Color.green(color)) * opacity / 255;
        int b = 255 - (255 - Color.blue(color)) * opacity / 255;
        return Color.rgb(r, g, b);
    }
}
