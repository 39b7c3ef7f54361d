package app.doc.fragment;

import static app.home.HomeTabTest.localFile;
import static app.home.HomeTabTest.row;
import static app.home.HomeTabTest.tap;
import static com.zaltero.mobile.ofd.lite.module.mine.view.AccountScreensTest.closeScreens;
import static com.zaltero.mobile.ofd.lite.module.mine.view.AccountScreensTest.open;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.common.util.SettingsPrefs;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.http.okhttp.CallbackDispatcher;
import app.http.standin.StandInApplication;

import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ReadActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The Documents tab as the main screen shows it: local files, opening one, and the multi-select bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class DocumentsTabTest {

    @Before
    public void setUp() {
        SettingsPrefs.prefs = null;
        CallbackDispatcher.disabled = false;
        DocFileLocalDataUtil.clearCache();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        closeScreens();
        StandInApplication.server.stop();
        SettingsPrefs.prefs = null;
        // The stored lists outlive the test: later tests start with none.
        app.common.util.MmkvStore.putString(DocFileLocalDataUtil.RECENT_LIST_KEY, "");
        app.common.util.MmkvStore.putString(DocFileLocalDataUtil.LOCAL_DOC_LIST_KEY, "");
        DocFileLocalDataUtil.clearCache();
    }

    private static DocFragment documents(MainActivity activity) {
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
        waitFor(() -> row(documents.docListView, "notes.ofd") != null);
        tap(row(documents.docListView, "notes.ofd"));
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(notes.getAbsolutePath(), read.getStringExtra("filePath"));

        tap(documents.multipleChoiceLayout);
        assertEquals(android.view.View.VISIBLE, activity.bottomMenuLayout.getVisibility());
        tap(row(documents.docListView, "notes.ofd"));
        tap(activity.bottomMenuBar.renameButton);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("minutes.ofd");
        tap(rename.findViewById(R.id.tv_ok));
        assertFalse(notes.exists());
        assertTrue(new File(notes.getParent(), "minutes.ofd").exists());
        waitFor(() -> row(documents.docListView, "minutes.ofd") != null);
    }
}
