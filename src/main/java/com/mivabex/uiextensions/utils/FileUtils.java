package com.mivabex.uiextensions.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.mivabex.sdk.common.FileRead;
import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers of the reader: saving bytes and embedded files, deleting and clearing folders,
 * replacing a document by its saved copy, opening a file in another app.
 */
public class FileUtils {
    public static final String TAG = "FileUtils";

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Empties a folder and keeps it.
     */
    public static void clearFolder(String path) {
        if (!TextUtils.isEmpty(path)) {
            clearFolder(new File(path));
        }
    }

    public static void clearFolder(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * Makes the cache folder if it is missing.
     */
    public static void checkCacheFile(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static boolean saveFile(String path, byte[] data) {
        return saveFile(path, data, true);
    }

    /**
     * Writes the bytes to the path (its folder made if missing); with overwrite false an
     * existing file is kept.
     */
    public static boolean saveFile(String path, byte[] data, boolean overwrite) {
        File file = new File(path);
        if (file.exists() && !overwrite) {
            return true;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.exception(TAG, e);
            return false;
        }
    }

    /**
     * Writes Base64 text as the bytes it encodes.
     */
    public static boolean saveFile(String path, String base64Data) {
        return saveFile(path, Base64.decode(base64Data, Base64.DEFAULT));
    }

    /**
     * Writes the file embedded in the file spec to the path.
     */
    public static boolean saveFile(String path, FileSpec fileSpec) throws OFDException {
        FileRead read = fileSpec.getFileRead();
        int size = (int) read.getSize();
        byte[] data = new byte[size];
        read.readBlock(data, 0, size);
        return saveFile(path, data);
    }

    /**
     * Writes the embedded file into the folder under its own name; with overwrite false an
     * existing file is kept.
     */
    public static boolean saveFile(String folder, FileSpec fileSpec, boolean overwrite) throws OFDException {
        String path = folder + File.separator + new File(fileSpec.getFileName()).getName();
        if (new File(path).exists() && !overwrite) {
            return true;
        }
        return saveFile(path, fileSpec);
    }

    /**
     * The extension with its dot (".ofd"), or "" when the name has none.
     */
    public static String getSuffixFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index);
    }

    /**
     * Puts the newly written file over the file at filePath (the reader saves to a temporary
     * file first) and deletes the new file.
     */
    public static boolean replaceFile(String filePath, String newFilePath) {
        File newFile = new File(newFilePath);
        if (!newFile.exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(newFile); OutputStream out = new FileOutputStream(filePath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.exception(TAG, e);
            return false;
        }
        newFile.delete();
        return true;
    }

    /**
     * The path without the storage root, so that the same file named through /sdcard and
     * through the storage directory compares equal.
     */
    public static String deleteRootPath(String path) {
        if (path == null) {
            return "";
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (path.startsWith(root)) {
            return path.substring(root.length());
        }
        if (path.startsWith("/sdcard")) {
            return path.substring("/sdcard".length());
        }
        return path;
    }

    /**
     * Asks another app to open the file; false when no app can.
     */
    public static boolean openFileByAPP(Context context, String path) {
        File file = new File(path);
        String extension = getSuffixFile(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.isEmpty() ? "" : extension.substring(1).toLowerCase(Locale.ROOT));
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            LogUtil.exception(TAG, e);
            return false;
        }
    }

    /**
     * Splits a reflowed HTML file into one file per page (each <div class="page"> section, kept
     * with the file's head) next to it, named "<name>_<n>.html", and returns their paths in page
     * order. A file without page sections is returned alone; an unreadable one gives an empty list.
     */
    public static java.util.ArrayList<String> htmlContentPaginate(Context context, String htmlPath) {
        java.util.ArrayList<String> pages = new java.util.ArrayList<>();
        if (TextUtils.isEmpty(htmlPath)) {
            return pages;
        }
        File source = new File(htmlPath);
        String html;
        try (InputStream in = new FileInputStream(source)) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            html = bytes.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.exception("FileUtils", e);
            return pages;
        }
        String marker = "<div class=\"page\">";
        int first = html.indexOf(marker);
        if (first < 0) {
            pages.add(htmlPath);
            return pages;
        }
        String head = html.substring(0, first);
        String base = source.getName().endsWith(".html") ? source.getName().substring(0, source.getName().length() - 5) : source.getName();
        int start = first;
        int index = 0;
        while (start >= 0) {
            int next = html.indexOf(marker, start + marker.length());
            int end = next >= 0 ? next : html.lastIndexOf("</body>");
            if (end < start) {
                end = html.length();
            }
            File page = new File(source.getParentFile(), base + "_" + index + ".html");
            try (OutputStream out = new FileOutputStream(page)) {
                out.write((head + html.substring(start, end) + "</body></html>\n").getBytes("UTF-8"));
                pages.add(page.getAbsolutePath());
            } catch (IOException e) {
                LogUtil.exception("FileUtils", e);
            }
            start = next;
            index++;
        }
        return pages;
    }

    /**
     * Would pack a document saved from an .sofd (sourcePath) back into an envelope at targetPath.
     * The SDK's envelope natives (OfdEnvelop) parse, verify and decrypt envelopes but write none,
     * so nothing is written: the saved document stays at sourcePath. Returns whether an envelope
     * was written.
     */
    public static boolean doSofdSave(String sourcePath, String originalSofdPath, String targetPath,
                                     boolean fromLocal, boolean closing) {
        LogUtil.d(TAG, "no envelope writer in the SDK: " + sourcePath + " kept, " + targetPath + " not written");
        return false;
    }
}
