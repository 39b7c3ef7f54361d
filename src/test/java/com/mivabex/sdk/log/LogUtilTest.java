/*
 * Turns local logging on in the settings, initialises LogUtil, writes one info line and reads it
 * back from LogUtil.logFilePath. It then passes an exception straight to the default
 * uncaught-exception handler and looks for the exception's message in a file under
 * LogUtil.crashDir. The setting is saved before init, and init must install CrashHandler as the
 * default handler.
 */
package com.mivabex.sdk.log;

import android.content.Context;

import com.mivabex.sdk.utils.LocalSettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/**
 * Logging: the hourly log file and the crash file written by the uncaught-exception handler.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Test
    public void writesTheLogAndACrashFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalSettingsUtils.saveLocalLog(context, true);
        LogUtil.init(context);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        LogUtil.i("test", "reader started");
        File log = new File(LogUtil.logFilePath);
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("reader started"));

        // The handler is called directly with the current thread, instead of letting an exception
        // go uncaught.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] crashes = new File(LogUtil.crashDir).listFiles();
        assertTrue(crashes != null && crashes.length > 0);
        // Any file in the crash folder will do; the first one listed must hold the message.
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8).contains("boom"));
    }
}
