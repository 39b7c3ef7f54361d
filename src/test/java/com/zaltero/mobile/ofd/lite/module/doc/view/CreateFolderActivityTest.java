/*
 * Exercises CreateFolderActivity against StandInApplication.server. A name typed into the create
 * dialog makes a folder and closes the screen with RESULT_OK. A second screen that has listed that
 * folder refuses the same name with a toast. A folder row whose listing fails, because the server
 * was stopped, leaves the screen on the root. Each test signs in its own user, and tearDown stops
 * the server and clears SettingsPrefs.prefs so the next test starts over.
 */
package com.zaltero.mobile.ofd.lite.module.doc.view;

import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.lastToast;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.tap;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.common.util.SettingsPrefs;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.CallbackDispatcherTest;
import app.http.standin.StandInApplication;

import com.zaltero.mobile.ofd.lite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Creating a cloud folder from the folder screen; a name already listed is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class CreateFolderActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInApplication.server.stop();
        SettingsPrefs.prefs = null;
    }

    /**
     * Opens the name dialog from the create button, types into its field and confirms. The dialog
     * is looked up as the latest one shown, so this must run right after the tap and before any
     * other dialog appears.
     */
    private static void enterName(CreateFolderActivity activity, String name) {
        tap(activity, R.id.tv_create);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(name);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void folderIsCreatedOnceByName() throws Exception {
        CallbackDispatcherTest.signIn(context, "gina");
        CreateFolderActivity activity = Robolectric.setupActivity(CreateFolderActivity.class);
        // Waits for the initial listing call to finish, so the create request does not run
        // alongside it.
        waitFor(() -> CallbackDispatcher.client.dispatcher().runningCallsCount() == 0);
        enterName(activity, "Reports");
        waitFor(activity::isFinishing);
        // Finishing with RESULT_OK signals that the folder was created.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        CreateFolderActivity again = Robolectric.setupActivity(CreateFolderActivity.class);
        // The duplicate check can only see names already loaded, so the second screen must have
        // its listing before the name is entered.
        waitFor(() -> again.docFiles != null && !again.docFiles.isEmpty());
        enterName(again, "Reports");
        assertEquals("文件夹不可重名， 请重新输入。", lastToast());
        // The refusal is only a toast. The screen stays open for another name.
        assertFalse(again.isFinishing());
    }

    @Test
    public void aFolderThatFailsToOpenLeavesNewFoldersInTheShownOne() throws Exception {
        CallbackDispatcherTest.signIn(context, "hal");
        CreateFolderActivity activity = Robolectric.setupActivity(CreateFolderActivity.class);
        waitFor(() -> CallbackDispatcher.client.dispatcher().runningCallsCount() == 0);
        enterName(activity, "Reports");
        waitFor(activity::isFinishing);

        CreateFolderActivity again = Robolectric.setupActivity(CreateFolderActivity.class);
        waitFor(() -> again.docFiles != null && !again.docFiles.isEmpty());
        RecyclerView list = again.docListRV;
        // A RecyclerView creates no child views until it is measured and laid out. Without this,
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // Stopping the server before the click makes the folder's listing request fail.
        StandInApplication.server.stop();
        list.getChildAt(0).performClick();
        waitFor(() -> CallbackDispatcher.client.dispatcher().runningCallsCount() == 0);
        // folderStack keeps only its root entry, so the failed folder was not pushed.
        waitFor(() -> again.folderStack.size() == 1);
        // the listing shown, and the title, are still the root's
        assertEquals(0, again.currentFolderId);
    }
}
