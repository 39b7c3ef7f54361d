/*
 * Launches the home activity under the app's own application class and drives the terms dialog
 * shown at startup. Agreeing dismisses the dialog and is remembered, so a later launch shows none;
 * declining finishes the activity. It also checks that the home module points at the live activity
 * and lets go of it once the activity is destroyed.
 */
package com.ralderia.home.imp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralderia.app.AppInstance;
import com.ralderia.app.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home screen asks for agreement to the terms until the user agrees; declining closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppMain.class)
public class MainActivityTest {

    /**
     * Finds a button by its position in the first child of the dialog's content view; the tests
     * use index 1 to agree and 2 to decline.
     */
    private static Button button(Dialog dialog, int index) {
        LinearLayout content = (LinearLayout) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) content.getChildAt(index);
    }

    @Test
    public void agreeingOnceKeepsTheStartupDialogAway() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(first.get(), AppInstance.getInstance().getHomeModule().getMainActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        button(dialog, 1).performClick();
        assertFalse(dialog.isShowing());
        // Destroying the activity clears the home module's reference to it.
        first.pause().stop().destroy();
        assertNull(AppInstance.getInstance().getHomeModule().getMainActivity());

        // After the reset, any dialog seen next can only come from the second launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningClosesTheHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        button(ShadowDialog.getLatestDialog(), 2).performClick();
        // Idling runs any work the click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
