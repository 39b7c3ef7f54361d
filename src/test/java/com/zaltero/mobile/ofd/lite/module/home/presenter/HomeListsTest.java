/*
 * Robolectric tests that drive the Home tab presenters against the test server and read what they
 * report from a ViewRecorder. setUp builds a fresh Activity, empties the local recent list and
 * signs a user in, so each test builds its own history from nothing. uploadToCloud makes real
 * uploads and captures the new file ids from the upload listener. readOnDevice adds entries
 * straight to this device's recent list. Lists are then fetched through awaitList, which repeats a
 * presenter request until the recorder holds the expected number of entries.
 */
package com.zaltero.mobile.ofd.lite.module.home.presenter;

import static app.cloud.file.ViewRecorder.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.cloud.file.FileBusinessImpl;
import app.cloud.file.BaseFileBusiListener;
import app.cloud.file.ViewRecorder;
import app.common.util.MmkvStore;
import app.common.util.SettingsPrefs;
import app.docfile.localstore.ApiConfig;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.http.okhttp.CallbackDispatcherTest;
import app.http.standin.StandInApplication;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Home tab's lists through their presenters: recent files (the server's reading history
 * merged with the files read on this device, newest first) and favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class HomeListsTest {
    /**
     * A set-up Activity used as the Context for sign-in, uploads and presenters; it is rebuilt
     * before each test.
     */
    private Activity activity;
    /**
     * Receives what the presenters hand to their view; awaitList sets its files field to null
     * before each request, so an earlier answer is not mistaken for the next one.
     */
    private ViewRecorder view;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DocFileLocalDataUtil.clearCache();
        // The stored recent list outlives a test: each starts with none.
        MmkvStore.putString(DocFileLocalDataUtil.RECENT_LIST_KEY, "");
        // The presenters' server requests need this signed-in state; the first test later removes
        // the token to reach the signed-out path.
        CallbackDispatcherTest.signIn(activity, "carol");
        view = new ViewRecorder();
    }

    /**
     * Writes a one-byte file under a fresh temp directory, uploads it with folder argument 0, and
     * blocks until the listener reports the new id, which it returns.
     */
    private int uploadToCloud(String name) throws Exception {
        File file = new File(Files.createTempDirectory("home").toFile(), name);
        Files.write(file.toPath(), new byte[]{1});
        // A one-element array lets the anonymous listener pass the id back out, since a local int
        // could not be assigned from inside it.
        int[] id = {0};
        new FileBusinessImpl(activity).uploadCloudFile(file.getPath(), 0, null, new BaseFileBusiListener() {
            @Override
            public void uploadCloudFileSuccess(int folderId, int fileId, String versionId) {
                id[0] = fileId;
            }
        });
        // An id of 0 means the upload has not answered yet, so polling stops only once the
        // callback has stored a positive id.
        waitFor(() -> id[0] > 0);
        return id[0];
    }

    /**
     * Only a DocFile pointing at a path in a fresh temp directory is added to the recent list; the
     * file itself is never written to disk.
     */
    private void readOnDevice(String name) throws Exception {
        DocFile local = new DocFile();
        local.setFile(new File(Files.createTempDirectory("local").toFile(), name));
        DocFileLocalDataUtil.addToRecent(local);
        // The pause keeps consecutive reads apart in time, so that in the first test today.ofd,
        // added second, sorts ahead of old-notes.pdf.
        Thread.sleep(5);
    }

    /** Asks again until the list has the expected size: the server handles requests in any order. */
    private void awaitList(Runnable request, int size) throws Exception {
        // Each attempt clears the recorder, runs the request and waits for its answer. An
        // interrupt becomes an AssertionError because the supplier cannot throw checked
        // exceptions.
        waitFor(() -> {
            view.files = null;
            request.run();
            try {
                return view.awaitFiles().size() == size;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void recentFilesMergeTheServerHistoryWithThisDevicesNewestFirst() throws Exception {
        int contract = uploadToCloud("contract.ofd");
        // The server record gets the fixed time 1_000_000_000_000, which the test expects to sort
        // below the two device reads made just after it.
        DocFileLocalDataUtil.addHistoryRecord(activity, contract, 1_000_000_000_000L);
        readOnDevice("old-notes.pdf");
        readOnDevice("today.ofd");
        RecentFilePresenter presenter = new RecentFilePresenter(activity, view);
        // Three entries are expected: two device reads and one server record, ordered today.ofd,
        // old-notes.pdf, then the cloud file, whose name is checked without its extension.
        awaitList(presenter::getRecentFileData, 3);
        assertEquals("today.ofd", view.files.get(0).getFile().getName());
        assertEquals("old-notes.pdf", view.files.get(1).getFile().getName());
        assertEquals("contract", ((CloudFile) view.files.get(2)).getName());

        // Signed out, only this device's list is shown, and no request is made.
        SettingsPrefs.remove(activity, SettingsPrefs.ACCESS_TOKEN_KEY);
        // With no token the presenter is expected to report at once, so the list is read without
        // waiting and holds only the two device entries.
        view.files = null;
        presenter.getRecentFileData();
        assertEquals(2, view.files.size());
    }

    @Test
    public void recentFilesShowThisDevicesListWhenTheHistoryIsUnreadable() throws Exception {
        readOnDevice("today.ofd");
        // The history answers 200 with a page that is not a JSON array.
        ApiUrls.getHistory = ApiConfig.baseUrl + "agreement/user.html";
        // Only the device entry is checked, because the server half of the merge cannot be parsed
        // here.
        new RecentFilePresenter(activity, view).getRecentFileData();
        assertEquals("today.ofd", view.awaitFiles().get(0).getFile().getName());
    }

    @Test
    public void favouritesListTheCollectedFilesUntilRemoved() throws Exception {
        int report = uploadToCloud("report.pdf");
        uploadToCloud("other.pdf");
        // Only report.pdf is collected, with argument 1. other.pdf is uploaded but left out, so
        // the favourites list must hold exactly one entry.
        DocFileLocalDataUtil.collectCloudFolder(activity, report, 1, null);
        FavoritesPresenter presenter = new FavoritesPresenter(activity, view);
        awaitList(presenter::getCollectionListData, 1);
        CloudFile favourite = (CloudFile) view.files.get(0);
        assertEquals(report, favourite.getId());
        assertEquals(1, favourite.getIfcollection());
        // A favourite carries a collection record id that differs from the file id;
        // cancelCloudCollection takes that record id, not the file id.
        assertTrue(favourite.getCollectionId() != report);

        DocFileLocalDataUtil.cancelCloudCollection(activity, favourite.getCollectionId(), null);
        // Polls until the list is empty, since the server may answer the cancel and the list
        // request in either order.
        awaitList(presenter::getCollectionListData, 0);
    }
}
