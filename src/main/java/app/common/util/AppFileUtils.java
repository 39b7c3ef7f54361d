/*
 * Static helpers for a document-viewer app. They keep a chosen save path in SharedPreferences,
 * turn page-range text into page numbers, build timestamped output paths, and move bytes between
 * files, memory and Base64 text. They also replace the SDK license file from assets when its
 * serial changes. No mutable state is shared beyond the public static strings, which callers may
 * read or reassign; prefsName picks the preferences file used by both getSaveFilePath and
 * setSaveFilePath. readFileBytes and saveBase64File print and swallow I/O errors, while
 * writeBytesToFile lets them reach the caller.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AssetsUtils;
import com.mivabex.sdk.utils.GsonUtils;
import com.mivabex.uiextensions.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppFileUtils {
    public static String logTag = "Utils";

    /**
     * Passed to LicenseManager.getLicensePath in refreshLicense to find the license folder.
     */
    public static String licenseKey = "YOUR-LICENSE-KEY";// licesenKey 必须指定
    public static String prefsName = "testSettings";

    public static String stampFileName = "stamp.png";

    /**
     * JSON text of default settings: input and output document paths plus seal and page-signing
     * options.
     */
    public static String defaultSettingsJson = "{\"inofd\":\"/storage/emulated/0/FoxitOFD/未命名.ofd\",\n" +
            "\"outofd\":\"/storage/emulated/0/ZalteroOFD/未命名out.ofd\",\n" +
            "\"oesname\":\"pathfoxit\",\n" +
            "\"sealid\":\"394433512361722\",\n" +
            "\"passwd\":\"123456\",\n" +
            "\"xpos\":0.0,\n" +
            "\"ypos\":0.0,\n" +
            "\"range\":\"\",\n" +
            "\"subrange\":0,\n" +
            "\"key\":\"\",\n" +
            "\"matchcase\":true,\n" +
            "\"matchword\":false,\n" +
            "\"keyindex\":0,\n" +
            "\"sealsigntype\":0,\n" +
            "\"pagesealtype\":0,\n" +
            "\"startpage\":0,\n" +
            "\"endpage\":0,\n" +
            "\"duplexprint\":false,\n" +
            "\"firstpagepercent\":0,\n" +
            "\"pagesealdirection\":0,\n" +
            "\"pagesealcoordinates\":0}";

    /**
     * Holds the same signing keys as defaultSettingsJson, but without the two path keys and with
     * sealsigntype 2 instead of 0.
     */
    public static String signSettingsJson = "{\"oesname\":\"pathfoxit\",\n" +
            "\"sealid\":\"394433512361722\",\n" +
            "\"passwd\":\"123456\",\n" +
            "\"range\":\"\",\n" +
            "\"subrange\":0,\n" +
            "\"key\":\"\",\n" +
            "\"matchcase\":true,\n" +
            "\"matchword\":false,\n" +
            "\"keyindex\":0,\n" +
            "\"sealsigntype\":2,\n" +
            "\"pagesealtype\":0,\n" +
            "\"startpage\":0,\n" +
            "\"endpage\":0,\n" +
            "\"duplexprint\":false,\n" +
            "\"firstpagepercent\":0,\n" +
            "\"pagesealdirection\":0,\n" +
            "\"pagesealcoordinates\":0}";

    public static String getSaveFilePath(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. When no path has been saved, the fixed default is
        // returned, and it starts with a label before the colon rather than a bare path.
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        return settings.getString("saveFilePath", "选择的文件:/storage/emulated/0/ZalteroOFD/Android-MRSDK开发手册.ofd");
    }

    public static void setSaveFilePath(Context context, String saveFilePath) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);// 获取一个SharedPreferences对象
        SharedPreferences.Editor editor = settings.edit();// 转换为可编辑对象
        editor.putString("saveFilePath", saveFilePath);// 存储字段
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();// 提交数据
    }

    public static boolean isNumeric(String str) {
        // The pattern [0-9]* also matches the empty string, so "" counts as numeric, which is why
        // parseRangeList checks emptiness first. Signs or decimal points give false, and a null
        // str throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Expands comma-separated page text into a flat list, with each "a-b" part giving every
     * integer from a to b inclusive: "1,3-5" gives [1, 3, 4, 5]. A reversed range such as "5-3"
     * adds nothing, and duplicates are kept, so "2,1-3" gives [2, 1, 2, 3]. A range with an empty
     * or non-digit side returns null. A plain part that is not an integer, including an empty
     * input, makes Integer.valueOf throw NumberFormatException.
     */
    public static ArrayList<Integer> parseRangeList(String rangeStr) {
        String[] rangeList = rangeStr.split(",");
        ArrayList<Integer> ran_list = new ArrayList<Integer>();
        for (int i = 0; i < rangeList.length; i++) {
            String aRange = rangeList[i];
            if (aRange.contains("-")) { //范围，都是整型数字
                // Limit -1 keeps trailing empty strings, so "3-" splits into ["3", ""] and is
                // rejected with null. Without it, rangeArr[1] would index past the array.
                String[] rangeArr = aRange.split("-", -1);
                if (!rangeArr[0].isEmpty() && !rangeArr[1].isEmpty()
                        && isNumeric(rangeArr[0]) && isNumeric(rangeArr[1])) {
                    // Digit strings too large for int make Integer.valueOf throw
                    // NumberFormatException here.
                    int front = Integer.valueOf(rangeArr[0]);
                    int tail = Integer.valueOf(rangeArr[1]);
                    while (front <= tail) {
                        ran_list.add(front);
                        front++;
                    }
                } else {
                    return null;
                }
            } else {
                ran_list.add(Integer.valueOf(aRange));
            }
        }
        return ran_list;
    }


    /**
     * Only logs the sizes the viewer reports for itself and for its current page; nothing is
     * returned or changed.
     */
    public static void logViewInfo(OFDViewCtrl ofdViewCtrl) {
        int currentPage = ofdViewCtrl.getCurrentPage();
        int viewHeight = ofdViewCtrl.getDisplayViewHeight();
        int viewWidth = ofdViewCtrl.getDisplayViewWidth();
        int currentPageHeight = ofdViewCtrl.getPageViewHeight(currentPage);
        int currentPageWidth = ofdViewCtrl.getPageViewWidth(currentPage);
        LogUtil.i(logTag, "currentPage:" + currentPage + ",height：" + viewHeight + ",width：" + viewWidth +
                "currentPageHeight:" + currentPageHeight + ",currentPageWidth:" + currentPageWidth);
    }


    /**
     * Builds <baseFolderPath>/save/<yyyy-MM-dd_HH-mm-ss><suffix>, where the suffix is whatever
     * FileUtils.getSuffixFile returns for fileName, appended with no separator added. Only the
     * save folder is created; no file is written. Two calls within the same second return the same
     * path.
     */
    public static String getSaveFileName(String fileName, String baseFolderPath) {
        // Formats with the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date date = new Date();
        String format = FileUtils.getSuffixFile(fileName);
        File folder = new File(baseFolderPath + "/save");
        if (!folder.exists()) {
            folder.mkdirs();//创建文件夹（可能多层目录）
        }
        String absolutePath = folder.getAbsolutePath() + "/" + dateFormat.format(date) + format;
        LogUtil.i("MainActivity", "getRandomFileName: " + absolutePath);
        return absolutePath;
    }

    /**
     * 获取屏幕分辨率
     *
     * @param mActivity
     * @return
     */
    public static Point getScreenSize(Activity mActivity) {
        // getRealMetrics needs API 17, and below that the method returns null, so callers must
        // handle null. Real metrics cover the whole display in its current orientation, including
        // areas used by system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            int widthPixel = outMetrics.widthPixels;
            int heightPixel = outMetrics.heightPixels;
            String infoStr = "widthPixel = "+widthPixel+",heightPixel = "+heightPixel;
            return new Point(widthPixel, heightPixel);
        } else {
            return null;
        }

    }

    /**
     * 字节数组转文件
     *
     * @param filePath 文件路径
     * @param bytes    byte数组
     */
    public static void writeBytesToFile(String filePath, byte[] bytes) throws Exception {
        // A null array is ignored: no file is created and any existing file stays. Otherwise the
        // old file is removed and rewritten. Open or write errors, such as a missing parent
        // folder, propagate, and the finally block still closes the stream.
        if (bytes != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes, 0, bytes.length);
                out.flush();
            } finally {
                out.close();
            }
        }
    }


    /**
     * 若已保存的授权序列号与assets中license_info.json的不同，则重新复制授权文件
     *
     * @param context
     */
    public static void refreshLicense(Context context) {
        // The saved serial defaults to empty when none has been stored yet.
        String license_sn = SettingsPrefs.getString(context, SettingsPrefs.LICENSE_SN_KEY, "");
        String readText = CommonUtils.readAssetText(context, "license/license_info.json");
        UpdateInfo updateInfo = GsonUtils.toObj(readText, UpdateInfo.class);
        // The title field of license_info.json serves as the serial. The old license file is
        // cleared before the copy, and the new serial is saved only at the end. If an earlier step
        // throws, the old serial stays, so the next call repeats the whole replacement.
        if (!license_sn.equals(updateInfo.getTitle())) {
            String licensePath = LicenseManager.getLicensePath(context, licenseKey);
            File licesneFile = new File(licensePath + File.separator + "fsmkey.txt");
            LicenseManager.doClearLicenseFile(licesneFile.getAbsolutePath());
            AssetsUtils.copyFilesFromAssets(context, "license/" + "fsmkey.txt", licesneFile.getAbsolutePath());
            SettingsPrefs.putString(context, SettingsPrefs.LICENSE_SN_KEY, updateInfo.getTitle());
        }
    }


    /**
     * 把base64图片数据转换为图片
     * @param base64Data 图片数据
     * @param picPath 保存路径
     * @param picName 图片命名
     */
    public static void saveBase64File(String base64Data, String picPath, String picName) {
        File filePath = new File(picPath);
        // Creates picPath with any missing parents. If that fails, opening the file below throws,
        // and the catch prints it.
        if (!filePath.exists() && !filePath.isDirectory()) {
            filePath.mkdirs();
        }
        FileOutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] data = new byte[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The MIME decoder skips line breaks and other characters outside the Base64
                // alphabet, so wrapped text decodes. Bad padding throws IllegalArgumentException,
                // printed by the catch.
                data = Base64.getMimeDecoder().decode(base64Data);
            }

            File imageFilePath = new File(picPath + "/" + picName);
            outputStream = new FileOutputStream(imageFilePath);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and closes outputStream, so the second close
            // finds the file stream already closed and does nothing.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取File文件-字节流
     *
     * @param file
     * @return
     */
    public static byte[] readFileBytes(File file) {
        // Reads the whole file into memory in 1 KB chunks, so heap size bounds the file size.
        // Returns null when the file is missing or a read fails, and an empty array for an empty
        // file.
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
                // it.
                bos.close();
                return bos.toByteArray();
            } finally {
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
