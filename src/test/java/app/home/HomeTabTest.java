/*
 * Robolectric tests drive the Home tab of MainActivity: the Recent list, starring into Favourites,
 * and the round "+" menu for picking a file or making a cloud folder. The public static helpers
 * hold the shared steps. startClean and cleanUp reset static state that outlives a test in the
 * same JVM. localFile, row and tap make files, find laid-out rows and click them. cloudNames reads
 * the server's listing. Each test seeds data, opens the activity, lets home() settle the
 * fragments, waits for rows to bind, then taps and checks either the started intents or what the
 * server now lists.
 */
package app.home;

import static com.zaltero.mobile.ofd.lite.module.mine.view.AccountScreensTest.closeScreens;
import static com.zaltero.mobile.ofd.lite.module.mine.view.AccountScreensTest.open;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import app.common.DebouncedClickListener;
import app.common.util.CommonUtils;
import app.common.util.SettingsPrefs;
import app.docfile.localstore.ApiUrls;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.CallbackDispatcherTest;
import app.http.standin.StandInApplication;

import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ReadActivity;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.selectfile.SelectFileActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The Home tab as the main screen shows it: the Recent and Favourites lists and the round "+".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class HomeTabTest {
    /**
     * The Robolectric application, used for prefs, sign-in and server calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startClean();
    }

    @After
    public void tearDown() {
        cleanUp();
    }

    /** Home and Documents tests start signed out, with fresh stores and the device's storage granted. */
    public static void startClean() {
        // These are static fields, so values left by an earlier test would otherwise carry into
        // this one.
        SettingsPrefs.prefs = null;
        CallbackDispatcher.disabled = false;
        DocFileLocalDataUtil.clearCache();
        // The device folder is looked up at most once in 500 ms: each test starts its own lookup.
        app.cloud.folder.CloudFolderUtil.lastClickTime = 0;
        // Gives Environment an external storage directory and grants both storage permissions, so
        // the Download folder that localFile writes to exists and storage permission checks pass.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void cleanUp() {
        closeScreens();
        StandInApplication.server.stop();
        SettingsPrefs.prefs = null;
        // The stored lists outlive the test: later tests start with none.
        app.common.util.MmkvStore.putString(DocFileLocalDataUtil.RECENT_LIST_KEY, "");
        app.common.util.MmkvStore.putString(DocFileLocalDataUtil.LOCAL_DOC_LIST_KEY, "");
        DocFileLocalDataUtil.clearCache();
    }

    /**
     * Writes two bytes to a file of that name under external storage's Download folder, replacing
     * any earlier content, and returns it. mkdirs makes the folder on first use and does nothing
     * once it exists.
     */
    public static File localFile(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{1, 2});
        return file;
    }

    /** The row that shows this name, laid out as the screen shows it. */
    public static View row(RecyclerView list, String name) {
        // RecyclerView makes its row views only during layout. Laying it out at exactly 1000 by
        // 3000 px binds the rows that fit in that height, so a name further down than that returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.fileNameTV);
            // Matches on the start of the name, so "budget" finds "budget.pdf". The first such row
            // wins.
            if (text != null && text.getText().toString().startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static void tap(View view) {
        // Clearing the debounce time keeps back-to-back taps from being dropped as too quick.
        // Idling before the click runs posted work, and idling after runs what the click posted.
        DebouncedClickListener.lastClickTime = 0;
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names in a folder of the signed-in user's cloud files (0: the top), as the server lists them. */
    public static String cloudNames(Context context, int folderId) throws Exception {
        // Asks for page 1 with up to 50 records under parentId folderId, then blocks until the
        // answer comes. It returns the raw response text, so only the first 50 entries can be
        // searched.
        CallbackDispatcherTest.Result result = new CallbackDispatcherTest.Result();
        CallbackDispatcher.postTagged(context, ApiUrls.cloudFileList, "{\"current\":1,\"size\":50,\"records\":[{\"parentId\":" + folderId + "}]}",
                CommonUtils.buildHeaders(context), result);
        return CallbackDispatcherTest.await(result).response.getResult();
    }

    private HomeFragment home(MainActivity activity) throws Exception {
        // DocFragment makes the device's cloud folder 500 ms after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        if (SettingsPrefs.isLoggedIn(activity)) {
            // Signed-in starts wait until a device id other than the default -1 is stored, so
            // later cloud steps have it. Signed-out starts skip the wait.
            waitFor(() -> SettingsPrefs.getInt(context, SettingsPrefs.DEVICE_ID_KEY, -1) != -1);
        }
        return activity.pagerAdapter.mainFragment;
    }

    @Test
    public void recentFileOpenedBeforeIsListedAndOpensInTheReader() throws Exception {
        DocFile opened = new DocFile();
        opened.setFile(localFile("minutes.ofd"));
        DocFileLocalDataUtil.addToRecent(opened);
        MainActivity activity = open(MainActivity.class, null);
        HomeFragment home = home(activity);
        RecyclerView recent = home.pagerAdapter.recentFragment.recyclerView;
        waitFor(() -> row(recent, "minutes.ofd") != null);
        tap(row(recent, "minutes.ofd"));
        // The tap on the row is expected to have started exactly this ReadActivity intent,
        // carrying the file's absolute path.
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertNotNull(read);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(opened.getFile().getAbsolutePath(), read.getStringExtra("filePath"));
    }

    @Test
    public void starFromARecentRowUploadsAndCollectsThenUnstarFromFavourites() throws Exception {
        CallbackDispatcherTest.signIn(context, "dora");
        DocFile opened = new DocFile();
        opened.setFile(localFile("budget.pdf"));
        DocFileLocalDataUtil.addToRecent(opened);
        MainActivity activity = open(MainActivity.class, null);
        HomeFragment home = home(activity);
        RecyclerView recent = home.pagerAdapter.recentFragment.recyclerView;
        waitFor(() -> row(recent, "budget.pdf") != null);
        // Taps the star on the recent row, not the row itself, which would open the reader.
        tap(row(recent, "budget.pdf").findViewById(R.id.favoriteIV));
        // Checking the second sub-title button brings up the Favourites page.
        home.subTitleGroup.check(R.id.radiobutton2);
        shadowOf(Looper.getMainLooper()).idle();
        FavoritesFragment favourites = home.pagerAdapter.favoritesFragment;
        waitFor(() -> {
            if (favourites.docFiles == null || favourites.docFiles.isEmpty()) {
                // While the list is still empty it asks the presenter to load it again, so a
                // collection the server records after the star still shows up.
                favourites.getPresenter().getCollectionListData();
            }
            return row(favourites.recyclerView, "budget") != null;
        });
        // Answers to the asks still under way rebind the list: let them land before the tap.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The star uploaded the local file into the device's cloud folder.
        assertTrue(((CloudFile) favourites.docFiles.get(0)).isCloudFile());
        tap(row(favourites.recyclerView, "budget").findViewById(R.id.favoriteIV));
        // Unstarring removes the only favourite, so the list empties and its empty view shows.
        waitFor(() -> favourites.docFiles.isEmpty());
        assertEquals(View.VISIBLE, favourites.emptyView.getVisibility());
    }

    @Test
    public void roundPlusOpensALocalFileOrMakesACloudFolder() throws Exception {
        CallbackDispatcherTest.signIn(context, "ed");
        MainActivity activity = open(MainActivity.class, null);
        home(activity);
        tap(activity.openFileBtn);
        // The "+" tap shows a popup, and Robolectric hands back the most recent one.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        tap(menu.getContentView().findViewById(R.id.ll_open_file));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectFileActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The "open file" entry starts the picker for a result under MainActivity's
        // REQUEST_SELECT_FILE code.
        assertEquals(MainActivity.REQUEST_SELECT_FILE, pick.requestCode);
        // The picked file opens in the reader and joins the recent files.
        File picked = localFile("picked.ofd");
        // Plays the picker's answer back into the activity, with the picked file's path as
        // "filePath".
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("filePath", picked.getPath()));
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(picked.getPath(), read.getStringExtra("filePath"));
        RecyclerView recent = activity.pagerAdapter.mainFragment.pagerAdapter.recentFragment.recyclerView;
        waitFor(() -> row(recent, "picked.ofd") != null);

        tap(activity.openFileBtn);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView().findViewById(R.id.ll_create_folder));
        // The "create folder" entry opens a name dialog, and it is the latest dialog shown.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_content)).setText("Plans");
        tap(name.findViewById(R.id.tv_ok));
        // The Documents tab is at its root: the folder is made at the top of the cloud files.
        for (int i = 0; i < 100 && !cloudNames(context, 0).contains("\"Plans\""); i++) {
            Thread.sleep(20);
        }
        // Fails if the folder never appeared at the top of the cloud files within the polling
        // window.
        assertTrue(cloudNames(context, 0).contains("\"Plans\""));
    }
}
