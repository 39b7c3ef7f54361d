/*
 * Tests ReadActivity together with its UIFragment, using documents generated by TestDocs. open
 * starts the activity with a filePath extra after registering the temporary folder as external
 * storage and granting storage permissions. openBehindLicence then sets the fragment's initialized
 * and permissionGranted flags and calls doOpenFile directly. Each test waits for the document and
 * checks one behaviour: a save posting the file path on EventBus, a rotation keeping activity and
 * fragment, a password dialog, the share popup's targets, and a document fetched by URL while the
 * activity is stopped.
 */
package com.zaltero.mobile.ofd.lite;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.sdk.TestDocs;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.fragment.MainPageFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.common.DebouncedClickListener;
import app.docfile.localstore.ApiConfig;
import app.http.standin.StandInApplication;
import app.model.FilePathHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's reader screen and what it does with the reader fragment's results. The licence
 * stand-in refuses, so each test goes on where the licence success goes on (as the fragment's own
 * tests do): the fragment opens the file and the screen is no longer finishing.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    /**
     * Each test gets a fresh folder that is deleted afterwards, so generated documents do not
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so tests can drive lifecycle steps, such as a configuration change, on the same
     * activity.
     */
    private ActivityController<ReadActivity> controller;
    private ReadActivity activity;

    private UIFragment open(File file) throws Exception {
        // The reader gets a file inside this folder, so the folder is registered as an external
        // directory and the storage permissions are granted before the activity starts.
        ShadowEnvironment.addExternalDir(tmp.getRoot().getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("filePath", file.getPath());
        controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        activity = controller.get();
        return openBehindLicence(activity);
    }

    /** The started reader gone on from its licence check into opening its file. */
    public static UIFragment openBehindLicence(ReadActivity activity) {
        // Twenty milliseconds of main-looper time lets the licence check run and mark the activity
        // finishing; resetIsFinishing clears that so the test can go on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        UIFragment fragment = activity.uiFragment;
        shadowOf(activity).resetIsFinishing();
        // Both flags are set by hand before doOpenFile is called directly, in place of the licence
        // success path.
        fragment.initialized = true;
        fragment.permissionGranted = true;
        fragment.doOpenFile();
        return fragment;
    }

    /**
     * Records the path of the last FilePathHolder posted. The method is public because EventBus
     * only delivers to public subscriber methods.
     */
    public static class Uploads {
        public String path;

        @Subscribe
        public void onSaved(FilePathHolder holder) {
            path = holder.getFilePath();
        }
    }

    @Test
    public void aSavedDocumentIsHandedOnForUpload() throws Exception {
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello world");
        UIFragment fragment = open(ofd);
        TestDocs.waitFor(() -> fragment.getOfdViewCtrl().getDoc() != null);
        Uploads uploads = new Uploads();
        // Registered only once the document is open, so only the save below is recorded. It is
        // unregistered in finally so a failure does not leave it on the default bus.
        EventBus.getDefault().register(uploads);
        try {
            // An annotation is added so the document has a change for save to write.
            fragment.getOfdViewCtrl().getDoc().getPage(0).addAnnot(5, new RectF(20, 100, 120, 40));
            fragment.save(false);
            TestDocs.waitFor(() -> uploads.path != null);
            // The expected posted path is the opened file's own path.
            assertEquals(ofd.getPath(), uploads.path);
        } finally {
            EventBus.getDefault().unregister(uploads);
        }
    }

    @Test
    public void turningThePhoneKeepsTheReaderWithItsDocumentAndTellsItOfTheChange() throws Exception {
        UIFragment fragment = open(TestDocs.ofd(tmp.getRoot(), "Hello world"));
        TestDocs.waitFor(() -> fragment.getOfdViewCtrl().getDoc() != null);
        // Copies the current configuration, sets landscape and swaps width and height, so 360x640
        // dp becomes 640x360 and the change looks like a real rotation.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = activity.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(turned);
        // The same instance after configurationChange means the activity handled the change itself
        // instead of being recreated.
        assertSame(activity, controller.get());
        assertSame(fragment, activity.uiFragment);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, fragment.getResources().getConfiguration().orientation);
        assertTrue(fragment.getOfdViewCtrl().getDoc() != null);
    }

    @Test
    public void aLockedDocumentAsksForItsPasswordAndOpensWithIt() throws Exception {
        UIFragment fragment = open(TestDocs.pdf(tmp.getRoot(), "Hello world", "secret"));
        // The password dialog appears asynchronously after the open attempt, so the test polls for
        // it.
        TestDocs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.passwordET)).setText("secret");
        ask.findViewById(R.id.confirmBtn).performClick();
        TestDocs.waitFor(() -> fragment.getOfdViewCtrl().getDoc() != null);
        // A page count of 3 shows the locked document loaded once the password was confirmed.
        assertEquals(3, fragment.getOfdViewCtrl().getPageCount());
        assertTrue(!ask.isShowing());
    }

    @Test
    public void theReadersShareButtonOffersTheAppsShareTargetsAndMoreSendsTheFile() throws Exception {
        File ofd = TestDocs.ofd(Environment.getExternalStorageDirectory(), "Hello world");
        UIFragment fragment = open(ofd);
        TestDocs.waitFor(() -> fragment.getOfdViewCtrl().getDoc() != null);
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Send";
        TestDocs.forgetFileProviderRoots();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), mail);
        ((MainPageFragment) fragment.pagerAdapter.getFragmentByTitle("Main_Page_Title")).shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView targets = share.getContentView().findViewById(R.id.rv_share_app);
        // The popup's list is never laid out in a test, so it is measured and laid out at 3000x300
        // to bind every item; otherwise findViewHolderForAdapterPosition can return null.
        targets.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 3000, 300);
        // Five entries are expected, and position 4, the last, is the one clicked to send the
        // file.
        assertEquals(5, targets.getAdapter().getItemCount());
        // Resetting the shared last-click time keeps the debounce from dropping this click so soon
        // after the share button click.
        DebouncedClickListener.lastClickTime = 0;
        targets.findViewHolderForAdapterPosition(4).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!share.isShowing());
        // The started intent carries the send intent in EXTRA_INTENT, as an Intent.createChooser
        // intent does.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
    }

    @Test
    @Config(application = StandInApplication.class)
    public void aDocumentDownloadedWhileTheReaderIsAwayIsShownOnReturn() throws Exception {
        // Here the document is served over HTTP. The server holds it under an advert id, and the
        // reader gets a url and a fileFormat extra instead of a file path.
        ShadowEnvironment.addExternalDir(tmp.getRoot().getPath());
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello world");
        StandInApplication.server.addAdvert("9", "0", "Document", "", Files.readAllBytes(ofd.toPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("url", ApiConfig.baseUrl + "advertising/image/0").putExtra("fileFormat", 1);
        try {
            // The stand-in answers only after the user has sent the app to the background.
            synchronized (StandInApplication.server) {
                // Setup, pause, save and stop all run while the server is locked, so the download
                // can only complete once the activity is in the background.
                controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
                controller.pause().saveInstanceState(new Bundle()).stop();
            }
            activity = controller.get();
            // Polls up to 1000 rounds of 10 ms sleep plus 10 ms of looper time, so the download's
            // main-thread callback runs while the activity is stopped. The loop ends as soon as
            // uiFragment exists.
            for (int i = 0; i < 1000 && activity.uiFragment == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            // On return, the fragment created while the activity was stopped must be attached.
            controller.restart().resume();
            assertTrue(activity.uiFragment.isAdded());
        } finally {
            // Stopped in finally so the server does not outlive the test when an assertion fails.
            StandInApplication.server.stop();
        }
    }
}
