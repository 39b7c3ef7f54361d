/*
 * Drives the document presenters against the local server held by the test application, covering
 * folder creation, upload, opening with read page and version check, older versions, rename, copy,
 * move, delete, the device folder, search and failure cases. Each test starts with a fresh
 * activity, a cleared DocFileLocalDataUtil cache and a signed-in account, and tearDown stops the
 * server. Helpers start asynchronous presenter calls and then block in ViewRecorder.waitFor or
 * awaitFiles until a callback fills a local array or a recorder field. Confirmation dialogs are
 * answered by clicking a button on the latest dialog. CloudFolderUtil.lastClickTime is static, so
 * it is reset to 0 after every test and before a repeated ensureDeviceFolder call.
 */
package app.cloud.file;

import static app.cloud.file.ViewRecorder.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;

import app.cloud.folder.CloudFolderUtil;
import app.common.util.SettingsPrefs;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.http.okhttp.CallbackDispatcherTest;
import app.http.standin.StandInApplication;
import app.http.standin.StandInServer;

import com.mivabex.sdk.utils.LocalSettingsUtils;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.presenter.CopyPresenter;
import com.zaltero.mobile.ofd.lite.module.doc.presenter.DocPresenter;
import com.zaltero.mobile.ofd.lite.module.doc.presenter.SearchPresenter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Documents tab's cloud jobs through its presenters against the stand-in server: folders,
 * upload, open with the version check, older versions, rename, copy, move, delete and search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class CloudDocumentsTest {
    private StandInServer server;
    private Activity activity;
    /**
     * Collects what the presenters report: the event names in events, plus files, opened, error
     * and result.
     */
    private ViewRecorder view;
    private DocPresenter presenter;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the cache keeps state from an earlier test out of this one.
        DocFileLocalDataUtil.clearCache();
        server = StandInApplication.server;
        // The presenter is built after sign-in. openingTheCloudWithoutSignInAsksForLogin undoes
        // the sign-in by removing ACCESS_TOKEN_KEY.
        CallbackDispatcherTest.signIn(activity, "alice");
        view = new ViewRecorder();
        presenter = new DocPresenter(activity, new Page(), view);
    }

    @After
    public void tearDown() {
        // unreachableServerReportsTheFailedFolder has already stopped the server, so stop runs
        // twice in that test.
        server.stop();
        CloudFolderUtil.lastClickTime = 0;
    }

    /**
     * The id travels in a one-element array because the anonymous listener can only write to an
     * effectively final local. The wait ends only on an id above 0, so a failed creation leaves it
     * waiting.
     */
    private int createFolder(String name, int parentId) throws Exception {
        int[] id = {0};
        presenter.createCloudFolder(name, 1, parentId, new BaseFileBusiListener() {
            @Override
            public void createFolderSuccess(int folderId) {
                id[0] = folderId;
            }
        });
        waitFor(() -> id[0] > 0);
        return id[0];
    }

    /**
     * Returns the numeric id as a string in slot 0, used with setReadPage, and the fileId in slot
     * 1, used to open the first version from history.
     */
    private String[] upload(File file, int folderId) throws Exception {
        String[] ids = {null, null};
        presenter.uploadLocalFileToCloudFile(file.getPath(), folderId, false, false, new BaseFileBusiListener() {
            @Override
            public void uploadCloudFileSuccess(int code, int id, String fileId) {
                ids[0] = String.valueOf(id);
                ids[1] = fileId;
            }
        });
        waitFor(() -> ids[0] != null);
        return ids;
    }

    /** Lists a cloud folder as the Documents tab does; null opens the cloud root. */
    private ArrayList<? extends DocFile> list(DocFile folder) throws Exception {
        if (folder == null) {
            folder = new DocFile();
            folder.setLink(ApiUrls.cloudFileList);
        }
        // Clearing files first means the result returned belongs to this openDir call and not to
        // an earlier listing.
        view.files = null;
        presenter.openDir(folder, new Page(), true);
        return view.awaitFiles();
    }

    /**
     * Every entry is cast to CloudFile, and the first exact name match wins. Uploaded files are
     * listed without their extension, so "plan.ofd" is found as "plan".
     */
    private CloudFile find(ArrayList<? extends DocFile> files, String name) {
        for (DocFile f : files) {
            if (name.equals(((CloudFile) f).getName())) {
                return (CloudFile) f;
            }
        }
        return null;
    }

    private File localFile(String name, byte[] data) throws Exception {
        // Each call uses a new temporary directory, so two files both named plan.ofd do not
        // overwrite each other.
        File file = new File(Files.createTempDirectory("docs").toFile(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    private void answer(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the click's handlers run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadedFileOpensAtItsReadPageAndAsksBeforeTakingANewVersion() throws Exception {
        int folderId = createFolder("Reports", 0);
        CloudFile folder = find(list(null), "Reports");
        assertEquals(folderId, folder.getId());
        String[] ids = upload(localFile("plan.ofd", new byte[]{1, 2, 3}), folderId);
        // Read page 3 is stored against the upload's id. After the download it must appear as the
        // page index stored under the local file path.
        presenter.setReadPage(ids[0], 3);

        CloudFile plan = find(list(folder), "plan");
        presenter.handleCloudFile(plan);
        waitFor(() -> view.opened != null);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(plan.getFile().toPath()));
        assertEquals(3, LocalSettingsUtils.getPageIndex(activity, plan.getFile().getAbsolutePath()));
        // Only the last two events are checked: opening must end with showLoading followed by
        // hideLoading.
        assertEquals(Arrays.asList("showLoading", "hideLoading"), view.events.subList(view.events.size() - 2, view.events.size()));

        // A second version from elsewhere: opening asks first, and "update" downloads it.
        CloudFile otherDevice = new CloudFile();
        // Reusing plan's id makes this upload, sent through FileBusinessImpl directly, a newer
        // version of the same cloud file.
        otherDevice.setId(plan.getId());
        otherDevice.setFile(new File(activity.getCacheDir(), "plan.ofd"));
        boolean[] uploaded = {false};
        new FileBusinessImpl(activity).uploadCloudFile(localFile("plan.ofd", new byte[]{9, 9}).getPath(), folderId, otherDevice, new BaseFileBusiListener() {
            @Override
            public void uploadCloudFileSuccess(int code, int id, String fileId) {
                uploaded[0] = true;
            }
        });
        waitFor(() -> uploaded[0]);
        // opened is reset so the following wait sees the second open and not the first.
        view.opened = null;
        presenter.handleCloudFile(plan);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.ui.dialog.FileVersionDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download).performClick();
        waitFor(() -> view.opened != null);
        // Choosing download replaces the local content {1, 2, 3} with the new version's {9, 9}.
        assertArrayEquals(new byte[]{9, 9}, Files.readAllBytes(plan.getFile().toPath()));

        // The version history opens the first version's content.
        CloudFile first = new CloudFile();
        // The first version is found by the fileId from the first upload and written to its own
        // cache file, so the current plan.ofd is left alone.
        first.setFileId(ids[1]);
        first.setFile(new File(activity.getCacheDir(), "plan-v1.ofd"));
        view.opened = null;
        presenter.handleHistoryCloudFile(first);
        waitFor(() -> view.opened != null);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(first.getFile().toPath()));
    }

    /**
     * Turns checked exceptions into AssertionError so listing can run inside waitFor lambdas.
     */
    private ArrayList<? extends DocFile> listQuietly(DocFile folder) {
        try {
            return list(folder);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void renameCopyMoveAndDeleteChangeTheCloudFolders() throws Exception {
        int a = createFolder("A", 0);
        int b = createFolder("B", 0);
        upload(localFile("memo.pdf", new byte[]{5}), a);
        CloudFile folderA = find(list(null), "A");
        CloudFile folderB = find(list(null), "B");

        DocFileLocalDataUtil.confirmRenameCloudFolder(activity, "note", find(list(folderA), "memo"), null);
        answer(true);
        // The rename is checked by polling the listing of A until "note" appears.
        waitFor(() -> find(listQuietly(folderA), "note") != null);

        ViewRecorder copyView = new ViewRecorder();
        CopyPresenter copy = new CopyPresenter(activity, copyView);
        // Copies every item of A, just "note", into B. Afterwards B has 1 item and A still has 1.
        copy.copyCloudFile(new ArrayList<>(list(folderA)), b);
        waitFor(() -> copyView.result != null);
        assertTrue(copyView.result);
        assertEquals(1, list(folderB).size());
        assertEquals(1, list(folderA).size());

        copyView.result = null;
        // Moves folder A itself into B, so the root listing no longer shows A.
        copy.moveCloudFile(new ArrayList<>(Arrays.asList(folderA)), b);
        waitFor(() -> copyView.result != null);
        assertTrue(copyView.result);
        assertNull(find(list(null), "A"));
        copyView.result = null;
        // A now sits inside B, so moving B into A would put B inside its own subfolder. The
        // presenter must report false.
        copy.moveCloudFile(new ArrayList<>(Arrays.asList(folderB)), a);
        waitFor(() -> copyView.result != null);
        assertFalse("a folder cannot move into its own subfolder", copyView.result);

        // Deleting asks first: "no" keeps the items, "yes" removes them.
        ArrayList<DocFile> inB = new ArrayList<>(list(folderB));
        // inB holds the copied "note" and the moved folder A, which is why 2 items remain after
        // answering no.
        presenter.deleteCloudFolder(activity, inB, false, null);
        answer(false);
        assertEquals(2, list(folderB).size());
        presenter.deleteCloudFolder(activity, inB, false, null);
        answer(true);
        waitFor(() -> listQuietly(folderB).isEmpty());
    }

    @Test
    public void deviceFolderIsMadeOnceAndRemembered() throws Exception {
        int[] ids = {0, 0};
        CloudFolderUtil.ensureDeviceFolder(activity, presenter, new BaseFileBusiListener() {
            @Override
            public void createFolderSuccess(int folderId) {
                ids[0] = folderId;
            }
        });
        waitFor(() -> ids[0] > 0);
        // The created folder's id must also be saved under DEVICE_ID_KEY.
        assertEquals(ids[0], SettingsPrefs.getInt(activity, SettingsPrefs.DEVICE_ID_KEY, -1));
        CloudFile myDevice = find(list(null), activity.getString(R.string.my_device));
        // The device folder lives under "My device" and is named brand, a space, then model.
        assertEquals(ids[0], find(list(myDevice), Build.BRAND + " " + Build.MODEL).getId());

        // Without this reset the second call would still see the static value left by the first
        // call.
        CloudFolderUtil.lastClickTime = 0;
        CloudFolderUtil.ensureDeviceFolder(activity, presenter, new BaseFileBusiListener() {
            @Override
            public void createFolderSuccess(int folderId) {
                ids[1] = folderId;
            }
        });
        waitFor(() -> ids[1] > 0);
        assertEquals(ids[0], ids[1]);
        // A second call creates nothing new: it returns the same id, and the root still holds only
        // the "My device" folder.
        assertEquals(1, list(null).size());
    }

    @Test
    public void deviceFolderIsNotAnotherModelsFolder() throws Exception {
        // Another phone of the same brand whose model name starts with this one's already has
        // its folder under "My device".
        String deviceModel = Build.BRAND + " " + Build.MODEL;
        int[] ids = {0, 0, 0};
        // Creates "My device" by hand, then a subfolder whose name is this device's name followed
        // by " Pro".
        presenter.createCloudFolder(activity.getString(R.string.my_device), 2, 0, new BaseFileBusiListener() {
            @Override
            public void createFolderSuccess(int folderId) {
                ids[0] = folderId;
            }
        });
        waitFor(() -> ids[0] > 0);
        presenter.createCloudFolder(deviceModel + " Pro", 2, ids[0], new BaseFileBusiListener() {
            @Override
            public void createFolderSuccess(int folderId) {
                ids[1] = folderId;
            }
        });
        waitFor(() -> ids[1] > 0);

        CloudFolderUtil.ensureDeviceFolder(activity, presenter, new BaseFileBusiListener() {
            @Override
            public void createFolderSuccess(int folderId) {
                ids[2] = folderId;
            }
        });
        waitFor(() -> ids[2] > 0);
        // The folder name only starts with this device's name, so ensureDeviceFolder must create
        // its own folder instead of reusing it.
        assertTrue("another model's folder was taken", ids[2] != ids[1]);
        CloudFile myDevice = find(list(null), activity.getString(R.string.my_device));
        assertEquals(ids[2], find(list(myDevice), deviceModel).getId());
        assertEquals(ids[2], SettingsPrefs.getInt(activity, SettingsPrefs.DEVICE_ID_KEY, -1));
    }

    @Test
    public void searchFindsCloudFilesByName() throws Exception {
        int folderId = createFolder("Archive", 0);
        upload(localFile("budget-2024.ofd", new byte[]{1}), folderId);
        upload(localFile("minutes.pdf", new byte[]{2}), folderId);
        ViewRecorder searchView = new ViewRecorder();
        Page page = new Page();
        // "budget" is part of only one of the two uploaded names, so exactly one result is
        // expected.
        page.getRecord().setFileName("budget");
        new SearchPresenter(activity, searchView).searchCloudFile(page);
        assertEquals(1, searchView.awaitFiles().size());
        assertEquals("budget-2024", ((CloudFile) searchView.files.get(0)).getName());
    }

    @Test
    public void openingTheCloudWithoutSignInAsksForLogin() throws Exception {
        SettingsPrefs.remove(activity, SettingsPrefs.ACCESS_TOKEN_KEY);
        DocFile root = new DocFile();
        root.setLink(ApiUrls.cloudFileList);
        // No waitFor is needed: loginRequired is expected as soon as openDir returns, and files
        // stays null.
        presenter.openDir(root, new Page(), true);
        assertTrue(view.events.contains("loginRequired"));
        assertNull(view.files);
    }

    @Test
    public void unreachableServerReportsTheFailedFolder() throws Exception {
        server.stop();
        DocFile root = new DocFile();
        root.setLink(ApiUrls.cloudFileList);
        presenter.openDir(root, new Page(), true);
        waitFor(() -> view.error != null);
        assertTrue(view.events.contains("dirOpenFailed"));
        // hideLoading is the second-to-last event, so exactly one event is recorded after loading
        // ends.
        assertEquals("hideLoading", view.events.get(view.events.size() - 2));
    }
}
