/*
 * Feeds MyPermissionManager.requestResult three sets of grant results on one activity. When all
 * are granted, the callback runs and no dialog appears. When any is refused, an AlertDialog
 * appears: its positive button opens the app's system settings page and its negative button
 * finishes the activity. The main looper is idled after each click, so queued work runs before the
 * checks.
 */
package com.mivabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The storage permission: a refusal asks to open the settings; cancelling closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPermissionManagerTest {

    @Test
    public void refusalOffersTheSettingsOrClosesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyPermissionManager manager = new MyPermissionManager();
        final boolean[] granted = {false};
        manager.setPermissionCallback(new MyPermissionManager.PermissionCallback() {
            public void onPermissionGranted() {
                granted[0] = true;
            }
        });
        // In Android grant results, 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        manager.requestResult(activity, manager.MY_PERMISSION_REQUEST_CODE, new int[]{0}, "storage");
        assertTrue(granted[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // One refusal among two results is enough to bring up the dialog.
        manager.requestResult(activity, manager.MY_PERMISSION_REQUEST_CODE, new int[]{0, -1}, "storage");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent's data carries the package name as its scheme-specific part, as a
        // package: URI does.
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());
        assertFalse(activity.isFinishing());

        // A single refusal again; this time the negative button is pressed, and the activity must
        // end up finishing.
        manager.requestResult(activity, manager.MY_PERMISSION_REQUEST_CODE, new int[]{-1}, "storage");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
