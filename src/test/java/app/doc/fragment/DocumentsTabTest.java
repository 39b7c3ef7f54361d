/*
 * Runs the real main screen under Robolectric against the HTTP server held by StandInApplication
 * and drives the Documents tab the way a user would, tapping views, popups and dialogs found in
 * the live hierarchy. Each test starts from HomeTabTest.startClean and ends with cleanUp; most add
 * local files or sign in through CallbackDispatcherTest, open MainActivity, switch to the tab with
 * documents, and then use waitFor until rows appear or disappear, because list loads and server
 * answers arrive asynchronously. Helpers walk into the device's cloud folder, upload a newer
 * version as another device would, and read the server's current version of a file, so that saves
 * can be checked end to end.
 */
package app.doc.fragment;

import static app.home.HomeTabTest.localFile;
import static app.home.HomeTabTest.row;
import static app.home.HomeTabTest.tap;
import static com.zaltero.mobile.ofd.lite.module.mine.view.AccountScreensTest.open;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.cloud.file.FileBusinessImpl;
import app.common.util.JsonUtils;
import app.common.util.MmkvStore;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.http.okhttp.CallbackDispatcherTest;
import app.http.okhttp.HttpCallback;
import app.common.util.SettingsPrefs;
import app.doc.adapter.DocFileAdapter;
import app.home.HomeTabTest;
import app.model.FilePathHolder;
import app.ui.dialog.FileVersionDialog;
import app.http.standin.StandInApplication;

import com.mivabex.sdk.TestDocs;
import com.mivabex.uiextensions.UIFragment;
import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ReadActivity;
import com.zaltero.mobile.ofd.lite.ReadActivityTest;
import com.zaltero.mobile.ofd.lite.module.mine.view.AccountScreensTest;
import com.zaltero.mobile.ofd.lite.module.mine.view.LoginHomeActivity;
import com.zaltero.mobile.ofd.lite.module.mine.view.LoginPasswordFragment;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Documents tab as the main screen shows it: local and cloud files, the multi-select bar, the
 * copy page, the sort and more popups, search, the remote-file page, the secure distribution, the
 * grid, and a cloud file saved back from the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class DocumentsTabTest {

    @Before
    public void setUp() {
        HomeTabTest.startClean();
    }

    @After
    public void tearDown() {
        HomeTabTest.cleanUp();
    }

    private static DocFragment documents(MainActivity activity) {
        // Checking the tab's radio button switches the pager; idling a second lets the switch and
        // the fragment's start run on the main looper before the caller uses it.
        activity.tabGroup.check(R.id.tab_doc);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.pagerAdapter.docFragment;
    }

    @Test
    public void localFileIsListedOpensInTheReaderAndIsRenamedFromTheBar() throws Exception {
        File notes = localFile("notes.ofd");
        DocFileLocalDataUtil.addLocalFile(notes);
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = documents(activity);
        // The local list loads asynchronously, so the row is waited for rather than expected at
        // once.
        waitFor(() -> row(documents.docListView, "notes.ofd") != null);
        tap(row(documents.docListView, "notes.ofd"));
        // Opening a local file starts ReadActivity with the file's absolute path under filePath.
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(notes.getAbsolutePath(), read.getStringExtra("filePath"));

        // Cancel and Select all show only while selecting.
        assertEquals(View.GONE, documents.cancelText.getVisibility());
        assertEquals(View.GONE, documents.selectAllLayout.getVisibility());
        tap(documents.multipleChoiceLayout);
        assertEquals(View.VISIBLE, documents.cancelText.getVisibility());
        assertEquals(View.VISIBLE, documents.selectAllLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomMenuLayout.getVisibility());
        // In select mode the same row tap selects the file instead of opening it, and the bar's
        // rename then acts on it.
        tap(row(documents.docListView, "notes.ofd"));
        tap(activity.bottomMenuBar.renameButton);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("minutes.ofd");
        tap(rename.findViewById(R.id.tv_ok));
        // The rename happens on disk at once; the list catches up later, hence the wait below.
        assertFalse(notes.exists());
        assertTrue(new File(notes.getParent(), "minutes.ofd").exists());
        waitFor(() -> row(documents.docListView, "minutes.ofd") != null);
    }

    @Test
    public void localFileIsDeletedFromTheBar() throws Exception {
        File notes = localFile("draft.ofd");
        DocFileLocalDataUtil.addLocalFile(notes);
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = documents(activity);
        waitFor(() -> row(documents.docListView, "draft.ofd") != null);
        tap(documents.multipleChoiceLayout);
        tap(row(documents.docListView, "draft.ofd"));
        tap(activity.bottomMenuBar.deleteButton);
        Dialog delete = ShadowDialog.getLatestDialog();
        // The dialog's check box is ticked before Delete; after that the file must be gone from
        // disk, not only from the list.
        tap(delete.findViewById(R.id.iv_check));
        tap(delete.findViewById(R.id.tv_delete));
        assertFalse(notes.exists());
        waitFor(() -> row(documents.docListView, "draft.ofd") == null);
    }

    private static void enter(DocFragment documents, String name) throws Exception {
        // Each folder's contents load asynchronously, so the row is waited for before it is
        // tapped.
        waitFor(() -> row(documents.docListView, name) != null);
        tap(row(documents.docListView, name));
    }

    /** Signed in, a local file is uploaded into the device's cloud folder, which the tab then shows. */
    private static DocFragment uploadedInDeviceFolder(MainActivity activity, String user, File file) throws Exception {
        CallbackDispatcherTest.signIn(activity, user);
        DocFileLocalDataUtil.addLocalFile(file);
        return deviceFolderShowing(activity, documents(activity), file);
    }

    /** Once the local files have gone up, the tab opens the device folder, which shows the file. */
    private static DocFragment deviceFolderShowing(MainActivity activity, DocFragment documents, File file) throws Exception {
        waitFor(() -> DocFileLocalDataUtil.getLocalPaths().isEmpty());
        enter(documents, activity.getString(R.string.default_dir_cloud_file));
        enter(documents, activity.getString(R.string.my_device));
        // The device folder is named by the build's brand and model, joined by a space.
        enter(documents, Build.BRAND + " " + Build.MODEL);
        waitFor(() -> row(documents.docListView, file.getName()) != null);
        return documents;
    }

    private static void confirm() {
        // The latest dialog must be an AlertDialog; its positive button confirms the cloud action.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void signedInLocalFileIsUploadedIntoTheDeviceFolderAndDeletedFromTheBar() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = uploadedInDeviceFolder(activity, "fay", localFile("report.pdf"));
        // The heading names the open folder.
        TextView heading = documents.getView().findViewById(R.id.docTitleTV);
        assertEquals(Build.BRAND + " " + Build.MODEL, heading.getText().toString());
        tap(documents.multipleChoiceLayout);
        tap(row(documents.docListView, "report"));
        tap(activity.bottomMenuBar.deleteButton);
        // Deleting a cloud file takes two confirmations: the delete dialog, then the alert.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete));
        confirm();
        waitFor(() -> row(documents.docListView, "report") == null);
    }

    @Test
    public void cloudFileIsCopiedThenMovedIntoAFolderMadeInTheCopyPage() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = uploadedInDeviceFolder(activity, "gil", localFile("plan.ofd"));
        tap(documents.multipleChoiceLayout);
        tap(row(documents.docListView, "plan.ofd"));
        tap(activity.bottomMenuBar.copyButton);
        CopyFileFragment copy = activity.copyFileFragment;
        // A folder made from the copy page appears in that page's list and can be entered at once.
        tap(copy.createLayout);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_content)).setText("Archive");
        tap(name.findViewById(R.id.tv_ok));
        waitFor(() -> row(copy.recyclerView, "Archive") != null);
        tap(row(copy.recyclerView, "Archive"));
        // The copy page's back text names the folder it is in, so this waits for the navigation to
        // finish before copying.
        waitFor(() -> "Archive".equals(copy.backText.getText().toString()));
        tap(copy.copyLayout);
        confirm();
        // The copy page hides itself once the copy is done; the original stays in the device
        // folder.
        waitFor(() -> copy.isHidden());
        waitFor(() -> row(documents.docListView, "plan.ofd") != null);

        tap(documents.multipleChoiceLayout);
        tap(row(documents.docListView, "plan.ofd"));
        // Move reuses the copy page; afterwards the file is gone from the device folder.
        tap(activity.bottomMenuBar.moveButton);
        waitFor(() -> row(copy.recyclerView, "Archive") != null);
        tap(row(copy.recyclerView, "Archive"));
        waitFor(() -> "Archive".equals(copy.backText.getText().toString()));
        tap(copy.copyLayout);
        confirm();
        waitFor(() -> copy.isHidden());
        waitFor(() -> row(documents.docListView, "plan.ofd") == null);
        // One level at a time: each back reloads the list, and answers may arrive out of order.
        documents.onBackPressed();
        waitFor(() -> row(documents.docListView, Build.BRAND) != null);
        documents.onBackPressed();
        enter(documents, "Archive");
        // Archive holds two entries: the copy, and the file moved in afterwards.
        waitFor(() -> documents.fileAdapter.items.size() == 2);
    }

    @Test
    public void cloudFileIsDownloadedAndSharedFromTheBar() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = uploadedInDeviceFolder(activity, "hal", localFile("slides.pdf"));
        // The device offers an app that takes shared files.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.mail";
        mail.activityInfo.name = "org.mail.Send";
        // The package manager resolves ACTION_SEND for any type to this one activity, so sharing
        // has a target.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), mail);
        tap(documents.multipleChoiceLayout);
        tap(row(documents.docListView, "slides.pdf"));
        tap(activity.bottomMenuBar.shareButton);
        // The chooser starts only once the file is ready, so its start is waited for.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent is the chooser; the ACTION_SEND intent it wraps is in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/slides.pdf"));
    }

    /**
     * Index of the named file in the adapter's items, or -1 when it is not there, which the order
     * checks below treat as not yet loaded.
     */
    private static int position(DocFragment documents, String name) {
        for (int i = 0; i < documents.fileAdapter.items.size(); i++) {
            if (documents.fileAdapter.items.get(i).getFile().getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static void sortByName(DocFragment documents) {
        tap(documents.sortText);
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(sort.getContentView().findViewById(R.id.ll_name));
        // Choosing an option must close the popup.
        assertFalse(sort.isShowing());
    }

    @Test
    public void sortPopupOrdersLocalFilesByNameThenReversesAndTheMorePopupRenamesAndDeletes() throws Exception {
        // Starting from time order makes the first sort by name a real change.
        MmkvStore.putString("local_doc_sort_name_key", "time");
        DocFileLocalDataUtil.addLocalFile(localFile("beta.ofd"));
        DocFileLocalDataUtil.addLocalFile(localFile("alpha.ofd"));
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = documents(activity);
        waitFor(() -> row(documents.docListView, "alpha.ofd") != null);
        sortByName(documents);
        // Both files must be present: an absent beta gives -1, which no present alpha can be
        // below.
        waitFor(() -> position(documents, "alpha.ofd") >= 0 && position(documents, "alpha.ofd") < position(documents, "beta.ofd"));
        // Choosing name a second time reverses the order.
        sortByName(documents);
        waitFor(() -> position(documents, "beta.ofd") >= 0 && position(documents, "beta.ofd") < position(documents, "alpha.ofd"));

        // Each row's more icon opens a popup with rename and delete for that file alone.
        tap(row(documents.docListView, "alpha.ofd").findViewById(R.id.moreIV));
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(more.getContentView().findViewById(R.id.ll_rename));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("gamma.ofd");
        tap(rename.findViewById(R.id.tv_ok));
        waitFor(() -> row(documents.docListView, "gamma.ofd") != null);
        // The delete is checked on disk at this path under the external Download folder.
        File beta = new File(Environment.getExternalStorageDirectory(), "Download/beta.ofd");
        tap(row(documents.docListView, "beta.ofd").findViewById(R.id.moreIV));
        more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(more.getContentView().findViewById(R.id.ll_clear));
        Dialog delete = ShadowDialog.getLatestDialog();
        tap(delete.findViewById(R.id.iv_check));
        tap(delete.findViewById(R.id.tv_delete));
        waitFor(() -> row(documents.docListView, "beta.ofd") == null);
        assertFalse(beta.exists());
        assertTrue(row(documents.docListView, "gamma.ofd") != null);
    }

    @Test
    public void searchFindsLocalAndCloudFilesByName() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = uploadedInDeviceFolder(activity, "ida", localFile("budget.pdf"));
        // A second match is added locally, so the search has to return names from both sources.
        DocFileLocalDataUtil.addLocalFile(localFile("budget-notes.ofd"));
        tap(activity.searchView);
        SearchFragment search = activity.searchFragment;
        assertTrue(search.isVisible());
        search.searchEdit.setText("budget");
        // Submitting with the keyboard's search action starts the search.
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> row(search.resultList, "budget.pdf") != null);
        assertTrue(row(search.resultList, "budget-notes.ofd") != null);
        tap(row(search.resultList, "budget-notes.ofd"));
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // Back closes the search page before anything else.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isHidden());
    }

    @Test
    public void aSearchPageThatFailsToLoadIsAskedForAgainOnTheNextScroll() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        CallbackDispatcherTest.signIn(activity, "ona");
        // Thirty matches are enough to fill more than the first page.
        for (int i = 0; i < 30; i++) {
            DocFileLocalDataUtil.addLocalFile(localFile("memo-" + i + ".pdf"));
        }
        tap(activity.searchView);
        SearchFragment search = activity.searchFragment;
        search.searchEdit.setText("memo");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.resultList.getAdapter() != null);
        DocFileAdapter results = (DocFileAdapter) search.resultList.getAdapter();
        // Stopping the server makes every later request fail.
        StandInApplication.server.stop();
        // Scrolling to the end asks for page 2, which fails: in the cloud, then in the secure
        // distribution folder.
        DocFile safeFolder = new DocFile();
        safeFolder.setAlias(activity.getString(R.string.default_dir_safe_distribute));
        // setPathStack gets the stack while it is still empty; the folder is pushed afterwards
        // through the same reference.
        for (Stack<DocFile> path : Arrays.asList(null, new Stack<DocFile>())) {
            search.setPathStack(path);
            if (path != null) {
                path.push(safeFolder);
            }
            int toasts = ShadowToast.shownToastCount();
            // Scrolling to the top and back to the bottom reaches the end of the list anew in each
            // round, so the request for the next page goes out again in the second pass.
            search.resultList.smoothScrollBy(0, -100000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            search.resultList.smoothScrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The failure is shown as a toast, counted from before the scroll.
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(2, results.getFooterState());
            // The page counter stays at 1 after the failure, so the next scroll asks for page 2
            // again.
            assertEquals(1, search.page2.getCurrent());
        }
    }

    @Test
    public void gridTilesShowTheNameTimeAndSize() throws Exception {
        DocFileLocalDataUtil.addLocalFile(localFile("atlas.pdf"));
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = documents(activity);
        waitFor(() -> row(documents.docListView, "atlas.pdf") != null);
        // Toggling the mode switch redraws the list as a grid of tiles.
        tap(documents.uiModeSwitch);
        View tile = row(documents.docListView, "atlas.pdf");
        assertEquals(View.VISIBLE, tile.findViewById(R.id.iv_thumbnail).getVisibility());
        for (int id : new int[]{R.id.fileNameTV, R.id.fileTimeTV, R.id.fileSizeTV}) {
            // A positive width means each text view was laid out, not collapsed.
            assertTrue(tile.findViewById(id).getWidth() > 0);
        }
        // The tile's bottom bar must end within the tile, not be cut off below it.
        assertTrue(tile.findViewById(R.id.bottomLL).getBottom() <= tile.getHeight());
    }

    @Test
    public void anEditedCloudDocumentSavedInTheReaderIsUploadedAsANewVersionOrOffersSaveOnConflict() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        // The document TestDocs writes here is listed as two-pages.ofd.
        DocFragment documents = uploadedInDeviceFolder(activity, "lee", TestDocs.ofd(download, "Hello"));
        tap(row(documents.docListView, "two-pages.ofd"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The reader opens from the intent the tab started for result, with openBehindLicence
        // getting it past the licence step.
        UIFragment reader = ReadActivityTest.openBehindLicence(open(ReadActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent));
        TestDocs.waitFor(() -> reader.getOfdViewCtrl().getDoc() != null);
        CloudFile opened = (CloudFile) documents.docFile;
        // The server's version before editing, used to tell when the save has made a new one.
        String first = serverVersion(activity, opened.getId());
        reader.getOfdViewCtrl().getDoc().getPage(0).addAnnot(5, new RectF(20, 100, 120, 40));
        // Saving a cloud document uploads it; the wait passes once the server reports a different
        // version.
        reader.save(false);
        TestDocs.waitFor(() -> !first.equals(serverVersion(activity, opened.getId())));

        // Another device saves a newer version: the reader's next save offers to save over it or
        // to discard and close the reader.
        String theirs = newerVersionFromAnotherDevice(activity, opened);
        reader.getOfdViewCtrl().getDoc().getPage(0).addAnnot(5, new RectF(20, 200, 120, 140));
        reader.save(false);
        // The conflict offer is a popup, not a dialog.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // With the reader still open, the second button reads as cancel-and-close rather than
        // save-as.
        assertEquals(activity.getString(R.string.file_cancel_and_close), ((TextView) offer.findViewById(R.id.tv_save_as)).getText().toString());
        // Saving over the newer version must still produce another server version.
        tap(offer.findViewById(R.id.tv_save));
        TestDocs.waitFor(() -> !theirs.equals(serverVersion(activity, opened.getId())));
    }

    /** Another device saves a newer version of the file; answers that version. */
    private static String newerVersionFromAnotherDevice(MainActivity activity, CloudFile opened) throws Exception {
        File elsewhere = new File(activity.getCacheDir(), "elsewhere.ofd");
        Files.write(elsewhere.toPath(), new byte[]{7});
        CloudFile otherDevice = new CloudFile();
        otherDevice.setId(opened.getId());
        otherDevice.setFile(elsewhere);
        boolean[] uploaded = {false};
        // Uploading a one-byte file under the opened file's id and parent folder makes it a new
        // version of that file.
        new FileBusinessImpl(activity).uploadCloudFile(elsewhere.getPath(), opened.getParentId(), otherDevice, new app.cloud.file.BaseFileBusiListener() {
            @Override
            public void uploadCloudFileSuccess(int code, int id, String fileId) {
                uploaded[0] = true;
            }
        });
        // The upload answers asynchronously; the version is read only after it has.
        waitFor(() -> uploaded[0]);
        return serverVersion(activity, opened.getId());
    }

    /**
     * A local file, then a sign-in on the password page over the main screen, which starts the
     * main screen as the system does (AccountScreensTest.start); the tab then shows the device
     * folder the file went into.
     */
    private static DocFragment signedInOverTheMainScreen(MainActivity activity, File file) throws Exception {
        DocFileLocalDataUtil.addLocalFile(file);
        DocFragment documents = documents(activity);
        LoginHomeActivity login = open(LoginHomeActivity.class, null);
        // The password page is the second page of the login pager.
        login.viewPager.setCurrentItem(1);
        LoginPasswordFragment page = (LoginPasswordFragment) login.fragments.get(1);
        page.etPhone.setText("13800000021");
        page.etPassword.setText("Secret1");
        tap(page.getView().findViewById(R.id.btn_login));
        // Login finishes its own activity after success; the main-screen start it queued is then
        // handled by AccountScreensTest.start.
        waitFor(login::isFinishing);
        AccountScreensTest.start(shadowOf(login).getNextStartedActivity());
        // Robolectric keeps each start in two queues: this one is done with.
        shadowOf(login).getNextStartedActivityForResult();
        return deviceFolderShowing(activity, documents, file);
    }

    /** How many files of the device folder on the server have names that start so. */
    private static int inDeviceFolder(MainActivity activity, String name) throws Exception {
        String names = HomeTabTest.cloudNames(activity, SettingsPrefs.getInt(activity, SettingsPrefs.DEVICE_ID_KEY, -1));
        // Splitting on the JSON name prefix gives one more piece than there are matches, and the
        // -1 limit keeps trailing empty pieces so that a match at the very end still counts: two
        // matches give three pieces, and 3 - 1 = 2.
        return names.split("\"name\":\"" + name, -1).length - 1;
    }

    @Test
    public void aSignInOverTheMainScreenKeepsThatOneMainScreenWhichUploadsEachLocalFileOnce() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        signedInOverTheMainScreen(activity, localFile("agenda.pdf"));
        // Only the one main screen is registered with the local-file store after the sign-in.
        assertEquals(Collections.singletonList(activity), DocFileLocalDataUtil.getActivities());
        // A second upload, were there one, lands within a second.
        Thread.sleep(1000);
        // Exactly one file of that name on the server shows the upload ran once.
        assertEquals(1, inDeviceFolder(activity, "agenda"));
    }

    /** The reader saved the file and closed before the server's answer came: the offer shows over the main screen. */
    private static View conflictOffer(String path) throws Exception {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Posts the event the reader sends when it saves, with no reader open.
        EventBus.getDefault().post(new FilePathHolder(path));
        // Waits for a popup other than the one before, so an earlier offer is not taken for this
        // one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        View offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // With no reader open, the offer shows Cancel and Save as.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(offer.getContext().getString(R.string.file_save_as), ((TextView) offer.findViewById(R.id.tv_save_as)).getText().toString());
        return offer;
    }

    @Test
    public void afterASignInASaveMeetingANewerVersionOffersSaveOverSaveAsNewOrCancelAndEachDoesSo() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = signedInOverTheMainScreen(activity, localFile("ledger.pdf"));
        tap(row(documents.docListView, "ledger.pdf"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        String path = shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("filePath");
        CloudFile opened = (CloudFile) documents.docFile;
        String theirs = newerVersionFromAnotherDevice(activity, opened);

        // Cancel leaves the server as it was: the newer version stays and no copy is added.
        tap(conflictOffer(path).findViewById(R.id.tv_cancel));
        // A fixed pause, since a cancel changes nothing that could be waited for.
        Thread.sleep(500);
        assertEquals(theirs, serverVersion(activity, opened.getId()));
        assertEquals(1, inDeviceFolder(activity, "ledger"));
        // Save as adds a second file to the folder and leaves the original's version alone.
        tap(conflictOffer(path).findViewById(R.id.tv_save_as));
        TestDocs.waitFor(() -> inDeviceFolder(activity, "ledger") == 2);
        assertEquals(theirs, serverVersion(activity, opened.getId()));
        // Save over makes a new version of the original, while the file count stays at two.
        tap(conflictOffer(path).findViewById(R.id.tv_save));
        TestDocs.waitFor(() -> !theirs.equals(serverVersion(activity, opened.getId())));
        assertEquals(2, inDeviceFolder(activity, "ledger"));
    }

    @Test
    public void savingACloudFileDeletedOnTheServerMeanwhileOffersToSaveItAsANewFile() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = uploadedInDeviceFolder(activity, "max", localFile("notice.pdf"));
        tap(row(documents.docListView, "notice.pdf"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        String path = shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("filePath");
        // While the reader has it open, the file is deleted from the cloud (its copy here stays).
        tap(documents.multipleChoiceLayout);
        tap(row(documents.docListView, "notice"));
        tap(activity.bottomMenuBar.deleteButton);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete));
        confirm();
        TestDocs.waitFor(() -> inDeviceFolder(activity, "notice") == 0);
        // The reader's save.
        EventBus.getDefault().post(new FilePathHolder(path));
        // A file deleted on the server brings a FileVersionDialog instead of the popup; its
        // download button saves the local copy as a new cloud file.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FileVersionDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_download));
        TestDocs.waitFor(() -> inDeviceFolder(activity, "notice") == 1);
    }

    /** The file's newest version as the server reports it. */
    private static String serverVersion(MainActivity activity, int id) throws Exception {
        String[] fileId = {null};
        // Fetches the file's info by id; its fileId is what the tests compare to detect a new
        // version.
        DocFileLocalDataUtil.fetchFileInfo(activity, id, new HttpCallback() {
            @Override
            public void onSuccess(app.http.okhttp.ResponseResult result) {
                fileId[0] = JsonUtils.fromJson(result.getResult(), CloudFile.class).getFileId();
            }
        });
        // Blocks until the answer arrives; a request that never answers fails inside waitFor.
        waitFor(() -> fileId[0] != null);
        return fileId[0];
    }

    @Test
    public void roundPlusMakesAFolderInTheCloudFolderTheTabShows() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = uploadedInDeviceFolder(activity, "jo", localFile("memo.pdf"));
        // Back leaves the device folder for its parent, which lists the device folder under the
        // brand name.
        documents.onBackPressed();
        waitFor(() -> row(documents.docListView, Build.BRAND) != null);
        // Making a folder is offered on the Home tab; it goes into the folder the Documents tab shows.
        activity.tabGroup.check(R.id.tab_home);
        shadowOf(Looper.getMainLooper()).idle();
        // The round plus button opens a popup menu whose create-folder item asks for a name.
        tap(activity.openFileBtn);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView().findViewById(R.id.ll_create_folder));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_content)).setText("Plans");
        tap(name.findViewById(R.id.tv_ok));
        waitFor(() -> row(documents.docListView, "Plans") != null);
        enter(documents, "Plans");
        activity.tabGroup.check(R.id.tab_doc);
        // Back on the Documents tab, the heading names the new folder the tab was left in.
        waitFor(() -> "Plans".equals(((TextView) documents.getView().findViewById(R.id.docTitleTV)).getText().toString()));
    }

    @Test
    public void remoteFilePageOpensADocumentByItsAddressAndDownloadsOneIntoTheLocalFiles() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = documents(activity);
        enter(documents, activity.getString(R.string.default_dir_remote_file));
        // Entering the remote-file folder shows a page over the tab instead of a listing.
        RemoteFilePageFragment remote = documents.floatFragment;
        assertTrue(remote.isVisible());
        remote.urlEditText.setText("http://127.0.0.1:" + StandInApplication.server.getPort() + "/files/contract.pdf");
        tap(remote.openUrlLayout);
        ShadowActivity.IntentForResult read = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ReadActivity.class.getName(), read.intent.getComponent().getClassName());
        assertTrue(read.intent.getStringExtra("url").endsWith("/files/contract.pdf"));
        // The .pdf address yields fileFormat 2 in the read intent.
        assertEquals(2, read.intent.getIntExtra("fileFormat", 0));

        // This address carries the name in its fileName query parameter, and the download is saved
        // under that name.
        remote.urlEditText.setText("http://127.0.0.1:" + StandInApplication.server.getPort() + "/agreement/user.html?fileName=terms.pdf");
        tap(remote.downloadLayout);
        // The download joins the local files and the page closes.
        waitFor(() -> row(documents.docListView, "terms.pdf") != null);
        assertTrue(remote.isHidden());
    }

    @Test
    public void distributedFileIsListedAndOpensInTheReader() throws Exception {
        // Signing in through the application before the main screen opens, so the screen sees the
        // distributed file from its first load.
        CallbackDispatcherTest.signIn(RuntimeEnvironment.getApplication(), "kim");
        JsonObject right = new JsonObject();
        right.addProperty("viewsMode", 1);
        right.addProperty("views", "5");
        right.addProperty("readTimeMode", 2);
        // The server gets a distributed file for this user with its rights as JSON; views is a
        // string here and must arrive as one in the read intent.
        StandInApplication.server.distribute("kim", "circular", "ofd", new byte[]{3, 3}, right);
        MainActivity activity = open(MainActivity.class, null);
        DocFragment documents = documents(activity);
        enter(documents, activity.getString(R.string.default_dir_safe_distribute));
        enter(documents, "circular");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent read = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The rights reach the reader as a JSON string extra.
        assertTrue(read.getStringExtra("safeFileRight").contains("\"views\":\"5\""));
    }
}
