/*
 * Copies files out of the APK assets into the file system and answers simple questions about asset
 * paths. Both copy overloads walk the asset tree recursively. A path whose AssetManager.list has
 * entries is treated as a directory, mirrored with mkdirs and descended into; an empty listing is
 * treated as a single file and streamed out. The four-argument form also skips files already on
 * disk unless forced. Every failure is only printed, never thrown.
 */
package com.mivabex.sdk.utils;

import android.content.Context;

import com.mivabex.sdk.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * Public and non-final, so the log tag can be changed from anywhere.
     */
    public static String TAG = "AssetsUtils";

    public static void copyFilesFromAssets(Context context, String assetsPath, String savePath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            String[] fileNames = context.getAssets().list(assetsPath);//获取assets目录下的所有文件及目录名

            // An empty listing also comes from an asset directory with no entries. That path then
            // takes the file branch, where open throws and the error is only printed.
            if (fileNames.length > 0) {//如果是目录
                File file = new File(savePath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName2 : fileNames) {
                    // Each recursive call opens and closes its own streams in its own finally
                    // block, so the outer call's streams stay null on the directory branch.
                    copyFilesFromAssets(context, assetsPath + "/" + fileName2, savePath + "/" + fileName2);
                }
            } else {//如果是文件
                inputStream = context.getAssets().open(assetsPath);
                // FileOutputStream replaces any existing file and needs the parent directory to
                // exist. In a recursive copy, the caller's mkdirs created that parent.
                fileOutputStream = new FileOutputStream(new File(savePath));
                byte[] buffer = new byte[1024];
                int byteCount;
                // Copies in 1024-byte chunks. read returns -1 only at end of stream, and the count
                // written may be shorter than the buffer.
                while ((byteCount = inputStream.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fileOutputStream.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fileOutputStream.flush();//刷新缓冲区
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param context
     * @param assetsPath
     * @param savePath
     * @param isForceCoverage 是否强制覆盖本地文件。规则是若不存在就进行拷贝。
     */
    public static void copyFilesFromAssets(Context context, String assetsPath, String savePath, boolean isForceCoverage) {
        LogUtil.d(TAG, "copyFilesFromAssets(Context context, String assetsPath, String savePath,boolean isForceCoverage)==" + isForceCoverage);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            /**
             *  获取assets目录下的所有文件及目录名
             */
            String[] fileNames = context.getAssets().list(assetsPath);
            if (fileNames.length > 0) {//如果是目录
                File file = new File(savePath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName2 : fileNames) {
                    copyFilesFromAssets(context, assetsPath + "/" + fileName2, savePath + "/" + fileName2, isForceCoverage);
                }
            } else {//如果是文件
                LogUtil.d(TAG, "文件名称：" + assetsPath);
                LogUtil.d(TAG, "savePath==" + savePath);
                File file = new File(savePath);

                // With isForceCoverage the old file is deleted first. If that delete fails, the
                // file still exists and the check below skips the copy.
                if (isForceCoverage && file.exists()) {
                    file.delete();
                }
                /**
                 * 如果已经存在。则不执行拷贝动作。
                 */
                if (file.exists()) {
                    // Returning from the try still runs finally, which finds both streams null and
                    // closes nothing.
                    return;
                }

                inputStream = context.getAssets().open(assetsPath);
                fileOutputStream = new FileOutputStream(new File(savePath));
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = inputStream.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fileOutputStream.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fileOutputStream.flush();//刷新缓冲区
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param context
     * @param assetsPath
     * @return 获得文件名
     */
    public static String getFileName(Context context, String assetsPath) {
        try {
            /**
             *  获取assets目录下的所有文件及目录名
             */
            String[] fileNames = context.getAssets().list(assetsPath);
            // Yields a name only when the listing has exactly one entry, for example a folder
            // holding a single file. A file path lists no entries and so returns null.
            if (fileNames == null || fileNames.length != 1) {
                return null;
            }
            return fileNames[0];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static long getFileSize(Context context, String assetsPath) {
        long size = 0;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetsPath);
            // The size is whatever available() reports on the opened asset stream. If opening
            // fails, the result stays 0.
            size = inputStream.available();      //字节byte为单位
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }
}
