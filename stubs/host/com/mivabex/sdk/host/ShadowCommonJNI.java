/*
 * Every native call finds its object in HandleTable by the long handle. Fonts are one-element
 * String arrays holding the name, and dates are nine ints in order from year to minute offset.
 * Default appearances are four doubles: flags, font handle, size and colour. Embedded files are
 * FileData, and paths are lists of {x, y, type} triples. A file's reader uses the file's own
 * handle, so FileRead calls read the same bytes; readBlock copies at most size bytes from offset
 * and gives 0 past the end. Text width in this stub is measured by Android Paint at the given
 * size, and the font name is not used.
 */
package com.mivabex.sdk.host;

import android.graphics.Paint;
import android.graphics.PointF;

import com.mivabex.sdk.common.CommonJNI;
import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.DefaultAppearance;
import com.mivabex.sdk.common.FileData;
import com.mivabex.sdk.common.FileRead;
import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.Font;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.pdf.DocContent;
import com.mivabex.sdk.pdf.HandleTable;
import com.mivabex.sdk.pdf.PDFDoc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind CommonJNI: the library start
 * (which refuses every licence), fonts, dates, embedded files, paths and default appearances,
 * kept in the stand-in engine's handle table (stubs/java HandleTable).
 */
@Implements(CommonJNI.class)
public class ShadowCommonJNI {
    private static final String[] STANDARD_FONTS = {"Courier", "Courier-Bold", "Courier-BoldOblique", "Courier-Oblique",
            "Helvetica", "Helvetica-Bold", "Helvetica-BoldOblique", "Helvetica-Oblique", "Times-Roman", "Times-Bold",
            "Times-BoldItalic", "Times-Italic", "Symbol", "ZapfDingbats"};

    @Implementation
    protected static String Library_getVersion() {
        return "rdk host stand-in";
    }

    /** The licence is refused, whatever the serial number. */
    @Implementation
    protected static int Library_init(String sn, String key) {
        return OFDException.e_errInvalidLicense;
    }

    @Implementation
    protected static int Library_reinit() {
        return OFDException.e_errInvalidLicense;
    }

    @Implementation
    protected static int Library_checkReader() {
        return OFDException.e_errInvalidLicense;
    }

    @Implementation
    protected static int Library_addDefaultFinalFont(String path) {
        return new File(path).isFile() ? 0 : OFDException.e_errFile;
    }

    @Implementation
    protected static int Library_addExtFont(String path) {
        return new File(path).isFile() ? 0 : OFDException.e_errFile;
    }

    @Implementation
    protected static boolean Library_setIconPath(String path) {
        return true;
    }

    @Implementation
    protected static float Library_getLineWidth(String fontName, String text, float size) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        return paint.measureText(text);
    }

    /** Whether the font file has a glyph for every character of the text. */
    @Implementation
    protected static boolean Font_HasCharcode(String path, String text) {
        try {
            return java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new File(path)).canDisplayUpTo(text) == -1;
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    protected static boolean Font_HasCharcode2(String path, String text) {
        return Font_HasCharcode(path, text);
    }

    @Implementation
    protected static long Font_create(String path, long dataBuf, int len, int charset) {
        String name = new File(path).getName();
        return HandleTable.put(new String[]{name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name});
    }

    @Implementation
    protected static long Font_createStandard(int id) {
        return id < 0 || id >= STANDARD_FONTS.length ? 0 : HandleTable.put(new String[]{STANDARD_FONTS[id]});
    }

    @Implementation
    protected static String Font_getName(long h, Font f) {
        return HandleTable.<String[]>get(h)[0];
    }

    @Implementation
    protected static long new_DateTime() {
        return HandleTable.put(new int[9]);
    }

    @Implementation
    protected static void DateTime_set(long h, DateTime d, int year, int month, int day, int hour, int minute, int second, int ms, short hourOffset, int minuteOffset) {
        int[] v = HandleTable.get(h);
        int[] n = {year, month, day, hour, minute, second, ms, hourOffset, minuteOffset};
        System.arraycopy(n, 0, v, 0, 9);
    }

    @Implementation
    protected static int DateTime_year_get(long h, DateTime d) {
        return HandleTable.<int[]>get(h)[0];
    }

    @Implementation
    protected static void DateTime_year_set(long h, DateTime d, int v) {
        HandleTable.<int[]>get(h)[0] = v;
    }

    @Implementation
    protected static int DateTime_month_get(long h, DateTime d) {
        return HandleTable.<int[]>get(h)[1];
    }

    @Implementation
    protected static void DateTime_month_set(long h, DateTime d, int v) {
        HandleTable.<int[]>get(h)[1] = v;
    }

    @Implementation
    protected static int DateTime_day_get(long h, DateTime d) {
        return HandleTable.<int[]>get(h)[2];
    }

    @Implementation
    protected static void DateTime_day_set(long h, DateTime d, int v) {
        HandleTable.<int[]>get(h)[2] = v;
    }

    @Implementation
    protected static int DateTime_hour_get(long h, DateTime d) {
        return HandleTable.<int[]>get(h)[3];
    }

    @Implementation
    protected static void DateTime_hour_set(long h, DateTime d, int v) {
        HandleTable.<int[]>get(h)[3] = v;
    }

    @Implementation
    protected static int DateTime_minute_get(long h, DateTime d) {
        return HandleTable.<int[]>get(h)[4];
    }

    @Implementation
    protected static void DateTime_minute_set(long h, DateTime d, int v) {
        HandleTable.<int[]>get(h)[4] = v;
    }

    @Implementation
    protected static int DateTime_second_get(long h, DateTime d) {
        return HandleTable.<int[]>get(h)[5];
    }

    @Implementation
    protected static void DateTime_second_set(long h, DateTime d, int v) {
        HandleTable.<int[]>get(h)[5] = v;
    }

    @Implementation
    protected static int DateTime_milliseconds_get(long h, DateTime d) {
        return HandleTable.<int[]>get(h)[6];
    }

    @Implementation
    protected static void DateTime_milliseconds_set(long h, DateTime d, int v) {
        HandleTable.<int[]>get(h)[6] = v;
    }

    @Implementation
    protected static short DateTime_UTHourOffset_get(long h, DateTime d) {
        return (short) HandleTable.<int[]>get(h)[7];
    }

    @Implementation
    protected static void DateTime_UTHourOffset_set(long h, DateTime d, short v) {
        HandleTable.<int[]>get(h)[7] = v;
    }

    @Implementation
    protected static int DateTime_UTMinuteOffset_get(long h, DateTime d) {
        return HandleTable.<int[]>get(h)[8];
    }

    @Implementation
    protected static void DateTime_UTMinuteOffset_set(long h, DateTime d, int v) {
        HandleTable.<int[]>get(h)[8] = v;
    }

    @Implementation
    protected static long new_DefaultAppearance() {
        return HandleTable.put(new double[]{0, 0, 12, 0xFF000000L});
    }

    @Implementation
    protected static void DefaultAppearance_set(long h, DefaultAppearance d, long flags, long font, Font f, float size, long color) {
        double[] v = HandleTable.get(h);
        v[0] = flags;
        v[1] = font;
        v[2] = size;
        v[3] = color;
    }

    @Implementation
    protected static long DefaultAppearance_flags_get(long h, DefaultAppearance d) {
        return (long) HandleTable.<double[]>get(h)[0];
    }

    @Implementation
    protected static void DefaultAppearance_flags_set(long h, DefaultAppearance d, long v) {
        HandleTable.<double[]>get(h)[0] = v;
    }

    @Implementation
    protected static long DefaultAppearance_font_get(long h, DefaultAppearance d) {
        return (long) HandleTable.<double[]>get(h)[1];
    }

    @Implementation
    protected static void DefaultAppearance_font_set(long h, DefaultAppearance d, long v, Font f) {
        HandleTable.<double[]>get(h)[1] = v;
    }

    @Implementation
    protected static float DefaultAppearance_fontSize_get(long h, DefaultAppearance d) {
        return (float) HandleTable.<double[]>get(h)[2];
    }

    @Implementation
    protected static void DefaultAppearance_fontSize_set(long h, DefaultAppearance d, float v) {
        HandleTable.<double[]>get(h)[2] = v;
    }

    @Implementation
    protected static long DefaultAppearance_textColor_get(long h, DefaultAppearance d) {
        return (long) HandleTable.<double[]>get(h)[3];
    }

    @Implementation
    protected static void DefaultAppearance_textColor_set(long h, DefaultAppearance d, long v) {
        HandleTable.<double[]>get(h)[3] = v;
    }

    @Implementation
    protected static long FileSpec_create(long doc, PDFDoc d) {
        FileData data = new FileData();
        data.doc = d;
        return HandleTable.put(data);
    }

    @Implementation
    protected static boolean FileSpec_embed(long h, FileSpec f, String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            HandleTable.<FileData>get(h).data = DocContent.readAll(in);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected static boolean FileSpec_isEmbedded(long h, FileSpec f) {
        return HandleTable.<FileData>get(h).data.length > 0;
    }

    @Implementation
    protected static String FileSpec_getFileName(long h, FileSpec f) {
        return HandleTable.<FileData>get(h).name;
    }

    @Implementation
    protected static void FileSpec_setFileName(long h, FileSpec f, String name) {
        HandleTable.<FileData>get(h).name = name;
    }

    @Implementation
    protected static String FileSpec_getDescription(long h, FileSpec f) {
        return HandleTable.<FileData>get(h).description;
    }

    @Implementation
    protected static void FileSpec_setDescription(long h, FileSpec f, String text) {
        HandleTable.<FileData>get(h).description = text;
    }

    @Implementation
    protected static long FileSpec_getFileSize(long h, FileSpec f) {
        return HandleTable.<FileData>get(h).data.length;
    }

    @Implementation
    protected static long FileSpec_getModifiedDateTime(long h, FileSpec f) {
        return HandleTable.<FileData>get(h).modified;
    }

    @Implementation
    protected static void FileSpec_setModifiedDateTime(long h, FileSpec f, long date, DateTime d) {
        HandleTable.<FileData>get(h).modified = date;
    }

    @Implementation
    protected static long FileSpec_getCreationDateTime(long h, FileSpec f) {
        return HandleTable.<FileData>get(h).created;
    }

    @Implementation
    protected static void FileSpec_setCreationDateTime(long h, FileSpec f, long date, DateTime d) {
        HandleTable.<FileData>get(h).created = date;
    }

    @Implementation
    protected static long FileSpec_getAnnot(long h, FileSpec f) {
        return HandleTable.<FileData>get(h).annot;
    }

    @Implementation
    protected static void FileSpec_remove(long h, FileSpec f) {
        FileData data = HandleTable.get(h);
        if (data.doc instanceof PDFDoc) {
            ((PDFDoc) data.doc).deleteAttachment(f);
        }
    }

    /** The reader of an embedded file is the file's own handle. */
    @Implementation
    protected static long FileSpec_getFileRead(long h, FileSpec f) {
        return h;
    }

    @Implementation
    protected static long FileRead_getSize(long h, FileRead r) {
        return HandleTable.<FileData>get(h).data.length;
    }

    @Implementation
    protected static long FileRead_readBlock(long h, FileRead r, byte[] buffer, long offset, long size) {
        byte[] data = HandleTable.<FileData>get(h).data;
        int n = (int) Math.max(0, Math.min(size, data.length - offset));
        System.arraycopy(data, (int) offset, buffer, 0, n);
        return n;
    }

    @Implementation
    protected static long PDFPath_create() {
        return HandleTable.put(new ArrayList<float[]>());
    }

    private static List<float[]> path(long h) {
        return HandleTable.get(h);
    }

    /** Point types: 1 move to, 2 line to, 4 Bezier point. */
    @Implementation
    protected static boolean PDFPath_moveTo(long h, PDFPath p, PointF point) {
        return path(h).add(new float[]{point.x, point.y, 1});
    }

    @Implementation
    protected static boolean PDFPath_lineTo(long h, PDFPath p, PointF point) {
        return path(h).add(new float[]{point.x, point.y, 2});
    }

    @Implementation
    protected static boolean PDFPath_cubicBezierTo(long h, PDFPath p, PointF c1, PointF c2, PointF end) {
        path(h).add(new float[]{c1.x, c1.y, 4});
        path(h).add(new float[]{c2.x, c2.y, 4});
        return path(h).add(new float[]{end.x, end.y, 4});
    }

    @Implementation
    protected static int PDFPath_getPointCount(long h, PDFPath p) {
        return path(h).size();
    }

    @Implementation
    protected static PointF PDFPath_getPoint(long h, PDFPath p, int index) {
        float[] v = path(h).get(index);
        return new PointF(v[0], v[1]);
    }

    @Implementation
    protected static int PDFPath_getPointType(long h, PDFPath p, int index) {
        return (int) path(h).get(index)[2];
    }

    @Implementation
    protected static boolean PDFPath_setPoint(long h, PDFPath p, int index, PointF point, int type) {
        path(h).set(index, new float[]{point.x, point.y, type});
        return true;
    }

    @Implementation
    protected static boolean PDFPath_removePoint(long h, PDFPath p, int index) {
        path(h).remove(index);
        return true;
    }

    @Implementation
    protected static void PDFPath_clear(long h, PDFPath p) {
        path(h).clear();
    }
}
