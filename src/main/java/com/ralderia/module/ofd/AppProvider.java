/*
 * Builds file-system paths for fonts and seal data: fixed folders on external storage, a folder
 * under the app's private files directory, and the app folder's Fonts directory.
 * getExtFontListByPath joins the font files found there into one asterisk-separated string with
 * the NotoSansSC-Regular file first. getExtFontList returns only that one file's path, or an empty
 * string when it is absent.
 */
package com.ralderia.module.ofd;

import android.os.Environment;

import com.ralderia.app.AppInstance;
import com.ralderia.app.util.AppFileUtil;

import java.io.File;

public class AppProvider {
    public static String getExtFontList() {
        String fontPath = AppFileUtil.getAppFolder() + File.separator + "Fonts" + File.separator + "NotoSansSC-Regular.otf";
        if (new File(fontPath).exists()) {
            return fontPath;
        }
        return "";
    }

    public static String getExtOFDFontFolder() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FxkpOFD/app" + File.separator + "Fonts" + File.separator;
    }

    public static String getExtFontFolder() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Fonts" + File.separator;
    }

    public static String getSealFolder() {
        // Seal data lives under the app's internal files directory rather than on external
        // storage.
        return AppInstance.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "seal" + File.separator + "sealprovider" + File.separator;
    }

    public static String getExtFontListByPath() {
        String extFontPath = AppFileUtil.getAppFolder() + File.separator + "Fonts";
        File[] files = new File(extFontPath).listFiles();
        // listFiles returns null when the folder is missing or is not a directory, so the result
        // is then an empty string.
        if (files == null) {
            return "";
        }
        // Move the default font to the front of the list
        int i = 0;
        // The first name containing the default font name is swapped with index 0; for example
        // [a.ttf, NotoSansSC-Regular.otf, b.ttc] becomes [NotoSansSC-Regular.otf, a.ttf, b.ttc].
        while (true) {
            if (i >= files.length) {
                break;
            }
            if (files[i].getName().contains("NotoSansSC-Regular")) {
                if (i != 0) {
                    File f = files[i];
                    files[i] = files[0];
                    files[0] = f;
                }
                break;
            } else {
                i++;
            }
        }
        String result = "";
        for (int i2 = 0; i2 < files.length; i2++) {
            File f2 = files[i2];
            // Subdirectories are skipped.
            if (f2.isFile()) {
                String fontFileStr = f2.getAbsolutePath();
                String pext = getExtensionName(fontFileStr);
                // The extension match ignores case, so "A.TTF" is kept, while a file such as
                // "notes.txt" is dropped.
                if (pext.equalsIgnoreCase("ttf") || pext.equalsIgnoreCase("ttc") || pext.equalsIgnoreCase("otf")) {
                    if (result == "") {
                        result = fontFileStr;
                    } else {
                        result += "*" + fontFileStr;
                    }
                }
            }
        }
        return result;
    }

    public static String getExtensionName(String filename) {
        if (filename == null || filename.length() <= 0) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        // Returns "" when there is no dot or the dot is the last character: "font.otf" gives
        // "otf", "font." gives "", and "a.tar.gz" gives "gz".
        if (dot <= -1 || dot >= filename.length() - 1) {
            return "";
        }
        return filename.substring(dot + 1);
    }
}
