package com.mivabex.sdk.log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Tag used for every uncaught-exception record.
     */
    public static String TAG="com.mivabex.sdk.log.i1illllll1Jlllllllll1lllllll";

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // Writes the crash file and the hourly log with thread, version and device details.
        LogUtil.exception(TAG, t, e);
    }

}
