/*
 * Declares static JNI entry points whose bodies live in native code; the Java side only passes
 * arguments in and returns the native results.
 */
package com.ralderia.app.util;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;

public class AppNativeUtil {

    public static native String checkLicense(String osType, String licenseStr);

    public static native String decryptData(String dotKey, String fileName);

    public static native String encryptData(String dotKey, String fileName);

    public static native int drawPageEx(int nPageIndex, String externalFilePath, int nFileType, Bitmap bitmap, Point pageSize, Point dpi, int nFlag);

    /**
     * Both lists are passed by reference, so native code works on the caller's own list objects;
     * the int is whatever native code returns.
     */
    public static native int splitSentenceByLanguage(String textstr, ArrayList<String> stringarray, ArrayList<Integer> langarray);

    public static native boolean verifyRsaSign(String filePath, String keyFile, String sign);
}
