/*
 * Tests secure distribution at two levels. End to end, a document distributed on
 * StandInApplication.server is listed through DocPresenter from the folder whose link is the
 * auto-to-me endpoint, then opened until its view count is spent. Directly,
 * FileSafeDistribute.checkRight is fed SafeFileConfigData parsed from JSON, to cover read-time
 * windows, relative read periods and view-count modes. Errors reach the test two ways: the
 * ViewRecorder for presenter flows, and the listener field, whose onErr stores the last message.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute;

import static app.cloud.file.ViewRecorder.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.cloud.file.BaseFileBusiListener;
import app.cloud.file.ViewRecorder;
import app.common.util.JsonUtils;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.http.okhttp.CallbackDispatcherTest;
import app.http.standin.StandInApplication;

import com.google.gson.JsonObject;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfigData;
import com.zaltero.mobile.ofd.lite.module.doc.presenter.DocPresenter;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Secure distribution: documents distributed to the user open through the Documents tab only as
 * often and as long as their rights allow, and every open is recorded on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class FileSafeDistributeTest {
    private Activity activity;
    private ViewRecorder view;
    private DocPresenter presenter;
    /**
     * Holds the last message passed to listener.onErr. check clears it first, so each assertion
     * sees only its own call.
     */
    private String error;

    private final BaseFileBusiListener listener = new BaseFileBusiListener() {
        @Override
        public void onErr(String err) {
            error = err;
        }
    };

    @Before
    public void setUp() throws Exception {
        // The cache is cleared and the user signed in before the presenter is built, so each test
        // starts from an empty local cache.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DocFileLocalDataUtil.clearCache();
        CallbackDispatcherTest.signIn(activity, "dave");
        view = new ViewRecorder();
        presenter = new DocPresenter(activity, new Page(), view);
    }

    /**
     * Opens one file through the presenter and waits until the recorder holds either the opened
     * file or an error. Both fields are reset first, so a result left over from an earlier open
     * cannot end the wait early. Returns true only when the file opened.
     */
    private boolean open(SafeFile file) throws Exception {
        view.safeFile = null;
        view.error = null;
        presenter.handleCloudFile(file);
        waitFor(() -> view.safeFile != null || view.error != null);
        return view.safeFile != null;
    }

    @Test
    public void distributedDocumentOpensAsOftenAsItsViewCountAllows() throws Exception {
        JsonObject right = new JsonObject();
        // viewsMode 1 with views "2" permits two opens. readTimeMode 2 carries no readTime at all,
        // as in the checks below.
        right.addProperty("viewsMode", 1);
        right.addProperty("views", "2");
        right.addProperty("readTimeMode", 2);
        StandInApplication.server.distribute("dave", "notice", "ofd", new byte[]{7, 7, 7}, right);
        DocFile folder = new DocFile();
        folder.setLink(ApiUrls.link + ApiUrls.autoToMe);
        presenter.openDir(folder, null, false);
        // The distributed document comes back from the listing as a SafeFile in the first
        // position.
        SafeFile notice = (SafeFile) view.awaitFiles().get(0);

        assertTrue(open(notice));
        // The first open downloads the distributed bytes into the SafeFile's local file.
        assertArrayEquals(new byte[]{7, 7, 7}, Files.readAllBytes(notice.getFile().toPath()));
        assertTrue(open(notice));
        // Third open: the count of two is used up, so the open fails with the read-times message.
        assertFalse(open(notice));
        assertEquals(activity.getString(R.string.read_times_out_of_data), view.error);
    }

    /**
     * Builds the JSON that checkRight reads: a fixed server time, the right object spliced in
     * verbatim, and a user record with the number of reads already counted.
     */
    private SafeFileConfigData config(String right, int readTimes) {
        return JsonUtils.fromJson("{\"current_time\":\"2024-05-01 11:30:00\",\"right\":" + right
                + ",\"userRightRecord\":{\"readTimes\":" + readTimes + "}}", SafeFileConfigData.class);
    }

    private boolean check(SafeFileConfigData data) {
        error = null;
        return FileSafeDistribute.checkRight(activity, data, listener);
    }

    @Test
    public void readTimeAndCountRules() {
        // In an absolute window, readTime is start@end. The server time lies 30 minutes before the
        // end, so 30 × 60 × 1000 = 1,800,000 ms are left to read.
        SafeFileConfigData window = config("{\"readTimeMode\":0,\"readTime\":\"2024-05-01 10:00:00@2024-05-01 12:00:00\"}", 5);
        assertTrue(check(window));
        assertEquals(30 * 60 * 1000L, window.getRight().getLeftReadTime());
        // A window already over fails with read_out_of_data even when no reads are counted. A
        // readTime without the @ separator is a parameter error.
        assertFalse(check(config("{\"readTimeMode\":0,\"readTime\":\"2024-04-01 10:00:00@2024-04-02 10:00:00\"}", 0)));
        assertEquals(activity.getString(R.string.read_out_of_data), error);
        assertFalse(check(config("{\"readTimeMode\":0,\"readTime\":\"2024-05-01 10:00:00\"}", 0)));
        assertEquals(activity.getString(R.string.safe_file_params_err), error);

        // readTimeMode 1 gives a period in minutes: 45 becomes 2,700,000 ms. It is granted only
        // while readTimes is still 0.
        SafeFileConfigData minutes = config("{\"readTimeMode\":1,\"readTime\":\"45\"}", 0);
        assertTrue(check(minutes));
        assertEquals(45 * 60 * 1000L, minutes.getRight().getLeftReadTime());
        assertFalse("a relative period starts only once", check(config("{\"readTimeMode\":1,\"readTime\":\"45\"}", 1)));

        // viewsMode 2 allows a single read: 0 prior reads pass with no error, and 1 prior read
        // fails. Under viewsMode 1, a non-numeric views value is a parameter error.
        assertTrue(check(config("{\"viewsMode\":2,\"readTimeMode\":2}", 0)));
        assertNull(error);
        assertFalse("views mode 2 allows one read", check(config("{\"viewsMode\":2,\"readTimeMode\":2}", 1)));
        assertEquals(activity.getString(R.string.read_times_out_of_data), error);
        assertFalse(check(config("{\"viewsMode\":1,\"views\":\"many\",\"readTimeMode\":2}", 0)));
        assertEquals(activity.getString(R.string.safe_file_params_err), error);
    }
}
