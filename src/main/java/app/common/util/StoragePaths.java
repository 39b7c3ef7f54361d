/*
 * Builds the file and directory locations the app uses. These fall into three areas: internal
 * files (secure-distribution files and their configs, third-party file caches), the app's external
 * files and cache directories (remote files, version configs, thumbnails, pictures, cloud files,
 * temp and conversion caches), and a fixed folder under shared external storage. Some getters
 * create their directory: the platform does this for getExternalFilesDir, and mkdirs does it in
 * the temp, conversion, app-root and third-party cache getters. getStorageVolumePaths lists
 * mounted storage volumes. It asks StorageManager through reflection first, then falls back to
 * /proc/mounts and vold.fstab.
 */
package app.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.mivabex.sdk.utils.MD5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 通用的存储路径管理工具
 */
public class StoragePaths {

    //存储管理类持有同一个上下文对象
    public Context context;


    /**
     * The static methods take their own Context argument and never read this field.
     */
    public StoragePaths(Context context) {
        this.context = context;
    }


    //APP内部存储路径 - 目录名
    public final static String TMP_FILE_DIR = "/tmpFile";
    public final static String SAFE_DISTRIBUTE_DIR = "/docSafeDistributeFile";
    public final static String SOFD_CONFIG_SUFFIX = ".sofdconfig";

    //APP外部存储共用路径- 目录名
    public final static String REMOTE_FILE_DIR = "/docRemoteFile";
    public final static String VERSION_CONFIG_SUFFIX = ".versionconfig";
    public final static String REMOTE_HISTORY_FILE = "/remoteFile.his";

    public final static String CONVERSION_CACHE_DIR = "/fileConversionCache";
    public final static String THUMBNAIL_DIR = "/docFileThumbnail";
    //云文档相关存储路径 - 目录名
    public final static String CLOUD_FILE_DIR = "/docCloudFile";
    public final static String PICTURES_DIR = "/Pictures";
    public final static String APP_DIR = "/FxkpOFD/app";

    /**
     * 获取APP内部缓存路径
     *
     * @param context
     * @return
     */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * 获取APP内部文件存储路径
     *
     * @param context
     * @return
     */
    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * 安全分发文件存储路径
     *
     * @param context
     * @return
     */
    public static File getSafeDistributeDir(Context context) {
        // The path is built by string concatenation, e.g. "<filesDir>/docSafeDistributeFile".
        // Nothing creates the directory here.
        return new File(getInternalFilesDir(context) + SAFE_DISTRIBUTE_DIR);
    }

    /**
     * 获取安全分发文件
     *
     * @param context
     * @param fileId
     * @return
     */
    public static File getSafeDistributeFile(Context context, String fileId) {
        return new File(getInternalFilesDir(context) + SAFE_DISTRIBUTE_DIR + "/" + fileId);
    }

    /**
     * 安全分发文件 - 单个文件配置信息文件
     *
     * @param context
     * @param dir
     * @param fileId  原始文件名
     * @return
     */
    public static File getSofdConfigFile(Context context, String dir, String fileId) {
        // The context argument is not used. For fileId "a.ofd" the config is "a.ofd.sofdconfig"
        // inside dir.
        return new File(dir, fileId + SOFD_CONFIG_SUFFIX);
    }

    /**
     * 获取APP外部主文件存储路径
     *
     * @param context
     * @return
     */
    public static File getExternalFilesDirFor(Context context, String type) {
        // Android returns, and creates if needed, a subdirectory named by type under the app's
        // external files directory. It returns null when external storage is unavailable.
        return context.getExternalFilesDir(type);
    }

    /**
     * 获取APP外部remote文件存储路径
     *
     * @param context
     * @return
     */
    public static File getRemoteFileDir(Context context) {
        return getExternalFilesDirFor(context, StoragePaths.REMOTE_FILE_DIR);
    }

    /**
     * 获取某个远端文件的存储路径
     *
     * @param context
     * @param fileId
     * @return
     */
    public static File getRemoteFile(Context context, String fileId) {
        // Because getExternalFilesDir creates the named path, this returns a directory
        // "<externalFiles>/docRemoteFile/<fileId>", not a plain file.
        return getExternalFilesDirFor(context, StoragePaths.REMOTE_FILE_DIR + "/" + fileId);
    }

    /**
     * 获取远端文件-配置信息文件
     *
     * @param cloudFile
     * @return
     */
    public static File getVersionConfigFile(CloudFile cloudFile) {
        // For id "12" and fileId "abc" this gives "12_abc.versionconfig" beside the cloud file
        // itself, so cloudFile.getFile() must not be null.
        String name = cloudFile.getId() + "_" + cloudFile.getFileId();
        return new File(cloudFile.getFile().getParent(), name + VERSION_CONFIG_SUFFIX);
    }

    /**
     * 获取远端文件-配置信息历史文件
     *
     * @param context
     * @return
     */
    public static File getRemoteHistoryFile(Context context) {
        // The history file sits directly inside the remote directory:
        // "<externalFiles>/docRemoteFile/remoteFile.his".
        return new File(getRemoteFileDir(context).getAbsolutePath() + REMOTE_HISTORY_FILE);
    }

    /**
     * 获取APP外部云文件存储路径
     *
     * @param context
     * @return
     */
    public static File getCloudFileDir(Context context, String outPath) {
        // outPath picks the external subdirectory and "/docCloudFile" is nested beneath it, e.g.
        // outPath "/x" gives "<externalFiles>/x/docCloudFile".
        return new File(StoragePaths.getExternalFilesDirFor(context, outPath) + CLOUD_FILE_DIR);
    }

    /**
     * 获取APP外部云文件缓存路径
     *
     * @param context
     * @return
     */
    public static File getCloudCacheDir(Context context) {
        // CLOUD_FILE_DIR is applied twice, giving "<externalFiles>/docCloudFile/docCloudFile".
        // Only the outer directory is created, by getExternalFilesDir.
        return new File(getExternalFilesDirFor(context, CLOUD_FILE_DIR) + CLOUD_FILE_DIR);
    }


    /**
     * 获取APP 应用根目录
     */
    public static String getAppDirPath() {
        // Unlike the other getters, this uses shared external storage rather than app-specific
        // storage, and mkdirs creates any missing parents.
        File dir = new File(Environment.getExternalStorageDirectory() + APP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 获取APP 应用根目录下的临时文件目录
     *
     * @param context
     * @return
     */
    public static File getTmpDirFromAppDir(Context context) {
        // The context is not used. The result is "<sharedStorage>/FxkpOFD/app/tmpFile";
        // getAppDirPath creates the parent first.
        File dir = new File(getAppDirPath() + TMP_FILE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取APP外部缓存路径
     *
     * @param context
     * @return
     */
    public static File getTmpFileDir(Context context) {
        File dir = new File(context.getExternalCacheDir() + TMP_FILE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取APP外部conversion缓存路径
     *
     * @param context
     * @return
     */
    public static File getConversionCacheDir(Context context) {
        // Calling getTmpFileDir first makes sure "<externalCache>/tmpFile" exists; the result is
        // "<externalCache>/tmpFile/fileConversionCache".
        File dir = new File(getTmpFileDir(context).getAbsolutePath() + CONVERSION_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取APP外部文档缩略图路径
     *
     * @param context
     * @return
     */
    public static File getThumbnailDir(Context context) {
        return getExternalFilesDirFor(context, THUMBNAIL_DIR);
    }

    /**
     * 获取APP外部图片存储路径
     *
     * @param context
     * @return
     */
    public static File getPicturesDir(Context context) {
        return getExternalFilesDirFor(context, PICTURES_DIR);
    }

    /**
     * 获取第三方文件缓存路径
     */
    public static File getThirdAppCacheFile(Context context, File file) {
        // The folder is named by the MD5 of the source file's absolute path, so two files with the
        // same name in different folders get separate caches. For example, ".../doc.pdf" is cached
        // as "<md5>/doc.pdf.cache".
        File cacheDir = new File(getInternalFilesDir(context).getAbsolutePath() + "/thirdAppFileCache/" + MD5Utils.getMD5(file.getAbsolutePath()));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, file.getName() + ".cache");
    }

    /**
     * 获取手机可用存储路径
     *
     * @param context
     * @return
     */
    public static List<String> getStorageVolumePaths(Context context) {
        // The reflective StorageManager lookup is tried first. The mount-file scan runs only when
        // that lookup gives null or an empty list.
        List<String> storageVolumePaths;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            storageVolumePaths = getVolumePathsFromStorageManager(context);
            if (storageVolumePaths != null && storageVolumePaths.size() > 0) {
                return storageVolumePaths;
            }
        }

        List<String> mountPathList = new ArrayList<>();
        // The primary shared storage path is always first in the fallback list.
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        if (sdCardPath != null) {
            mountPathList.add(sdCardPath);
        }
        File mountFile = new File("/proc/mounts");
        if (mountFile.exists()) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(mountFile);
                while (scanner.hasNext()) {
                    String line = scanner.nextLine();
                    // Only vold block-device lines are used; in /proc/mounts the second
                    // space-separated field is the mount point.
                    if (line.startsWith("/dev/block/vold/")) {
                        String[] lineArray = line.split(" ");
                        String mountPath = lineArray[1];
                        // A path is added only once, and only if it exists as a directory.
                        if (!mountPathList.contains(mountPath)) {
                            File file = new File(mountPath);
                            if (file.exists() && file.isDirectory()) {
                                mountPathList.add(mountPath);
                            }
                        }
                    }
                }
                scanner.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Older devices describe their volumes in this fstab, which is scanned the same way.
        File voldFile = new File("/system/etc/vold.fstab");
        if (voldFile.exists()) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(voldFile);
                while (scanner.hasNext()) {
                    String line = scanner.nextLine();
                    // vold.fstab lines read "dev_mount <label> <mount point> ...", so the mount
                    // point is the third field.
                    String[] lineArray = line.split("\\s+");
                    if (line.startsWith("dev_mount") && lineArray.length > 2) {
                        String mountPath = lineArray[2];
                        if (!mountPathList.contains(mountPath)) {
                            File file = new File(mountPath);
                            if (file.exists() && file.isDirectory()) {
                                mountPathList.add(mountPath);
                            }
                        }
                    }
                }
                scanner.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The fallback list is never null; at least it holds the primary storage path.
        return mountPathList;
    }


    @TargetApi(14)
    public static List<String> getVolumePathsFromStorageManager(Context context) {
        List<String> storageVolumePaths = null;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths and getVolumeState are looked up by name through reflection. If they
            // are missing, NoSuchMethodException is caught and the method returns null.
            Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
            Method getStorageState = sm.getClass().getMethod("getVolumeState", new Class[]{String.class});
            String[] volumePaths = (String[]) getVolumePaths.invoke(sm);
            storageVolumePaths = new ArrayList<>();
            for (String volumePath : volumePaths) {
                String storageState = (String) getStorageState.invoke(sm, new Object[]{volumePath});
                // Only volumes reporting the state "mounted" are kept, so unmounted or removed
                // cards are left out.
                if ("mounted".equals(storageState)) {
                    storageVolumePaths.add(volumePath);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // null means reflection failed before the list was made. If an invoke fails partway
        // through the loop, the paths collected so far are returned.
        return storageVolumePaths;
    }
}
