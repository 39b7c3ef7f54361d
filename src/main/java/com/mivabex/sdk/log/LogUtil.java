/*
 * Static logging front end shared by the whole SDK. init reads the local-log setting into both
 * flags, builds an hourly log path under the external cache directory and a crash directory under
 * external storage, trims old logs, installs CrashHandler and records device and version details.
 * d and i write to the file only while debugEnabled is set; e always writes to Logcat, and the
 * exception overloads do so only while logEnabled is set. Until init finds a cache directory,
 * logFilePath stays null, and every method except the crash overload skips file output.
 */
package com.mivabex.sdk.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.mivabex.sdk.MRSDK;
import com.mivabex.sdk.common.Library;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.utils.LocalSettingsUtils;
import com.mivabex.sdk.utils.MyDateUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class LogUtil {

    /**
     * Controls the Logcat echo in the exception overloads; init overwrites it.
     */
    public static boolean logEnabled=true;
    /**
     * Gates d and i; set together with logEnabled in init.
     */
    public static boolean debugEnabled;
    public static String TAG="LogUtil";
    /**
     * Null until init finds an external cache directory, and null switches off file output in d,
     * e, i and the two-argument exception overloads.
     */
    public static String logFilePath;
    /**
     * When null, getCrashLogPath falls back to logFilePath, so crash records join the ordinary
     * log.
     */
    public static String crashDir;

    public static void d(String TAG, String content) {
        if (debugEnabled&&logFilePath!=null) {
            LogWriter.write(logFilePath, TAG + ",debug:" + content);
        }
    }
    public static void e(String TAG, String content) {
        Log.e(TAG, content);
        if (logFilePath != null) {
            LogWriter.write(logFilePath, TAG + ",err:" + content);
            // The crash path is built anew for each call, so errors within the same second append
            // to one crash file, and a later second starts a new one.
            LogWriter.write( getCrashLogPath(), TAG + ",err:" + content);
        }
    }
    /**
     * 输出异常信息
     *
     * @param TAG
     * @param e
     */
    public static void exception(String TAG, Exception e) {
        if ( logEnabled) {
            Log.e(TAG,"异常信息：",e);
        }
        // This overload streams the raw stack trace through LogWriter.writeStackTrace, without a
        // timestamp line for the trace itself.
        if (logFilePath!=null) {
            LogWriter.logException(TAG, e, logFilePath);
            LogWriter.logException(TAG, e, getCrashLogPath());
        }
    }

    /**
     * 把异常信息转为字符串
     *
     * @param e
     * @return 字符串
     */
    @RequiresApi(api=Build.VERSION_CODES.KITKAT)
    public static String exception2String(Exception e) {
        // Prints the trace into memory and decodes it as UTF-8; if that charset were rejected,
        // only the exception message is returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String sErr = null;
        try {
            String code=StandardCharsets.UTF_8.name();
            PrintStream ps = new PrintStream(baos);
            e.printStackTrace(ps);
            sErr = baos.toString(code);
        } catch (UnsupportedEncodingException e1) {
            return e.getMessage();
        }
        return sErr;
    }

    public static void i(String TAG, String content) {
        if (debugEnabled&&logFilePath!=null) {
            LogWriter.write(logFilePath, TAG + ",info:" + content);
        }
    }

    /**
     * Example: a call at 14:05:09 gives crashDir + "/crash_<date>_14-05-09.txt", with one distinct
     * file per second.
     */
    public  static String getCrashLogPath(){
        if (crashDir!=null){
            String dateTimeUtil= MyDateUtils.date2Str(new Date(),"yyyy-MM-dd_HH-mm-ss");
            return crashDir+"/crash_"+dateTimeUtil+".txt";

        }else{
            return logFilePath;
        }
    }
    /**
     * 获取设备信息
     *
     * @return
     */
    public static String deviceInfo() {
        String RELEASE = "\nSystem RELEASE(系统版本)：Android " + android.os.Build.VERSION.RELEASE;
        String SDK = "\nSDK(系统的API级别)：" + android.os.Build.VERSION.SDK_INT;
        String MANUFACTURER = "\nMANUFACTURER(硬件制造商)：" + android.os.Build.MANUFACTURER;
        String PRODUCT = "\nPRODUCT(产品名称)：" + android.os.Build.PRODUCT;
        String BRAND = "\nBRAND(品牌名称)：" + android.os.Build.BRAND;
        String BOARD = "\nBOARD(主板名称)：" + android.os.Build.BOARD;
        String DEVICE = "\nDEVICE(设备名)：" + android.os.Build.DEVICE;
        String MODEL = "\nMODEL(型号)：" + android.os.Build.MODEL;
        String DISPLAY = "\nDISPLAY(显示屏参数)：" + android.os.Build.DISPLAY;
        String CPU_ABI = "\nCPU_ABI(CPU指令集)：" + android.os.Build.CPU_ABI;
        String CPU_ABI2 = "\nCPU_ABI2(CPU指令集2)：" + android.os.Build.CPU_ABI2;
        return RELEASE + SDK + MANUFACTURER + PRODUCT + BRAND + BOARD + DEVICE + MODEL + DISPLAY + CPU_ABI + CPU_ABI2;
    }

    /**
     * 初始化日志
     *
     * @param context
     */
    public static void init(Context context) {
        // A single setting drives both flags, so turning local logging off silences the debug file
        // output and the Logcat exception echo, while e still writes to Logcat.
        debugEnabled=logEnabled= LocalSettingsUtils.isLocalLog(context);

        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            String dirPath =cacheDir.getPath()+ "/mrsdk/log";
            // Set only when the cache directory exists; otherwise crash output falls back to
            // logFilePath.
            crashDir=Environment.getExternalStorageDirectory().toString()+"/FxkpOFD/mrsdk/log/crash";
            // Trimming runs before the new path is chosen and removes at most one file for each
            // init call.
            trimLogFiles(dirPath);
            // The hour format makes all logging within one hour append to the same file.
            String  dateTimeUtil= MyDateUtils.date2Str(new Date(),"yyyy-MM-dd_HH");
            logFilePath =dirPath+"/log_"+dateTimeUtil+".txt";
        }

        // Becomes the default handler for all threads, even when no log path was found; the previous
        // default is still called after logging.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        // A failure in Library.getVersion is logged here, not thrown, so init still completes.
        try {
            i(TAG,"------------------------ 设备信息 --------------------");
            String deviceInfo = LogUtil.deviceInfo();
            i(TAG,"设备信息："+deviceInfo);

            i(TAG,"------------------------ MRSDK信息 --------------------");

            String serialNumber = Library.getVersion();
            i(TAG,"version=" + serialNumber);

            String versionName= MRSDK.getVersionName();
            int versionCode= MRSDK.getVersionCode();
            i(TAG,"versionName="+versionName+",versionCode="+versionCode);

        } catch (OFDException e) {
            LogUtil.exception(TAG,e);
        }
    }

    /**
     * Crash files live under crashDir, so this count neither includes them nor deletes them.
     */
    public static void trimLogFiles(String dirPath) {
        File logDir = new File(dirPath);
        if (!logDir.exists()) {
            return;
        }
        int max = 15;
        File minSub = null;
        File[] subFiles = logDir.listFiles();
        if (subFiles == null) {
            return;
        }
        // Example: with 20 entries present, only the single least recently modified one is
        // deleted, which leaves 19; subdirectories count as entries too.
        if (subFiles.length >= max) {
            //找出最早修改的文件
            for (int k = 0; k < subFiles.length; k++) {
                File subFile = subFiles[k];
                long fileLen = subFile.lastModified();
                if (minSub == null) {
                    minSub = subFile;
                } else if (fileLen < minSub.lastModified()) {
                    minSub = subFile;
                }
            }
            //删除文件
            minSub.delete();
        }
    }

    /**
     * Called from CrashHandler: it writes a crash record with version, device and thread details,
     * then writes the same throwable again to the regular log.
     */
    public static void exception(String TAG, Thread t, Throwable e) {
        if (logEnabled ) {
            Log.e(TAG,"异常信息：",e);
        }
        // The path is computed once, so the header and the trace land in the same file even if a
        // second boundary passes.
        String crashLogPath=getCrashLogPath();
        //写入程序崩溃日志
        String versionInfo = "versionName=" + MRSDK.getVersionName()
                + ",versionCode="+MRSDK.getVersionCode()+"\n";
        String deviceInfo = LogUtil.deviceInfo();

        LogWriter.logCrash(TAG, versionInfo + deviceInfo, t, e, crashLogPath);
        //写入日志
        LogWriter.logThrowable(TAG,e,logFilePath);
    }

    /**
     * 输出异常信息
     *
     * @param TAG
     * @param e
     */
    public static void exception(String TAG, Throwable e) {
        if ( logEnabled) {
            Log.e(TAG,"异常信息：",e);
        }
        // Unlike the Exception overload, the trace is formatted in memory and written as one
        // timestamped entry.
        if (logFilePath!=null) {
            LogWriter.logThrowable(TAG, e, logFilePath);
            LogWriter.logThrowable(TAG, e, getCrashLogPath());
        }
    }
}
