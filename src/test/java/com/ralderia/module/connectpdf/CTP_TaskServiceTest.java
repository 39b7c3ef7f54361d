/*
 * Runs CTP_TaskService under Robolectric and checks its upload queue only through side effects. A
 * document written to the cache directory is queued or submitted, and the service is bound. The
 * test then polls for a copy under the files directory's cloud folder and for the task table to
 * empty. Polling is bounded, so a stalled service fails on the asserts rather than hanging the
 * run.
 */
package com.ralderia.module.connectpdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.ralderia.app.AppInstance;
import com.ralderia.app.AppMain;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The upload service: queued uploads go out on its passes; policy 1 uploads only when allowed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppMain.class)
public class CTP_TaskServiceTest {

    /**
     * Writes the text as UTF-8 into the app cache directory, replacing any earlier file of that
     * name, and returns it. These bytes are later the reference that the cloud copy is compared
     * against.
     */
    private static File document(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    private static File cloudCopy(String name) {
        return new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud"), name);
    }

    /**
     * Counts every row of the task table with an unfiltered query. The cursor is closed before
     * returning, so repeated polling does not leave cursors open.
     */
    private static int queued() {
        Cursor c = AppInstance.getInstance().getDatabase().query(TaskDbContract.TABLE_NAME, null, null, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Checks every 50 ms for at most 100 rounds, about five seconds, and returns silently on
     * timeout. A missing file therefore shows up as a failed assertion in the caller.
     */
    private static void waitFor(File file) throws InterruptedException {
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void queuedUploadGoesOutOnTheFirstPassAndLeavesTheQueue() throws Exception {
        File doc = document("a.pdf", "%PDF-1.4 a");
        CTP_TaskService service = Robolectric.buildService(CTP_TaskService.class).create().get();
        service.insertTask(doc.getAbsolutePath(), "a.pdf", 0);
        // The count is taken before binding, so this one row comes from insertTask alone.
        assertEquals(1, queued());

        service.onBind(new Intent());
        waitFor(cloudCopy("a.pdf"));
        // The copy can appear before its row is removed, so the queue is polled separately, again
        // for at most about five seconds.
        for (int i = 0; i < 100 && queued() > 0; i++) {
            Thread.sleep(50);
        }
        service.onUnbind(new Intent());
        // Byte equality shows the copy holds the document's content, not just a file of the same
        // name.
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(cloudCopy("a.pdf").toPath()));
        assertEquals(0, queued());
    }

    @Test
    public void disabledCollectionUploadsOnlyOnceUploadsAreAllowed() throws Exception {
        // Collect type 1 is stored before the service is created, so the service sees it from its
        // first pass.
        AppInstance.getInstance().getSettings().setCollectType(1);
        File doc = document("b.pdf", "%PDF-1.4 b");
        CTP_TaskService service = Robolectric.buildService(CTP_TaskService.class).create().get();
        service.onBind(new Intent());

        service.submitTask(doc.getAbsolutePath(), "b.pdf");
        // A fixed 200 ms gives a held upload time to happen by mistake; absence of the copy
        // afterwards is the evidence it was held.
        Thread.sleep(200);
        assertFalse(cloudCopy("b.pdf").exists());

        service.enableUploads();
        // The task is submitted again after enableUploads, so the test does not depend on the
        // first submission being kept.
        service.submitTask(doc.getAbsolutePath(), "b.pdf");
        waitFor(cloudCopy("b.pdf"));
        service.onUnbind(new Intent());
        assertTrue(cloudCopy("b.pdf").exists());
    }
}
