/*
 * Builds the paths the SDK uses on Android storage, rooted in four places: the app's internal
 * files directory, its external cache directory, a folder under the shared external storage root,
 * and a removable SD card found by reflection. Most getters return a directory and create it with
 * mkdirs when missing, while get3Path, getIconPath, getThumbnailCachePath,
 * getThumbnailCacheFilePath and getTextReflowCache only build the File. Per-document caches are
 * keyed by a file key. The delete helpers rebuild the same paths the getters produce, so both
 * sides must keep the same naming.
 */
package com.mivabex.sdk.utils;

import android.content.Context;
import android.graphics.RectF;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.mivabex.sdk.Constants;
import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.OFDException;

import security.keys.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Android 获取缓存目录的封装
 */

public class AppStorageManager {

    /**
     * 获取应用的内部存储目录，存放只属于当前的数据
     * 内部存储始终可用，在此存储中保存文件时，默认情况下，只有您的应用可以访问这些文件。
     * 当用户卸载 APP 时，会同时清除内部存储中的文件
     *
     * @return /data/data/%package_name%/files/ 目录
     */
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * @return 外部存储中当前类型的私有文件的路径
     */
    public static File getExternalFileDir(Context context, String type) {
        return context.getExternalFilesDir(type);
    }

    /**
     * @return 内部存储的内建临时文件目录
     * 默认 /data/data/%package_name%/cache/
     */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * @return 外部存储中 SDK 的根目录
     */
    public static String getExtDir() {
        // The File is turned into its path string by concatenation. The result already ends in
        // /mrsdk, which is why callers below produce paths such as
        // <root>/FxkpOFD/mrsdk/mrsdk/tmpFile.
        return Environment.getExternalStorageDirectory() + "/FxkpOFD/mrsdk";
    }

    /**
     * @return 可移除SD卡上的临时文件目录
     */
    public static File getExternalSdCardTmpFileStr(Context context) {
        // When no removable card is found the helper returns null, and the concatenation then
        // yields the relative path null/mrsdk/tmpFile.
        File file = new File(getAppRootOfSdCardRemovable(context) + "/mrsdk/tmpFile");
        if (!file.exists()) {
            // The result of mkdirs is not checked, so the returned File may not exist if creation
            // fails. The same holds for every getter here that creates its directory.
            file.mkdirs();
        }
        return file;
    }

    /**
     * @return 内部存储的字体路径
     */
    public static File getDefaultFontFinalPath(Context context) {
        //内部存储
        File file = new File(getFilesDir(context) + "/mrsdk/defaultFontFinalPath");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * @return 内部存储的字体路径
     */
    public static File getExtFontPath(Context context) {
        //内部存储
        File file = new File(getFilesDir(context) + "/mrsdk/extFontPath");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * @return 提供临时的可用文件存储目录
     * 默认为内部存储路径
     */
    public static File getTmpFileStr(Context context) {
        //内部存储
        File file = new File(getFilesDir(context) + "/mrsdk/tmpFile");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * @return 提供临时的可用文件存储目录
     * 外部存储
     */
    public static File getExtTmpFile(Context context) {
        //外部存储
        File file = new File(getExtDir() + "/mrsdk/tmpFile");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * @return 外部缓存中重命名后的文件目录
     */
    public static File getExtRenameToFile(Context context) {
        //外部缓存
        File file = new File(context.getExternalCacheDir() + "/mrsdk/renameFile");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * @return 外部缓存中的印章临时目录
     */
    public static File getExternalSealTempPathStr(Context context) {
        //外部缓存
        File file = new File(context.getExternalCacheDir() + "/mrsdk/sealTempPath");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 外部缓存中的临时文件目录
     */
    public static File getExternalTmpFileStr(Context context) {
        //外部存储
        File file = new File(context.getExternalCacheDir() + "/mrsdk/tmpFile");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * @return 3D路径
     */
    public static File get3Path(Context context) {
        //内部存储
        return new File(getFilesDir(context) + "/mrsdk/3d/3dModelPath");
    }

    /**
     * @return 存放pic的路径(绝对路径) /sdcard/FxkpOFD/mrsdk/mrsdk/signPic
     */
    public static File getSignPicStr(Context context) {
        //外部存储
        File file = new File(getExtDir() + "/mrsdk/signPic");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * @return 图章路径
     */
    public static File getStampPicPath(Context context) {
        //外部存储
        File file = new File(getExternalTmpFileStr(context).getAbsolutePath() + "/mrsdk/StampPic");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * @return psi路径
     */
    public static File getPsiBitmapPath(Context context) {
        //外部存储
        File file = new File(getExternalTmpFileStr(context).getAbsolutePath() + "/mrsdk/psiBitmap");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * 生成附件临时文件路径
     */
    public static String getFileAttachmentsCachePath(Context context, String fileMd5Key, FileSpec fileSpec) throws OFDException {
        // Attachments of one document share the folder named by fileMd5Key. That folder is not
        // created here.
        String baseDir = getExternalTmpFileStr(context) + "/FileAttachments/" + fileMd5Key;
        String path = baseDir + "/" + fileSpec.getFileName();
        try {
            // Both paths are canonicalized so that .. segments and links are resolved before
            // comparing. A file name such as ../../a.txt resolves outside baseDir and is rejected.
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // The appended separator requires the target to lie strictly inside baseDir. An empty
            // file name resolves to baseDir itself, and a name like ../<key>x/f has a canonical
            // path that only begins with the same characters; both throw OFDException(8).
            if (!targetPath.startsWith(basePath + File.separator)) {
                throw new OFDException(8);
            }
        } catch (IOException e) {
            // A canonicalization I/O failure is reported the same way as an escaping name.
            throw new OFDException(8);
        }
        return path;
    }

    /**
     * 生成图片临时文件路径
     */
    public static String getPsiPicCachePath(Context context, String fileMd5Key, RectF registerRectf) {
        // The key is the four float edges joined by underscores. For example, RectF(10, 20, 110,
        // 70) gives 10.0_20.0_110.0_70.0 and the file
        // .../psiBitmapPath/Image<key>/10.0_20.0_110.0_70.0_psiPic.png. No directory is created.
        String currectfKey = "" + registerRectf.left + "_" + registerRectf.top + "_" + registerRectf.right + "_" + registerRectf.bottom;
        return getExternalTmpFileStr(context) + "/psiBitmapPath/Image" + fileMd5Key + "/" + currectfKey + "_psiPic.png";
    }

    /**
     * 生成注册的印章临时文件路径
     */
    public static String getStampPicCachePath(Context context, String fileMd5Key) {
        return getExternalTmpFileStr(context) + "/Stamp/Image" + fileMd5Key + "/stamp.png";
    }

    /**
     * @return iconPath（笔尖）
     */
    public static File getIconPath(Context context) {
        //内部存储
        return new File(getFilesDir(context) + "/mrsdk/iconPath");
    }

    /**
     * @return 渲染缓存图片的根路径
     */
    public static File getBackImgCacheRootPath(Context context) {
        //内部存储
        File file = new File(getFilesDir(context) + "/mrsdk/backImgCachePath");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * @return 获取当前文件的缓存路径
     */
    public static File getThumbnailCacheFilePath(Context context, String fileMd5Key) {
        // The per-document folder is named by MD5Utils.getMD5 of the key rather than by the key
        // itself.
        return new File(getThumbnailCachePath(context) + File.separator + MD5Utils.getMD5(fileMd5Key));
    }

    /**
     * @return 获取缩略图的总目录
     */
    public static File getThumbnailCachePath(Context context) {
        return new File(getFilesDir(context) + "/mrsdk/thumbnailImgPath");
    }

    /**
     * @return 获取当前页的缓存文件地址
     */
    public static String getThumbnailPathByIndex(Context context, String fileMd5Key, int pageIndex) {
        // Page index 3 gives thumbnail_img_3.tmp inside that folder. Neither the folder nor the
        // file is created.
        return getThumbnailCacheFilePath(context, fileMd5Key) + "/thumbnail_img_" + pageIndex + ".tmp";
    }

    /**
     * @return 文本重排后的缓存路径
     */
    public static File getTextReflowCache(Context context) {
        //内部存储
        return new File(getFilesDir(context).getAbsolutePath() + "/mrsdk/relayoutText");
    }

    /**
     * @return 签名文件路径
     */
    public static String getSignFilePath(Context context) {
        //外部存储
        File file = new File(getExternalTmpFileStr(context) + "/mrsdk/signFilePath");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * @return 获取 lic 路径
     */
    public static String getLicensePath(Context context, String licenseMd5) {
        //内部存储
        File file = new File(getFilesDir(context) + "/mrsdk/license/" + MD5Utils.getMD5(licenseMd5));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * @return 获取 activeLicenseStatusFile 路径
     */
    public static String getActiveLicenseStatusFile(Context context, String licenseMd5) {
        //内部存储
        File file = new File(getFilesDir(context) + "/mrsdk/activeLicense/" + MD5Utils.getMD5(licenseMd5));
        if (!file.exists()) {
            file.mkdirs();
        }
        // Only the directory is created; the returned alsf.ss file inside it may not exist yet.
        return file.getAbsolutePath() + "/alsf.ss";
    }

    /**
     * 获取手机外置SD卡的路径
     *
     * @return 外置SD卡的路径, 为null则表示没有外置SD卡存在
     */
    public static String getAppRootOfSdCardRemovable(Context context) {
        String path = null;
        // Only the primary external storage state is checked. If it is not mounted, null is
        // returned without looking at other volumes.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return path;
        }
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            //获取StorageManager中的getVolumeList()方法
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            //获取StorageVolume中的getPath()方法
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            // getVolumeList is found and called by reflection, and its array result is read with
            // java.lang.reflect.Array without casting to a concrete element type.
            Object result = getVolumeList.invoke(sm);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                // The first removable volume wins. path is overwritten on each pass, but if no
                // volume is removable, or any reflective call throws, the method falls through to
                // return null.
                if (removable) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除指定页的渲染缓存图片
     */
    public static void deleteBackImgCache(Context context, String fileMd5Key, int pageNum) {
        File file = new File(getBackImgCacheAbsolutePath(context, fileMd5Key, pageNum));
        if (file.exists()) {
            // The delete result is ignored, so a file that cannot be removed stays without notice.
            file.delete();
        }
    }

    /**
     * 清除缩略图
     */
    public static void deleteThumbnailByFile(Context context, String cacheFileMd5) {
        File file = getThumbnailCacheFilePath(context, cacheFileMd5);
        // Only an existing directory is removed, with all its contents, via
        // FileUtil.deleteDirectory. A plain file at that path is left.
        if (file.exists() && file.isDirectory()) {
            FileUtil.deleteDirectory(file);
        }
    }

    /**
     * 删除指定页的缩略图
     */
    public static void deleteThumbnailByIndex(Context context, String cacheFileMd5, int pageNum) {
        File file = new File(getThumbnailPathByIndex(context, cacheFileMd5, pageNum));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取渲染图片的全路径，包含文件名
     */
    public static String getBackImgCacheAbsolutePath(Context context, String fileMd5Key, int pageNum) {
        // Page 5 gives <folder>/5_render_mBmp.jpg. getBackImgCacheParentPath creates the folder as
        // a side effect.
        return getBackImgCacheParentPath(context, fileMd5Key).getAbsolutePath() + "/" + pageNum + "_render_mBmp.jpg";
    }

    /**
     * 获取图片的渲染缓存所在文件夹
     */
    public static File getBackImgCacheParentPath(Context context, String fileMd5Key) {
        File file;
        // With Constants.CACHE_SAVE_ENABLE set, every document shares one folder named by
        // Constants.CACHE_SAVE_ENABLE_FILE_MD5 and fileMd5Key is ignored. Pages with the same
        // number from different documents then map to the same file. Otherwise each document gets
        // its own folder.
        if (Constants.CACHE_SAVE_ENABLE) {
            file = new File(getBackImgCacheRootPath(context) + File.separator + Constants.CACHE_SAVE_ENABLE_FILE_MD5);
        } else {
            file = new File(getBackImgCacheRootPath(context) + File.separator + MD5Utils.getMD5(fileMd5Key));
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
