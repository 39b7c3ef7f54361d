/*
 * Appends timestamped log lines and stack traces to text files. Most writers first add a header
 * line through appendLine, which timestamps it, then add the trace. writeStackTrace prints an
 * Exception straight into the file with no timestamp, while writeThrowableLog renders a Throwable
 * to a string and appends it as one timestamped entry. The static enabled switch silences the
 * public writers, and appendLine also skips writing when the app lacks storage permission. Errors
 * are printed to standard error, not rethrown.
 */
package app.logging;

import app.common.util.CommonUtils;

import com.zaltero.mobile.ofd.lite.ReaderApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogWriter {

    // 设置false不打印记录日志
    public static boolean enabled = true;

    public static void writeStackTrace(String filePath, Exception ex) {
        PrintStream ps = null;
        try {
            // Append mode keeps earlier entries; this path creates no directories, so a missing
            // folder ends in FileNotFoundException.
            ps = new PrintStream(new FileOutputStream(filePath, true));
            ex.printStackTrace(ps);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }


    public static void writeExceptionLog(String tag, Exception ex, String logFilePath) {
        if (!enabled) return;
        appendLine(logFilePath, tag + ",Err:");
        writeStackTrace(logFilePath, ex);
    }

    public static void writeThrowableLog(String logFilePath, Thread t, Throwable ex) {
        if (ex == null) {
            return;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        ex.printStackTrace(printer);
        printer.close();
        String errorMsg = writer.toString();
        if (t != null) {
            // The thread's toString text is prefixed so the entry records which thread failed.
            errorMsg = "Thread:" + t + " Exception message:" + errorMsg;
        }
        appendLine(logFilePath, errorMsg);
    }

    public static void writeCrashReport(String tag, String device, Thread t, Throwable ex, String logFilePath) {
        if (!enabled) return;
        // The header holds a newline, so the device text and "Err:" span two lines within one
        // timestamped entry.
        appendLine(logFilePath, tag+":version&device:"+device+",\nErr:");
        writeThrowableLog(logFilePath, t, ex);
    }

    public static void writeErrorLog(Exception exception, String logFilePath) {
        if (!enabled) return;
        appendLine(logFilePath, "Err:");
        writeStackTrace(logFilePath, exception);
    }

	public static String formatTimestamp(Date date) {
        // SimpleDateFormat is not thread-safe, so a new one is made per call rather than shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

	public static void appendLine(String filePath, String content) {
        if (!enabled)
            return;

        // Without storage permission the line is dropped without any error.
        if(!CommonUtils.hasStoragePermission(ReaderApplication.getAppContext())){
            return;
    }

        try {
            File logFile = new File(filePath);
            if (!logFile.exists()) {
                // Missing parent directories are created first so the file can be created and
                // opened.
                if (!logFile.getParentFile().exists()) {
                    logFile.getParentFile().mkdirs();
                }
                logFile.createNewFile();
            }
        // Opened in append mode; the inner finally closes the writer even when write throws.
        FileWriter fw = new FileWriter(filePath, true);
        try {
            String strTimestamp = formatTimestamp(new Date());
        // Each entry reads "[yyyy-MM-dd HH:mm:ss] : content" followed by a newline.
        fw.write("[" + strTimestamp + "] : " + content +"\n");
        } finally {
        fw.close();
        }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void writeThrowableWithTag(String tag, Throwable ex, String logFilePath) {
        if (!enabled) return;
        appendLine(logFilePath, tag + ",Err:");
        writeThrowableLog(logFilePath, null, ex);
    }
}
