/*
 * Runs the document screens under Robolectric against StandInApplication.server, signed in as one
 * user, with a shadowed external storage and storage permissions granted. It covers the versions
 * of a cloud file, and the local-file picker by browsing, by search and on the chat tab. It also
 * covers PDF-to-OFD conversion of a cloud file into a chosen folder and of device files, and
 * opening an OFD stream from a URL. Files enter the cloud through FileBusinessImpl uploads, and
 * the server's state is read back with signed POSTs. tearDown closes open screens, stops the
 * server and clears the prefs again.
 */
package com.zaltero.mobile.ofd.lite.module.doc.view;

import static com.zaltero.mobile.ofd.lite.module.mine.view.AccountScreensTest.closeScreens;
import static com.zaltero.mobile.ofd.lite.module.mine.view.AccountScreensTest.open;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.lastToast;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.tap;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.file.FileBusinessImpl;
import app.common.util.CommonUtils;
import app.common.util.SettingsPrefs;
import app.common.util.ThreadPools;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.docfile.localstore.ApiConfig;
import app.docfile.localstore.ApiUrls;
import app.fileselect.ui.ChatFileListFragment;
import app.fileselect.ui.SelectFileFragment;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.CallbackDispatcherTest;
import app.cloud.file.BaseFileBusiListener;
import app.http.standin.StandInApplication;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFJNI;
import com.mivabex.sdk.pdf.PDFTextSearch;
import com.mivabex.uiextensions.UIFragmentReadOnly;
import com.mivabex.uiextensions.filebrowser.imp.FileItem;
import com.zaltero.mobile.ofd.lite.OpenWebStreamActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ReadActivity;
import com.zaltero.mobile.ofd.lite.module.app.FileConversionActivity;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.selectfile.SelectFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * The document screens that the Documents and Tools tabs open: a cloud file's versions, picking a
 * local file, and PDF/OFD conversion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class DocScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Prefs are cleared before signIn, so the sign-in is written into fresh settings.
        // CallbackDispatcher.disabled is a static flag, so it is set back to false here for every
        // test.
        SettingsPrefs.prefs = null;
        CallbackDispatcher.disabled = false;
        CallbackDispatcherTest.signIn(context, "ivy");
        // Gives Environment a mounted external directory for the picker and the conversions to
        // read from. Both storage permissions are granted, so the screens do not stop to ask for
        // them.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        closeScreens();
        StandInApplication.server.stop();
        SettingsPrefs.prefs = null;
    }

    /**
     * Creates the directory if needed and writes the bytes, replacing any file of that name. The
     * version test relies on this to give the same path new contents.
     */
    private static File localFile(File dir, String name, byte[] data) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        return file;
    }

    /** Uploads a file into a cloud folder (a new version when the cloud file is given). */
    private int upload(File file, int folderId, CloudFile version) throws Exception {
        // A one-element array lets the callback hand back the id. The method returns only after
        // the success callback has set a positive id.
        int[] id = {0};
        new FileBusinessImpl(context).uploadCloudFile(file.getPath(), folderId, version, new BaseFileBusiListener() {
            @Override
            public void uploadCloudFileSuccess(int code, int fileId, String versionId) {
                id[0] = fileId;
            }
        });
        waitFor(() -> id[0] > 0);
        return id[0];
    }

    /**
     * Measures and lays out a 1000 × 3000 area, so the RecyclerView binds its child views. Before
     * layout it has none.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
    }

    @Test
    public void olderVersionOfACloudFileOpensInTheReader() throws Exception {
        File dir = Files.createTempDirectory("up").toFile();
        // First upload goes into the root (folder 0) with contents 1, 2, 3. The second upload
        // passes plan as the version target, so the same cloud file gains a newer version with
        // contents 4, 5.
        int id = upload(localFile(dir, "plan.ofd", new byte[]{1, 2, 3}), 0, null);
        CloudFile plan = new CloudFile();
        plan.setId(id);
        plan.setCloudFile(true);
        // The CloudFile carries the id returned by the first upload and a cache path. It reaches
        // the version screen as the docFile extra.
        plan.setFile(new File(context.getCacheDir(), "plan.ofd"));
        upload(localFile(dir, "plan.ofd", new byte[]{4, 5}), 0, plan);

        Intent intent = new Intent(context, HistoryFileActivity.class).putExtra("docFile", plan);
        HistoryFileActivity activity = open(HistoryFileActivity.class, intent);
        assertEquals("plan.ofd", activity.tvFileName.getText().toString());
        // Two entries are expected: the first upload and the new version.
        waitFor(() -> activity.historyAdapter.items.size() == 2);
        layout(activity.rvHistory);
        // Row 1 is the older version: the reader must receive bytes 1, 2, 3, not the latest 4, 5.
        activity.rvHistory.getChildAt(1).findViewById(R.id.iv_open).performClick();
        // Opening a version happens asynchronously, so the test waits for the reader to be started
        // instead of checking at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(read.getStringExtra("filePath")).toPath()));
    }

    /** The row of a list that shows this name (the browser's rows hold the name first). */
    private static int rowOf(ListView list, String name) {
        // Scans the adapter in order. -1 means no row has this name, which callers use to assert
        // that a file is absent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((FileItem) list.getAdapter().getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void localFileIsPickedByBrowsingOrBySearch() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        localFile(new File(storage, "Download"), "contract.pdf", new byte[]{7});
        localFile(new File(storage, "Download"), "notes.txt", new byte[]{8});
        SelectFileActivity activity = open(SelectFileActivity.class, null);
        // Confirming with nothing chosen only shows the select-a-file toast and does not finish
        // the screen.
        tap(activity, R.id.tv_right_title);
        assertEquals(context.getString(R.string.pelase_select_file), lastToast());

        SelectFileFragment all = (SelectFileFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView browser = (ListView) all.fileBrowser.getContentView();
        // After entering Download, notes.txt must not be listed while contract.pdf stays
        // selectable.
        browser.performItemClick(null, rowOf(browser, "Download"), 0);
        assertEquals(-1, rowOf(browser, "notes.txt"));
        browser.performItemClick(null, rowOf(browser, "contract.pdf"), 0);
        tap(activity, R.id.tv_right_title);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The browsed result is compared by getPath. The search and chat results below are
        // compared by getAbsolutePath.
        assertEquals(new File(storage, "Download/contract.pdf").getPath(),
                shadowOf(activity).getResultIntent().getStringExtra("filePath"));

        SelectFileActivity searching = open(SelectFileActivity.class, null);
        EditText search = searching.findViewById(R.id.searchFileET);
        search.setText("contract");
        // Search is started from the keyboard's search action and runs asynchronously. The result
        // list becomes visible once it is done.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = searching.findViewById(R.id.lv_list);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        tap(searching, R.id.tv_right_title);
        assertTrue(searching.isFinishing());
        assertEquals(new File(storage, "Download/contract.pdf").getAbsolutePath(),
                shadowOf(searching).getResultIntent().getStringExtra("filePath"));

        // The WeChat tab lists what WeChat saved.
        File weixin = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WeiXin");
        // A file in the chat subfolder of the public Downloads directory is expected on the second
        // tab.
        localFile(weixin, "invoice.ofd", new byte[]{9});
        SelectFileActivity wechat = open(SelectFileActivity.class, null);
        ((RadioButton) wechat.findViewById(R.id.radiobutton2)).setChecked(true);
        // Idles the main looper so the tab switch attaches its fragments before they are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        ListView received = null;
        for (Fragment page : wechat.getSupportFragmentManager().getFragments()) {
            // Several ChatFileListFragment pages can exist. The one whose section_number argument
            // is 1 is the page expected to list the saved file.
            if (page instanceof ChatFileListFragment && page.getArguments().getInt("section_number") == 1) {
                received = ((ChatFileListFragment) page).listView;
            }
        }
        assertEquals(1, received.getAdapter().getCount());
        received.performItemClick(null, 0, 0);
        tap(wechat, R.id.tv_right_title);
        assertEquals(new File(weixin, "invoice.ofd").getAbsolutePath(),
                shadowOf(wechat).getResultIntent().getStringExtra("filePath"));
    }

    @Test
    public void searchOfAStorageWithoutDocumentsEndsEachTime() throws Exception {
        // With no documents in storage, each search must end with the empty view shown and the
        // progress dialog closed. Clearing the text must then hide the empty view again. The
        // second keyword shows that a later search also ends, rather than staying stuck behind the
        // first.
        SelectFileActivity activity = open(SelectFileActivity.class, null);
        SelectFileFragment all = (SelectFileFragment) activity.getSupportFragmentManager().getFragments().get(0);
        EditText search = activity.findViewById(R.id.searchFileET);
        View empty = activity.findViewById(R.id.rl_not_data);
        for (String keyword : new String[]{"contract", "invoice"}) {
            search.setText(keyword);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> empty.getVisibility() == View.VISIBLE && !all.dialogHelper.isShowing());
            search.setText("");
            assertEquals(View.GONE, empty.getVisibility());
        }
    }

    /** The row of the conversion list whose name starts so, laid out as the screen shows it. */
    private static View row(RecyclerView list, String name) {
        // Lays the list out first, because rows exist only after layout. Matching is by prefix, so
        // "report" matches "report.pdf". Returns null while no row matches, and waitFor callers
        // poll on that.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.fileNameTV);
            if (text != null && text.getText().toString().startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Sends a request as the signed-in user and returns the server's JSON answer. */
    private JsonObject post(String url, String json) throws Exception {
        // Posts with the signed-in user's headers, blocks until the result arrives, and parses its
        // body as a JSON object.
        CallbackDispatcherTest.Result result = new CallbackDispatcherTest.Result();
        CallbackDispatcher.postTagged(context, url, json, CommonUtils.buildHeaders(context), result);
        return JsonParser.parseString(CallbackDispatcherTest.await(result).response.getResult()).getAsJsonObject();
    }

    @Test
    public void cloudPdfIsConvertedIntoTheChosenCloudFolder() throws Exception {
        // Creates Reports under the root (parentId 0) and keeps its id, so its contents can be
        // listed later.
        int reports = post(ApiUrls.createCloudFolder, "{\"name\":\"Reports\",\"parentId\":\"0\"}").get("id").getAsInt();
        File pdf = TestDocs.pdf(Files.createTempDirectory("up").toFile(), "Quarterly report", null);
        upload(localFile(pdf.getParentFile(), "report.pdf", Files.readAllBytes(pdf.toPath())), 0, null);
        Intent intent = new Intent(context, FileConversionActivity.class).putExtra("isPdf2Ofd", true);
        FileConversionActivity activity = open(FileConversionActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.docListRV);
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        tap(activity, R.id.tv_right_title);
        // Tapping convert before choosing a file only gives the no-file toast.
        assertEquals(context.getString(R.string.no_select_conversion_file), lastToast());
        row(list, context.getString(R.string.default_dir_cloud_file)).performClick();
        // The folder's listing arrives later: wait for its row, not for an idle client.
        waitFor(() -> row(list, "report") != null);
        // A non-zero width shows that the row was really laid out with its name, not just bound.
        assertTrue(row(list, "report").findViewById(R.id.fileNameTV).getWidth() > 0);
        row(list, "report").performClick();
        // Confirming the chosen file moves the screen on to choosing the target folder.
        tap(activity, R.id.tv_right_title);

        // The target folder is chosen next, and the result named.
        waitFor(() -> row(list, "Reports") != null);
        row(list, "Reports").performClick();
        // Inside a folder, the back label shows a start drawable.
        assertNotNull(((TextView) activity.findViewById(R.id.tv_back)).getCompoundDrawablesRelative()[0]);
        convertAs(activity, "Report as OFD");
        waitFor(activity::isFinishing);
        assertEquals(context.getString(R.string.file_conversion_success), lastToast());
        waitFor(() -> CallbackDispatcher.client.dispatcher().runningCallsCount() == 0);
        // Lists the Reports folder. Its first record must be the converted file, named as typed
        // and of type ofd.
        JsonObject made = post(ApiUrls.cloudFileList, "{\"current\":1,\"size\":20,\"records\":[{\"parentId\":" + reports + "}]}")
                .getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("Report as OFD", made.get("name").getAsString());
        assertEquals("ofd", made.get("filetype").getAsString());
        // the server's conversion gives an OFD of the PDF's pages and text
        Request download = new Request.Builder().url(ApiUrls.DOC_FILE_DOWNLOAD_DIRECT + made.get("fileId").getAsString())
                .headers(Headers.of(CommonUtils.buildHeaders(context))).build();
        // Downloads the result directly with the session headers and loads it from memory. It must
        // be an OFD of three pages that contains the PDF's title word.
        PDFDoc ofd = PDFDoc.createFromMemory(CallbackDispatcher.client.newCall(download).execute().body().bytes(), true);
        ofd.load(null);
        assertTrue(ofd.isOFD());
        assertEquals(3, ofd.getPageCount());
        PDFTextSearch search = PDFTextSearch.create(ofd, null);
        search.setKeyWords("Quarterly");
        assertTrue(search.findNext());
    }

    /** Starts the conversion on the chosen target, naming the result. */
    private static void convertAs(FileConversionActivity activity, String name) throws InterruptedException {
        // Waits for pending calls to end, so the conversion starts on a settled screen. The name
        // dialog is then taken as the latest one shown.
        waitFor(() -> CallbackDispatcher.client.dispatcher().runningCallsCount() == 0);
        tap(activity, R.id.tv_conversion);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(name);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    /** Opens the PDF-to-OFD screen on a device file and converts it into the cloud root. */
    private FileConversionActivity convertLocal(File file, String name) throws Exception {
        // Putting a local file into the docFile extra gives the screen its source directly, so
        // nothing has to be picked from a list.
        DocFile local = new DocFile();
        local.setFile(file);
        Intent intent = new Intent(context, FileConversionActivity.class).putExtra("isPdf2Ofd", true)
                .putExtra("docFile", local);
        FileConversionActivity activity = open(FileConversionActivity.class, intent);
        convertAs(activity, name);
        return activity;
    }

    @Test
    public void behindTheLicenceALocalPdfIsConvertedAndUploaded() throws Exception {
        File pdf = TestDocs.pdf(Files.createTempDirectory("local").toFile(), "Memo", null);
        FileConversionActivity activity = convertLocal(pdf, "memo");
        // the licence refuses DocConvert on the pool thread; before the screen goes on, the engine
        // writes what DocConvert writes behind its check
        ThreadPoolExecutor pool = ThreadPools.getThreadPool();
        // Polls for at most about 10 seconds (1000 × 10 ms) until every task submitted to the pool
        // has completed.
        for (int i = 0; i < 1000 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        File out = new File(DocFileLocalDataUtil.getConversionDir(), "memo.ofd");
        // 0 is the success result asserted for the engine call. The output is named from the typed
        // name plus .ofd, inside the conversion directory.
        assertEquals(0, PDFJNI.PdfToOfdFileName(pdf.getPath(), out.getPath()));
        waitFor(activity::isFinishing);
        assertEquals(context.getString(R.string.file_conversion_success_cloud), lastToast());
        // After the upload, the local output no longer exists. The cloud root lists the result as
        // memo, of type ofd.
        assertFalse(out.exists());
        JsonObject made = post(ApiUrls.cloudFileList, "{\"current\":1,\"size\":20,\"records\":[{\"parentId\":0}]}")
                .getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("memo", made.get("name").getAsString());
        assertEquals("ofd", made.get("filetype").getAsString());
    }

    @Test
    public void aLocalFileThatFailsToConvertIsNeitherUploadedNorReportedDone() throws Exception {
        // Three bytes are not a valid PDF, so the conversion must fail. The fail toast appears,
        // the screen stays open and the cloud root stays empty.
        FileConversionActivity activity = convertLocal(
                localFile(Files.createTempDirectory("local").toFile(), "broken.pdf", new byte[]{1, 2, 3}), "broken");
        // Checks that a toast exists before reading its text.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && context.getString(R.string.file_conversion_fail).equals(lastToast()));
        waitFor(() -> CallbackDispatcher.client.dispatcher().runningCallsCount() == 0);
        assertFalse(activity.isFinishing());
        assertEquals(0, post(ApiUrls.cloudFileList, "{\"current\":1,\"size\":20,\"records\":[{\"parentId\":0}]}")
                .getAsJsonArray("records").size());
    }

    @Test
    public void documentStreamFromAUrlOpensReadOnly() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the download fails.
        // The screen then closes after a toast with the expected failure prefix.
        Intent unreachable = new Intent(context, OpenWebStreamActivity.class)
                .putExtra("url", "http://127.0.0.1:1/plan.ofd");
        OpenWebStreamActivity failed = open(OpenWebStreamActivity.class, unreachable);
        waitFor(failed::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));

        byte[] ofd = Files.readAllBytes(TestDocs.ofd(Files.createTempDirectory("web").toFile(), "Hello").toPath());
        // Serves the OFD bytes as the advert with id 0, which the URL below fetches.
        StandInApplication.server.addAdvert("9", "0", "Document", "", ofd);
        Intent intent = new Intent(context, OpenWebStreamActivity.class)
                .putExtra("url", ApiConfig.baseUrl + "advertising/image/0").putExtra("fileFormat", 1);
        OpenWebStreamActivity activity = open(OpenWebStreamActivity.class, intent);
        waitFor(() -> activity.uiFragment != null);
        // The downloaded stream is shown in a read-only fragment that is attached to the screen.
        assertTrue(activity.uiFragment instanceof UIFragmentReadOnly);
        assertTrue(activity.uiFragment.isAdded());
    }

    @Test
    public void documentStreamThatArrivesWhileTheScreenIsAwayIsShownOnReturn() throws Exception {
        byte[] ofd = Files.readAllBytes(TestDocs.ofd(Files.createTempDirectory("web").toFile(), "Hello").toPath());
        StandInApplication.server.addAdvert("9", "0", "Document", "", ofd);
        Intent intent = new Intent(context, OpenWebStreamActivity.class)
                .putExtra("url", ApiConfig.baseUrl + "advertising/image/0").putExtra("fileFormat", 1);
        ActivityController<OpenWebStreamActivity> screen;
        // The stand-in answers only after the user has sent the app to the background.
        synchronized (StandInApplication.server) {
            screen = Robolectric.buildActivity(OpenWebStreamActivity.class, intent).setup();
            screen.pause().saveInstanceState(new Bundle()).stop();
        }
        OpenWebStreamActivity activity = screen.get();
        // The fragment is assigned while the screen is stopped. isAdded is checked only after
        // restart and resume.
        waitFor(() -> activity.uiFragment != null);
        screen.restart().resume();
        assertTrue(activity.uiFragment.isAdded());
        // Runs the rest of the lifecycle so the screen does not outlive the test.
        screen.pause().stop().destroy();
    }
}
