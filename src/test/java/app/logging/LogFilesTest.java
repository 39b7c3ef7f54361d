/*
 * Checks LogUtil's file output in four cases: hourly log lines, a crash report from the default
 * uncaught-exception handler, no output when file logging is off or storage is denied, and pruning
 * of old logs during init. setUp grants storage permission and enables file logging before each
 * test. tearDown puts back the previous default handler and clears LogUtil's static paths, since
 * both are static state that would otherwise carry into the next test.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.zaltero.mobile.ofd.lite.ReaderApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.util.StoragePaths;

/** The app's own log and crash files under <app dir>/log, written by LogUtil once init has run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class LogFilesTest {

    private Application app;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saved so tearDown can restore it; the crash test relies on init having replaced the
        // default handler.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogUtil.setFileLogEnabled(app, true);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        LogUtil.logFilePath = null;
        LogUtil.crashLogDir = null;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static File hourFile() {
        // The name carries the current hour in yyyy-MM-dd_HH form, so it matches the file written
        // by a log call made in the same hour.
        return new File(StoragePaths.getAppDirPath() + "/log/log/log_" + LogUtil.formatDate(new Date(), "yyyy-MM-dd_HH") + ".txt");
    }

    @Test
    public void debugAndErrorLinesGoToTheHourlyLog() throws Exception {
        LogUtil.init(app);

        LogUtil.logDebug("Reader", "opened a.ofd");
        LogUtil.logErrorMessage("Reader", "render failed");

        String log = read(hourFile());
        assertTrue(log.contains("Reader,debug:opened a.ofd"));
        assertTrue(log.contains("Reader,err:render failed"));
    }

    @Test
    public void anUncaughtExceptionLeavesACrashReport() throws Exception {
        LogUtil.init(app);

        // Calling the handler directly keeps the test thread alive; the nested cause checks that
        // causes also reach the report.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("page index out of range", new ArithmeticException("zero")));

        File[] crashes = new File(StoragePaths.getAppDirPath() + "/log/crash").listFiles();
        // Exactly one report is expected in the crash directory after this single exception.
        assertEquals(1, crashes.length);
        String report = read(crashes[0]);
        assertTrue(report.contains("version&device:versionName="));
        assertTrue(report.contains("page index out of range"));
        assertTrue(report.contains("ArithmeticException: zero"));
    }

    @Test
    public void nothingIsWrittenWhenFileLoggingIsOffOrStorageIsRefused() throws Exception {
        LogUtil.setFileLogEnabled(app, false);
        LogUtil.init(app);
        LogUtil.logDebug("Reader", "off");
        assertFalse(hourFile().exists());

        LogUtil.setFileLogEnabled(app, true);
        LogUtil.init(app);
        // Permission is revoked after init, so this shows it is checked when a line is written,
        // not only when init runs.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogUtil.logDebug("Reader", "refused");
        assertFalse(hourFile().exists());
    }

    @Test
    public void initDropsTheOldestLogOnceFifteenAreKept() throws Exception {
        File dir = new File(StoragePaths.getAppDirPath() + "/log/log");
        dir.mkdirs();
        for (int i = 0; i < LogUtil.MAX_LOG_FILES; i++) {
            File old = new File(dir, "log_old_" + i + ".txt");
            Files.write(old.toPath(), new byte[]{1});
            // Modification times rise with i, which makes log_old_0 the oldest; with MAX_LOG_FILES
            // present, init must delete that one and keep log_old_1.
            old.setLastModified(1_000_000L + i * 1000L);
        }

        LogUtil.init(app);

        assertFalse(new File(dir, "log_old_0.txt").exists());
        assertTrue(new File(dir, "log_old_1.txt").exists());
    }
}
