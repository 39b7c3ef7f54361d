/*
 * Compares a file with an asset in two stages. It first checks that the file exists and matches
 * the asset size from AssetsUtils. Only then does it stream the asset through MD5 and compare the
 * hex digest, ignoring case, with MD5Utils' digest of the file.
 */
package com.mivabex.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Tells whether a file on disk is an unchanged copy of an asset: same size, then same MD5.
 */
public class AssetFileChecker {

    public static boolean isSameAsAsset(Context context, String assetPath, File file) {
        // Checking the size first skips hashing entirely when the lengths differ.
        if (!file.isFile() || file.length() != AssetsUtils.getFileSize(context, assetPath)) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return MD5Utils.toHex(digest.digest()).equalsIgnoreCase(MD5Utils.getFileMd5(file));
        } catch (IOException | NoSuchAlgorithmException e) {
            // An unreadable asset or an unavailable MD5 algorithm answers false rather than
            // throwing.
            return false;
        }
    }
}
