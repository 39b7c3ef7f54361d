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

import app.common.util.SettingsPrefs;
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

import java.io.File;
import java.io.FileOutputStream;

/**
 * Images to PDF: the picked pictures go to the SDK's converter, which the refused licence stops, so
 * the screen reports the failure and uploads nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ImageToFileActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CallbackDispatcherTest.signIn(context, "hank");
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        StandInApplication.server.stop();
        SettingsPrefs.prefs = null;
    }

    @Test
    public void conversionStopsAtTheLicenceCheck() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "page.jpg"))) {
            out.write(new byte[]{1, 2, 3});
        }
        Intent intent = new Intent(context, ImageToFileActivity.class).putExtra("isToPdf", true);
        ImageToFileActivity activity = Robolectric.buildActivity(ImageToFileActivity.class, intent).setup().get();
        waitFor(() -> CallbackDispatcher.client.dispatcher().runningCallsCount() == 0);
        assertEquals(1, activity.imagePaths.size());

        tap(activity, R.id.tv_conversion);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(context.getString(R.string.file_conversion_fail), lastToast());
        assertTrue(activity.isFinishing());
        assertFalse(new File(activity.outputPaths.get(0)).exists());
    }

    @Test
    public void noPictureClosesTheScreen() {
        ImageToFileActivity activity = Robolectric.setupActivity(ImageToFileActivity.class);
        assertEquals(context.getString(R.string.no_select_img), lastToast());
        assertTrue(activity.isFinishing());
    }
}
