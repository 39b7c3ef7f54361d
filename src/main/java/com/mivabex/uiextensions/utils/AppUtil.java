package com.mivabex.uiextensions.utils;

import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the reader's UI: double-click guard, storage root, author names, dates and
 * sizes for display.
 */
public class AppUtil {
    public static final String AUTHOR_SEPARATOR = "|";
    public static long lastClickTime;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClickForTime(500);
    }

    /**
     * True when the previous click came less than the given milliseconds ago.
     */
    public static synchronized boolean isFastDoubleClickForTime(long interval) {
        long now = SystemClock.elapsedRealtime();
        long delta = now - lastClickTime;
        if (lastClickTime != 0 && delta >= 0 && delta < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The annotation author: the user's name and an id that tells users of the same name apart.
     */
    public static String packageAuthor(String name, String id) {
        return name + AUTHOR_SEPARATOR + id;
    }

    /**
     * The name part of an author made by packageAuthor; any other author as it is.
     */
    public static String parseAuthorName(String author) {
        if (author == null) {
            return "";
        }
        int index = author.lastIndexOf(AUTHOR_SEPARATOR);
        return index < 0 ? author : author.substring(0, index);
    }

    public static String replaceBlank(String text) {
        return text == null ? "" : text.replaceAll("[\t\r\n]+", " ");
    }

    public static int getInversionColor(int color) {
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    public static String getFileName(String path) {
        return TextUtils.isEmpty(path) ? "" : new File(path).getName();
    }

    public static String getFileFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String formatFileSize(long size) {
        return fileSizeToString(size);
    }

    public static String fileSizeToString(long size) {
        DecimalFormat format = new DecimalFormat("0.##");
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + " KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + " MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + " GB";
    }
}
