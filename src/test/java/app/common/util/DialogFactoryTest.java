/*
 * Drives the dialogs built by DialogFactory, and two dialog classes, on a started Robolectric
 * activity, checking what they show and what their buttons do. Time-dependent behaviour is
 * advanced with the main looper's idleFor, and dialogs the factory does not return are fetched
 * through ShadowDialog.getLatestDialog. The clicks counter records how often the confirm listener
 * ran, so zero means a button closed its dialog without confirming. The last test renders with
 * native graphics on a 360dp screen to check that buttons fit inside their windows.
 */
package app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.dialog.DeleteDocDialog;
import app.ui.dialog.FileVersionDialog;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    private Activity activity;
    private int clicks;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs can be shown
        // over it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void countdownDialogEnablesConfirmAfterFiveSeconds() {
        Dialog dialog = DialogFactory.showCountdownDialog(activity, "Delete", "OK", "Cancel", "Sure?", v -> clicks++);
        TextView confirm = dialog.findViewById(R.id.tv_confirm);

        // After 100 ms the countdown still shows its full five seconds in front of the label, and
        // the button is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(confirm.isEnabled());
        assertEquals("(5)OK", confirm.getText().toString());

        // Five more seconds end the countdown: the label loses its prefix and turns red, and the
        // button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(confirm.isEnabled());
        assertEquals("OK", confirm.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.text_color_red4), confirm.getCurrentTextColor());

        confirm.performClick();
        assertEquals(1, clicks);
        // Confirming runs the listener but does not dismiss the countdown dialog.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void cancelClosesTheNormalDialog() {
        Dialog dialog = DialogFactory.showNormalDialog(activity, "Title", "OK", "Cancel", "Tips", v -> clicks++);
        assertTrue(dialog.isShowing());

        // Cancel dismisses the dialog without calling the confirm listener.
        dialog.findViewById(R.id.tv_cancel).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(0, clicks);
    }

    @Test
    public void aForcedUpdateOffersNoCancel() {
        // With "1" as the update type the update is forced, so there is no cancel button, and the
        // empty description falls back to the default update text.
        Button update = DialogFactory.showUpdateDialog(activity, "v6.4", "", "1", v -> clicks++);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        assertEquals(activity.getString(R.string.me_update_dialog_content),
                ((TextView) dialog.findViewById(com.mivabex.sdk.R.id.message)).getText().toString());
        update.performClick();
        assertEquals(1, clicks);
    }

    @Test
    public void anOptionalUpdateCanBeCancelled() {
        // Type "2" makes the update optional: the negative button shows and dismisses the dialog
        // without running the update listener.
        DialogFactory.showUpdateDialog(activity, "v6.4", "Fixes", "2", v -> clicks++);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button cancel = dialog.findViewById(R.id.negativeButton);

        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();

        assertFalse(dialog.isShowing());
        assertEquals(0, clicks);
    }

    /** Drawn on a 360dp phone, the view lies inside its dialog's window, with its text on one line. */
    private static void assertShown(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's left edge must be at or right of the window's left and its right edge within
        // the decor view's width, so a button cut off on either side fails.
        assertTrue(at[0] >= 0 && at[0] + view.getWidth() <= dialog.getWindow().getDecorView().getWidth());
        // A single line means the label was not wrapped for lack of width.
        assertEquals(1, view.getLineCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void updateAndFileDialogsShowTheirButtonsWhole() {
        DialogFactory.showUpdateDialog(activity, "v6.4", "Fixes", "2", v -> clicks++);
        // Idling lets the layout pass run, so positions and widths are real before they are
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(ShadowDialog.getLatestDialog(), R.id.negativeButton);
        assertShown(ShadowDialog.getLatestDialog(), R.id.positiveButton);

        ArrayList<DocFile> files = new ArrayList<>();
        files.add(new DocFile());
        // A delete dialog for one file; the null arguments are enough to show it.
        Dialog delete = new DeleteDocDialog(activity, files, null, null);
        delete.show();
        CloudFile plan = new CloudFile();
        plan.setFileName("plan");
        Dialog version = new FileVersionDialog(activity, FileVersionDialog.TYPE_UPDATED, plan);
        version.show();
        // Runs layout again for the two dialogs shown since the last idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(delete, R.id.tv_delete);
        assertShown(version, R.id.tv_download);
    }
}
