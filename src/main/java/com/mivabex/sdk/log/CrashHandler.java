package com.mivabex.sdk.log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Tag used for every uncaught-exception record.
     */
    public static String TAG="com.mivabex.sdk.log.i1illllll1Jlllllllll1lllllll";

    // LogUtil.init runs for every reader opened; a handler it installed before is passed over, so
    // a crash is logged once.
    private final Thread.UncaughtExceptionHandler mDefaultHandler = previous(Thread.getDefaultUncaughtExceptionHandler());

    private static Thread.UncaughtExceptionHandler previous(Thread.UncaughtExceptionHandler h) {
        return h instanceof CrashHandler ? ((CrashHandler) h).mDefaultHandler : h;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // Writes the crash file and the hourly log with thread, version and device details.
        try {
            LogUtil.exception(TAG, t, e);
        } finally {
            if (mDefaultHandler != null && mDefaultHandler != this) {
                mDefaultHandler.uncaughtException(t, e);
            }
        }
    }

}
