/*
 * Front end for app logging. init reads the stored switch, builds an hourly log file path under
 * the app directory, trims old files and installs CrashHandler as the default uncaught-exception
 * handler. Error and throwable methods then write to Logcat and to both the shared hourly file and
 * a per-second crash file from createCrashLogPath, while debug and info lines go only to the
 * hourly file and only when fileLogEnabled is set. All state is static, and until init runs
 * logFilePath is null, so those methods skip file output.
 */
package app.logging;

import app.common.util.StoragePaths;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.mivabex.sdk.MRSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    /**
     * Gates Logcat output in most error paths; init overwrites it from the stored setting.
     */
    public static boolean logEnabled = true;
	/**
	 * Gates debug and info lines to file; the error paths do not check it.
	 */
	public static boolean fileLogEnabled;

	public static String logFilePath;
    public static String crashLogDir;

	public static String TAG = "LogUtil";


	/**
	 * Threshold for trimOldLogs, which removes one file per call once the count reaches it.
	 */
	public static final int MAX_LOG_FILES = 15;


	public static void logExceptionToFile(String msg, Exception ex) {
        if(logEnabled){
            Log.e(msg, "异常信息：", ex);
        }
		if (logFilePath != null) {
			FileLogWriter.writeExceptionLog(msg, ex, logFilePath);
			// The crash path is named to the second, so exceptions in different seconds get
			// separate crash files.
			FileLogWriter.writeExceptionLog(msg, ex, createCrashLogPath());
        }
    }

    public static void logDebug(String tag, String msg) {
        if(logEnabled){
        }
        if(fileLogEnabled){
            if (logFilePath != null) {
                FileLogWriter.appendLine(logFilePath, tag+",debug:"+msg);
            }
        }
    }
    
    public static String createCrashLogPath() {
        if (crashLogDir != null) {
            // Example: a crash at 14:05:09 gives crash_<day>_14-05-09.txt; two crashes within the
            // same second share one file.
            String date = formatDate(new Date(), "yyyy-MM-dd_HH-mm-ss");
            return crashLogDir+"/crash_"+date+".txt";
        }
        // Before init sets crashLogDir, crash entries fall back to the main log file.
        return logFilePath;
    }

	public static void logUncaught(String tag, Thread thread, Throwable ex) {
        if (logEnabled) {
            Log.e(tag, "异常信息：", ex);
        }
        String crashLogPath = createCrashLogPath();
        // Version name and code plus device details become the header of the crash entry.
        String deviceVer = "versionName=" + MRSDK.getVersionName()
                + ",versionCode=" + MRSDK.getVersionCode()
                + "\n" + getDeviceInfo();
        FileLogWriter.writeCrashReport(tag, deviceVer, thread, ex, crashLogPath);
        // The same throwable also goes to the hourly log, without the device header.
        FileLogWriter.writeThrowableWithTag(tag, ex, logFilePath);
    }
    
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        // A null or empty pattern falls back to the full date-time form.
        if (pattern == null || pattern.length() == 0) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

	public static boolean readFileLogSetting(Context c) {
        // The "saveLogFlag" key in private LOCAL_LOG_SETTINGS is shared with setFileLogEnabled; a
        // missing key reads as false.
        SharedPreferences sp = c.getSharedPreferences("LOCAL_LOG_SETTINGS", Context.MODE_PRIVATE);
		return sp.getBoolean("saveLogFlag", false);
	}

	public static void setFileLogEnabled(Context c, boolean enabled) {
        SharedPreferences sp = c.getSharedPreferences("LOCAL_LOG_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("saveLogFlag", enabled);
        // commit writes synchronously, so the flag is stored before returning and the next init
        // reads it.
        edit.commit();
    }

	public static void init(Context context) {
		// Both switches take the stored flag, which defaults to false.
		fileLogEnabled = logEnabled = readFileLogSetting(context);
        String logDir = StoragePaths.getAppDirPath() + "/log/log";
        crashLogDir = StoragePaths.getAppDirPath() + "/log/crash";
        // Trimming runs once per init, so at most one old file is removed each startup.
        trimOldLogs(logDir);
        // The name carries only the hour, e.g. a start at 14:xx gives log_<day>_14.txt, so
        // everything in that hour shares one file.
        String fileName = "/log_" + formatDate(new Date(), "yyyy-MM-dd_HH") + ".txt";
        logFilePath = logDir + fileName;
        // CrashHandler records the default handler present at its construction, so it chains to
        // whatever was installed before init.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}
    
    // Deletes the oldest file once the directory holds MAX_LOG_FILES or more
    public static void trimOldLogs(String logDir) {
        File dir = new File(logDir);
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        // With 15 or more files only the oldest single file is deleted, so 17 files drop to 16.
        if (files != null && files.length >= MAX_LOG_FILES) {
            File earliest = null;
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Keeps the file with the smallest lastModified; with times 30, 10, 20 the second
                // file wins.
                if (earliest == null || file.lastModified() < earliest.lastModified()) {
                    earliest = file;
                }
            }
            earliest.delete();
        }
    }

    public static void setLogEnabled(boolean enable) {
        if (enable) {
            logEnabled = true;
            fileLogEnabled = true;
        } else {
            logEnabled = false;
            fileLogEnabled = false;
        }
    }

    public static void logInfo(String tag, String msg) {
        if (logEnabled) {
        }
        if (fileLogEnabled) {
            if (logFilePath != null) {
                FileLogWriter.appendLine(logFilePath, tag+",info:"+msg);
            }
        }
    }

	/**
	 * KitKat is required because StandardCharsets arrived at that level.
	 */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public static String stackTraceToString(Exception e) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String charSet = StandardCharsets.UTF_8.name();
			PrintStream ps = new PrintStream(baos);
			e.printStackTrace(ps);
			return baos.toString(charSet);
		} catch (UnsupportedEncodingException e1) {
			//should not happen
		}
		// Reached only if the charset name is rejected; the message alone is returned and may be
		// null.
		return e.getMessage();
	}
	public static String getDeviceInfo(){
		// Every field starts with a newline, so the block begins on a fresh line after the version
		// text.
		String log1 = "\nSystem RELEASE(系统版本)：Android " + Build.VERSION.RELEASE;
		String log2 = "\nSDK(系统的API级别)：" + Build.VERSION.SDK_INT;
		String log3 = "\nMANUFACTURER(硬件制造商)：" + Build.MANUFACTURER;
		String log4 = "\nPRODUCT(产品名称)：" + Build.PRODUCT;
		String log5 = "\nBRAND(品牌名称)：" + Build.BRAND;
		String log6 = "\nBOARD(主板名称)：" + Build.BOARD;
		String log7 = "\nDEVICE(设备名)：" + Build.DEVICE;
		String log8 = "\nMODEL(型号)：" + Build.MODEL;
		String log9 = "\nDISPLAY(显示屏参数)：" + Build.DISPLAY;
		String log10 = "\nCPU_ABI(CPU指令集)：" + Build.CPU_ABI;
		String log11 = "\nCPU_ABI2(CPU指令集2)：" + Build.CPU_ABI2;
		String result = log1 + log2 + log3 + log4 + log5 + log6 + log7 + log8 + log9 + log10 + log11;
		return result;
	}
    
	public static void logThrowable(String tag, Throwable ex) {
        if(logEnabled){
            Log.e(tag, "异常信息：", ex);
        }
        if (logFilePath != null) {
            FileLogWriter.writeThrowableWithTag(tag, ex, logFilePath);
            FileLogWriter.writeThrowableWithTag(tag, ex, createCrashLogPath());
        }
    }
    
    public static void logErrorMessage(String tag, String msg) {
        // Unlike the other error paths, this Logcat output does not check logEnabled.
        Log.e(tag, msg);
		if (logFilePath != null) {
			FileLogWriter.appendLine(logFilePath, tag + ",err:" + msg);
			FileLogWriter.appendLine(createCrashLogPath(), tag + ",err:" + msg);
		}
    }


}
