/*
 * Runs ImageToFileActivity against StandInApplication's server, with a user signed in and external
 * storage set up. One test writes a JPEG to the pictures folder, starts with isToPdf and names the
 * output in the dialog. It then expects the conversion-failure toast, a finishing activity, and no
 * file of that name in the cloud list fetched afterwards. The other test starts with no picture
 * and expects the no-image toast and a finishing screen.
 */
package com.zaltero.mobile.ofd.lite.module.app;

import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.lastToast;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.tap;
import static com.zaltero.mobile.ofd.lite.module.mine.view.MineScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import app.common.util.CommonUtils;
import app.common.util.SettingsPrefs;
import app.docfile.localstore.ApiUrls;
import app.http.okhttp.CallbackDispatcher;
import app.http.okhttp.CallbackDispatcherTest;
import app.http.standin.StandInApplication;

import com.zaltero.mobile.ofd.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Images to PDF: the picked pictures go to the SDK's converter, which the licence stops; the screen
 * then shows the failure and uploads nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ImageToFileActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Signs in so that buildHeaders has a user to supply for the cloud-list request later on.
        CallbackDispatcherTest.signIn(context, "hank");
        // Registers an external directory and grants storage permissions, so the activity can
        // reach the pictures folder.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Server and prefs are static, so the sign-in would otherwise carry into other tests.
        StandInApplication.server.stop();
        SettingsPrefs.prefs = null;
    }

    @Test
    public void aConversionTheLicenceRefusesClosesTheScreenAndUploadsNothing() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A blank 40x30 JPEG is enough for one image path to be picked up.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "page.jpg"));
        Intent intent = new Intent(context, ImageToFileActivity.class).putExtra("isToPdf", true);
        ImageToFileActivity activity = Robolectric.buildActivity(ImageToFileActivity.class, intent).setup().get();
        // Startup HTTP calls are allowed to finish first, so they do not overlap with the calls
        // checked later.
        waitFor(() -> CallbackDispatcher.client.dispatcher().runningCallsCount() == 0);
        // The one picture written above is the only image the activity lists.
        assertEquals(1, activity.imagePaths.size());

        // the licence refuses DocConvert, which throws
        tap(activity, R.id.tv_conversion);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("scan");
        // Confirming with the name scan starts the conversion; the test then waits for the
        // activity to finish.
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals(context.getString(R.string.file_conversion_fail), lastToast());
        CallbackDispatcherTest.Result listed = new CallbackDispatcherTest.Result();
        // Lists the root folder, parentId 0, through the same dispatcher to check that the server
        // got no file named scan.
        CallbackDispatcher.postTagged(context, ApiUrls.cloudFileList, "{\"current\":1,\"size\":20,\"records\":[{\"parentId\":0}]}",
                CommonUtils.buildHeaders(context), listed);
        String files = CallbackDispatcherTest.await(listed).response.getResult();
        // The whole response is the failure message, so a failed check shows what was listed.
        assertFalse(files, files.contains("\"name\":\"scan\""));
    }

    @Test
    public void noPictureClosesTheScreen() {
        // No picture exists here, so the activity shows the no-image toast and finishes during
        // setup.
        ImageToFileActivity activity = Robolectric.setupActivity(ImageToFileActivity.class);
        assertEquals(context.getString(R.string.no_select_img), lastToast());
        assertTrue(activity.isFinishing());
    }
}
