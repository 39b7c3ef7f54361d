package com.mivabex.uiextensions;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import annot.undoredo.AnnotUndoRedoManager;
import app.ofd.ui.fragment.impl.UIFragmentBussImpl;

import static org.junit.Assert.assertEquals;

/**
 * More review tools on an open document, switched on as the presenter does once its licence check
 * passes (UIFragmentBussImpl) and driven by touches on the view control. Native graphics, so that
 * the pressure pen's pixels can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreReviewToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private OFDViewCtrl view;
    private UIExtensionsManager manager;
    private UIFragmentBussImpl buss;
    private Integer openResult;

    @Before
    public void setUp() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        view = new OFDViewCtrl(activity, null);
        parent.addView(view, new RelativeLayout.LayoutParams(-1, -1));
        activity.setContentView(parent);
        ShadowLooper.idleMainLooper();
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello world");
        manager = new UIExtensionsManager(activity, parent, view, ofd.getPath());
        view.setUIExtensionsManager(manager);
        view.registerDocEventListener(new OFDViewCtrl.IDocEventListener() {
            public void onDocWillOpen() {
            }

            public void onDocOpened(PDFDoc document, int errCode) {
                openResult = errCode;
            }

            public void onDocWillClose(PDFDoc document) {
            }

            public void onDocClosed(PDFDoc document, int errCode) {
            }

            public void onDocWillSave(PDFDoc document) {
            }

            public void onDocSaved(PDFDoc document, int errCode) {
            }
        });
        view.openDoc(ofd.getPath(), null);
        TestDocs.waitFor(() -> openResult != null && view.isPageVisible(0));
        assertEquals(0, (int) openResult);
        buss = new UIFragmentBussImpl();
        buss.attachOfdView(view, manager);
    }

    private void touch(MotionEvent e) {
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A pen stroke as a device reports it: down, one move carrying the samples in its history, up. */
    private void stroke(PointF... points) {
        long now = SystemClock.uptimeMillis();
        PointF first = points[0];
        PointF last = points[points.length - 1];
        touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.x, first.y, 0));
        MotionEvent move = MotionEvent.obtain(now, now + 1, MotionEvent.ACTION_MOVE, first.x, first.y, 0);
        for (int i = 1; i < points.length; i++) {
            move.addBatch(now + 1 + i, points[i].x, points[i].y, 1f, 1f, 0);
        }
        touch(move);
        touch(MotionEvent.obtain(now, now + points.length + 2, MotionEvent.ACTION_UP, last.x, last.y, 0));
        ShadowLooper.idleMainLooper();
    }

    private PDFPage page0() throws Exception {
        return view.getDoc().getPage(0);
    }

    private String types() throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < page0().getAnnotCount(); i++) {
            b.append(b.length() > 0 ? " " : "").append(page0().getAnnot(i).getType());
        }
        return b.toString();
    }

    @Test
    public void pressureEraserWipesThePressureInkItCrosses() throws Exception {
        buss.getInkPsiModule();
        stroke(new PointF(100, 150), new PointF(150, 200), new PointF(200, 250), new PointF(250, 300));
        manager.setCurrentToolHandler(null);
        ShadowLooper.idleMainLooper();
        assertEquals("16", types());

        buss.getEraserPsiModule();
        stroke(new PointF(250, 150), new PointF(175, 225), new PointF(100, 300));
        manager.setCurrentToolHandler(null);
        ShadowLooper.idleMainLooper();
        assertEquals("", types());
        AnnotUndoRedoManager undo = manager.popUndoModule();
        undo.undo(view);
        ShadowLooper.idleMainLooper();
        assertEquals("16", types());
        TestDocs.waitFor(() -> undo.canRedo());
        undo.redo(view);
        TestDocs.waitFor(() -> types().isEmpty());
    }
}
