/*
 * Appends timestamped entries to text files. write creates missing directories and the file,
 * appends "[yyyy-MM-dd HH:mm:ss] : content" and then closes it, printing any exception instead of
 * throwing it. logException, logThrowable and logCrash write a header line and then a stack trace;
 * each returns at once when enabled is false. writeStackTrace and logStackTrace do not check the
 * flag.
 */
package com.mivabex.sdk.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {

    public static boolean enabled=true;

    public static void write(String filePath, String content) {

        if (!enabled) {
            return;
        }
        try {
            File fl = new File(filePath);
            if (!fl.exists()) {
                if (!fl.getParentFile().exists()) {
                    fl.getParentFile().mkdirs();
                }
                fl.createNewFile();
            }

            //参数2表示是否允许追加
            FileWriter  fw = new FileWriter(filePath,true);
            try {
                fw.write("[" + formatDate(new Date()) + "] : " + content + "\n");
            } finally {
                fw.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String formatDate(Date dt) {
        // A fresh formatter on each call avoids sharing SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dt);
    }

    public static void logException(String TAG,Exception e, String loggerFilePath) {
        if (!enabled) {
            return;
        }
        write(loggerFilePath, TAG + ",Err:");
        writeStackTrace(loggerFilePath, e);
    }

    public static void logThrowable(String TAG,Throwable e, String loggerFilePath) {
        if (!enabled) {
            return;
        }
        write(loggerFilePath, TAG + ",Err:");
        logStackTrace(loggerFilePath, null,e);
    }
    public static void logCrash(String TAG,String versionAndDeviceInfo,Thread thread, Throwable e, String crashLoggerFilePath) {
        if (!enabled) {
            return;
        }
        write(crashLoggerFilePath, TAG + ":version&device:" + versionAndDeviceInfo + ",\nErr:");
        logStackTrace(crashLoggerFilePath,thread,e);

    }
    public static void logStackTrace(String filePath,Thread thread,Throwable e){
        // With a null throwable, only the caller's header line is left in the file.
        if (e==null){
            return;
        }

        StringWriter errors = new StringWriter();

        PrintWriter pw = new PrintWriter(errors);

        e.printStackTrace(pw);
        // Closing flushes the writer before the buffer is read.
        pw.close();

        String stackInfo = errors.toString();

        // Only logCrash passes a thread, which adds the thread's description before the trace.
        if (thread!=null){
            stackInfo="Thread:"+thread+" Exception message:"+stackInfo;
        }
        write(filePath, stackInfo);

    }
    public static void writeStackTrace(String stackFilePath, Exception e) {

        //写入异常堆栈信息
        PrintStream errPs = null;
        try {
            // Appends the raw trace with no timestamp; a path whose directory is missing raises
            // FileNotFoundException, which is printed and not thrown.
            errPs = new PrintStream(new FileOutputStream(stackFilePath, true));
            e.printStackTrace(errPs);

        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } finally {
            if (errPs != null) {
                errPs.close();
            }
        }
    }
}
