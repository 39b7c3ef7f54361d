package com.ralderia.app.util;

import android.os.Environment;

import java.io.File;

/**
 * File names and the program's folder on shared storage.
 */
public class AppFileUtil {
    /**
     * The part of the path after its last '/', or the whole path when it has none.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getAppFolder() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FxkpOFD/app";
    }
}
