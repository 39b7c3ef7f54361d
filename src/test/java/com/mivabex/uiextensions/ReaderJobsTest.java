/*
 * Two Robolectric tests call the business layer and the orientation lock directly, without the
 * reader fragment. The reflow test builds an activity holding an OFDViewCtrl laid out at 540 by
 * 960 pixels and opens a generated document in it. It then hands the view to a UIFragmentBussImpl
 * and waits on the listener callback before checking the source file and the paginated output. The
 * lock test applies two separate ScreenOrientationLock objects to one activity, so the state that
 * toggles the lock cannot live only in one lock object.
 */
package com.mivabex.uiextensions;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.uiextensions.fragment.model.buss.inter.UIFragmentBusiListener;
import com.mivabex.uiextensions.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import app.ofd.ui.fragment.impl.ScreenOrientationLock;
import app.ofd.ui.fragment.impl.UIFragmentBussImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs of the reader's business layer behind the licence check: text reflow into page files
 * and the screen lock.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    /**
     * A fresh folder per test holds the generated document, which TestDocs.ofd writes into its
     * root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reflowWritesOnePageFilePerPageAndLeavesTheDocumentAlone() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        OFDViewCtrl view = new OFDViewCtrl(activity, null);
        parent.addView(view);
        activity.setContentView(parent);
        // The view is measured and laid out by hand at 540 by 960 pixels, so it has a size before
        // the document is opened into it.
        view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 540, 960);
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello world");
        // The bytes are kept so the test can show that reflow leaves the source document unchanged
        // on disk.
        byte[] before = Files.readAllBytes(ofd.toPath());
        TestDocs.open(view, ofd);

        UIFragmentBussImpl buss = new UIFragmentBussImpl();
        // The view and a manager built on the same activity, parent and path are handed over
        // before doTextReflow is started.
        buss.attachOfdView(view, new UIExtensionsManager(activity, parent, view, ofd.getPath()));
        // Single-element arrays let the anonymous listener write results the test thread can read.
        // The code starts at -1, so a callback that never sets it fails the zero check. The html
        // slot stays null until either callback fires.
        final String[] html = new String[1];
        final long[] code = {-1};
        buss.doTextReflow(activity, ofd.getPath(), "", new UIFragmentBusiListener() {
            @Override
            public void textReflowDone(long total, String filePath) {
                code[0] = total;
                html[0] = filePath;
            }

            @Override
            public void onError(String msg) {
                html[0] = "error: " + msg;
            }
        });
        // Polls until textReflowDone or onError has filled the html slot. An error fills it with
        // an "error: " text, which then fails the later checks instead of waiting forever.
        TestDocs.waitFor(() -> html[0] != null);

        // the code the reader takes as success (UIFragmentPresenter.textReflow) opens the reflow screen
        assertEquals(0, code[0]);
        assertArrayEquals(before, Files.readAllBytes(ofd.toPath()));
        // htmlContentPaginate splits the reflow output into page files and returns their paths:
        // two for the generated two-page document.
        ArrayList<String> pages = FileUtils.htmlContentPaginate(activity, html[0]);
        assertEquals(2, pages.size());
        // The first page file is read as UTF-8. It must hold the text as a paragraph and end with
        // the closing body and html tags plus a newline.
        String first = new String(Files.readAllBytes(new File(pages.get(0)).toPath()), StandardCharsets.UTF_8);
        assertTrue(first.contains("<p>Hello world</p>"));
        assertTrue(first.endsWith("</body></html>\n"));
    }

    @Test
    public void screenLockHoldsTheCurrentOrientationUntilPressedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first apply locks to the activity's current portrait orientation. The second apply,
        // from a new lock object, releases the lock to SCREEN_ORIENTATION_USER.
        new ScreenOrientationLock(activity).apply();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        new ScreenOrientationLock(activity).apply();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
    }
}
