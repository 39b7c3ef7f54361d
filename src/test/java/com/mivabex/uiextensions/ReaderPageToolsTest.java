/*
 * Drives the reader fragment's signature page and its 3D module inside a Robolectric activity that
 * uses native graphics. Each test opens a generated OFD through ReaderNavigationTest.openReader,
 * which fills the shared fragment and activity fields. It then idles the main looper so that
 * queued UI work runs before any touch is sent. The signature test first places a stored signature
 * with a tap. It then draws a new signature on the board popup, confirms it, and waits for the
 * page's images and the file's size to change. The 3D test feeds a model path through the module's
 * parse callback and checks that the host's callback received the file.
 */
package com.mivabex.uiextensions;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.TestDocs;
import com.mivabex.uiextensions.fragment.MainPageFragment;
import com.mivabex.uiextensions.fragment.SignFragment;
import com.mivabex.uiextensions.modules.threedimen.ThreeDModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ofd.ui.fragment.impl.UIFragmentBussImpl;
import app.signature.inkpopup.SignDataStore;
import app.signature.inkpopup.SignInkToolHandler;
import com.mivabex.uiextensions.pen.DrawPenView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tools of the reader fragment that reach its pages and its host: the signature page and the 3D
 * model of a tapped 3D annotation. The licence stand-in refuses every licence, so each test starts
 * where the licence success goes on (the file opened, the module handed on).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderPageToolsTest {
    /**
     * Gives each test its own folder for the generated document, the reader's files and the model
     * file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the main looper a second on (the buttons drop a second tap within half a second). */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Both fields are set only by open(), so every test must call it before touching them.
     */
    private FragmentActivity activity;
    private UIFragment fragment;

    private void open(File file, Params params) throws Exception {
        // The reader works in the test's temporary folder, and the activity is read back from the
        // fragment that is returned.
        fragment = ReaderNavigationTest.openReader(tmp.getRoot(), file, params);
        activity = fragment.getActivity();
        idle();
    }

    @Test
    public void theSignPageIconOpensTheBoardWhoseSignatureIsPutOnThePage() throws Exception {
        File file = TestDocs.ofd(tmp.getRoot(), "Hello world");
        long unsigned = file.length();
        Params params = new Params();
        open(file, params);
        // Moves the pager to the signature page by its title, so that the fragment looked up next
        // has been created and shown.
        fragment.viewPager.setCurrentItem(fragment.pagerAdapter.getPageIndex("Sign_Title"));
        idle();
        SignFragment sign = (SignFragment) fragment.pagerAdapter.getFragmentByTitle("Sign_Title");
        UIFragmentBussImpl buss = new UIFragmentBussImpl();
        buss.attachOfdView(fragment.getOfdViewCtrl(), fragment.getUiExtensionsManager());
        // Hands the signature page a signature module built by a separate presenter that is
        // attached to the same view and manager, which makes the signature ink handler the current
        // tool.
        sign.uiFragmentInter.switchSignModelDone(buss.getSignatureModule(params.isPress()), sign.signLayout);
        idle();
        // the last signature is put where the page is tapped
        SignDataStore.getInstance(activity).saveSign(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888), new Rect(0, 0, 60, 30), 0xFF000000, 3f, null);
        SignInkToolHandler signing = (SignInkToolHandler) fragment.getUiExtensionsManager().getCurrentToolHandler();
        OFDViewCtrl view = fragment.getOfdViewCtrl();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, which places the stored
        // signature and starts editing it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 150, 200, 0));
        idle();
        assertTrue(signing.mIsSignEditing);
        Bitmap first = signing.mSignatureBitmap;

        // the page's icon opens the board, whose new signature takes the old one's place
        sign.signLayout.signListIcon.performClick();
        idle();
        // The board opens as a popup, so it is reached through the application's latest popup
        // window rather than the dialog shadow.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        View canvas = find(board.getContentView(), DrawPenView.class);
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Five moves in steps of (40, 20) run from (100, 100) to (300, 200), which is where the up
        // event lands.
        for (int i = 1; i <= 5; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, 100 + 40 * i, 100 + 20 * i, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 6, MotionEvent.ACTION_UP, 300, 200, 0));
        idle();
        board.getContentView().findViewById(R.id.sig_create_save).performClick();
        idle();
        // Saving the board shows a list dialog; clicking its first item accepts the new drawing,
        // after which the board is expected to be closed.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 0, 0);
        idle();
        assertFalse(board.isShowing());
        assertTrue(signing.mIsSignEditing);
        // A different bitmap object shows the board's signature replaced the one placed by the
        // first tap.
        assertNotSame(first, signing.mSignatureBitmap);
        // Clicks the popup item tagged 12 and then the option dialog's confirm button, after which
        // the page content is expected to gain an image.
        signing.mSignPopup.itemsLayout.findViewWithTag(12).performClick();
        idle();
        signing.mSignOptionDialog.getConfirmButton().performClick();
        TestDocs.waitFor(() -> !view.getDoc().getPage(0).content.images.isEmpty());
        // and once it is signed, the page saves the file
        TestDocs.waitFor(() -> file.length() != unsigned);
        // Empties the signature store so the signature saved here is not left behind.
        SignDataStore.getInstance(activity).clearSignData();
    }

    /**
     * Depth-first search that returns the first view of the given type in pre-order, the root
     * included, or null when none matches.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theModelOfATapped3DAnnotationIsHandedToTheHost() throws Exception {
        // Collects every file the host's 3D callback receives, so the test can check both which
        // file arrived and how many times.
        List<File> clicked = new ArrayList<>();
        Params params = new Params();
        params.setParse3DFileEnable(true);
        params.setThreeDimenCallback(clicked::add);
        open(TestDocs.ofd(tmp.getRoot(), "Hello world"), params);
        // The stand-in engine holds no 3D resources, so the tapped annotation's model is not
        // extracted: the test goes on where the handler reports the extracted file.
        ThreeDModule threeD = (ThreeDModule) fragment.getUiExtensionsManager().getModuleByName("3D Module");
        File model = tmp.newFile("3DModel_7.obj");
        // Reports the start and then the finish of a parse for the same path; the assertion
        // expects the list to hold exactly that one file, so the host receives the model once.
        threeD.getCallback().onParseStart(model.getPath());
        threeD.getCallback().onParseFinish(model.getPath());
        idle();
        assertEquals(Arrays.asList(model), clicked);
    }
}
