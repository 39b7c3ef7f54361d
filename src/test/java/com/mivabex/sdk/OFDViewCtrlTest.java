/*
 * Drives OFDViewCtrl under Robolectric on documents that TestDocs writes into a temporary folder.
 * Each test builds a fresh 540 by 960 view. Its one doc-event listener records the open and close
 * codes, the save events and the saved value in fields, which the helpers reset and then poll. The
 * engine answers on its own thread, so the tests wait with TestDocs.waitFor before they read the
 * renderer, the page views or the current page. Every test opens a document and waits for the page
 * sizes before it works on pages.
 */
package com.mivabex.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.utils.AppStorageManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The document view on the render engine: rendering into PageView, page moves, thumbnails, save
 * and close.
 */
@RunWith(RobolectricTestRunner.class)
public class OFDViewCtrlTest {
    /**
     * A fresh folder for each test, so the fixed file names TestDocs writes do not clash between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private OFDViewCtrl view;
    /**
     * Holds the will-open, will-close and will-save events, plus a "saved <code>" entry, in the
     * order the listener got them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Error code of the last open. It stays null until onDocOpened runs, and open() polls for that
     * change.
     */
    private Integer openResult;
    /**
     * Error code from onDocClosed. It stays null until a close has been answered.
     */
    private Integer closeResult;
    /**
     * The value passed to the three-argument onDocSaved. The save test expects the target path
     * here.
     */
    private Object savedValue;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        view = new OFDViewCtrl(context, null);
        // An exact measure and layout give the view a size before any document opens. The first
        // page view is later expected to be 540 pixels wide.
        view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 540, 960);
        // IDocEventListener3 adds the onDocSaved overload that carries a value, so both save
        // callbacks are recorded, each in its own field.
        view.registerDocEventListener(new OFDViewCtrl.IDocEventListener3() {
            public void onDocWillOpen() {
                events.add("willOpen");
            }

            public void onDocOpened(PDFDoc document, int errCode) {
                openResult = errCode;
            }

            public void onDocWillClose(PDFDoc document) {
                events.add("willClose");
            }

            public void onDocClosed(PDFDoc document, int errCode) {
                closeResult = errCode;
            }

            public void onDocWillSave(PDFDoc document) {
                events.add("willSave");
            }

            public void onDocSaved(PDFDoc document, int errCode) {
                events.add("saved " + errCode);
            }

            public void onDocSaved(PDFDoc document, Object value, int errCode) {
                savedValue = value;
            }
        });
    }

    private int open(String path, String password) throws Exception {
        // Cleared before the call, so the wait below cannot end on an earlier open's answer.
        openResult = null;
        // A null password is passed as null, not as a byte array.
        view.openDoc(path, password == null ? null : password.getBytes());
        TestDocs.waitFor(() -> openResult != null);
        return openResult;
    }

    private void waitForSizes() throws Exception {
        // Ready once the renderer holds one page info per page. Tests that read pages or move
        // between them wait here first.
        TestDocs.waitFor(() -> view.mRenderer.pageInfos.size() == view.getPageCount());
    }

    @Test
    public void rendersVisiblePagesIntoPageViews() throws Exception {
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello");
        open(ofd.getPath(), null);
        waitForSizes();
        // Waits for page 0 to have a page view with content and for the render queue to have
        // nothing running, so the asserts see a finished render.
        TestDocs.waitFor(() -> view.mPageViews.get(0) != null && !view.mPageViews.get(0).isContentEmpty()
                && view.mRenderer.taskQueue.mRunningTask == null);
        PageView pageView = view.mPageViews.get(0);
        assertEquals(0, pageView.layerPageIndex);
        assertEquals(540, pageView.getWidth());
        // The picture may sit in the single cache bitmap or in the entry cache, and either one
        // counts as rendered.
        assertTrue(PageView.getCacheBitmap(pageView) != null || pageView.entryCache.size() > 0);
        // Drawing the whole view must not throw once a page is in. Nothing is asserted about the
        // pixels.
        view.draw(new Canvas(android.graphics.Bitmap.createBitmap(540, 960, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a damaged file decodes to nothing, as on a device
    public void aPageWhoseRenderCacheIsDamagedIsRenderedAgain() throws Exception {
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello");
        // The render cache path for page 0 of this file. Three bytes written there make a file
        // that exists but cannot be decoded.
        File cache = new File(AppStorageManager.getBackImgCacheAbsolutePath(view.getContext(), ofd.getPath(), 0));
        cache.getParentFile().mkdirs();
        java.nio.file.Files.write(cache.toPath(), new byte[]{1, 2, 3});
        // Cache loading is a static switch. It is turned on only for this test and turned off in
        // the finally block, so other tests do not read caches.
        Constants.CACHE_LOAD_ENABLE = true;
        try {
            open(ofd.getPath(), null);
            waitForSizes();
            // No running task and no render task left on the page view means the unreadable cache
            // has been followed by a full render.
            TestDocs.waitFor(() -> view.mPageViews.get(0) != null && view.mRenderer.taskQueue.mRunningTask == null
                    && PageView.getRenderTask(view.mPageViews.get(0)) == null);
            // A bitmap is present although the cache could not be read, so the page was drawn
            // again rather than left empty.
            assertNotNull(PageView.getCacheBitmap(view.mPageViews.get(0)));
        } finally {
            Constants.CACHE_LOAD_ENABLE = false;
        }
    }

    @Test
    public void gotoPageMovesToThePageAndTellsListeners() throws Exception {
        // A three-page PDF, so page 2 exists and page 0 can leave the visible area.
        File pdf = TestDocs.pdf(tmp.getRoot(), "Hello", null);
        open(pdf.getPath(), null);
        waitForSizes();
        // The layout mode is switched, and the test waits for the page sizes again before moving
        // pages.
        view.setPageLayoutMode(2);
        waitForSizes();
        final List<String> pageEvents = new ArrayList<>();
        view.registerPageEventListener(new OFDViewCtrl.IPageEventListener() {
            public void onPageVisible(int index) {
                pageEvents.add("visible " + index);
            }

            public void onPageInvisible(int index) {
                pageEvents.add("invisible " + index);
            }

            public void onPageChanged(int oldPageIndex, int curPageIndex) {
                pageEvents.add("changed " + oldPageIndex + ">" + curPageIndex);
            }

            public void onPageJumped() {
                pageEvents.add("jumped");
            }
        });
        // The asserts follow with no wait, so moving from page 0 to page 2 must fire onPageChanged
        // with both indexes, and onPageJumped, before gotoPage returns.
        view.gotoPage(2);
        assertEquals(2, view.getCurrentPage());
        assertTrue(pageEvents.contains("changed 0>2"));
        assertTrue(pageEvents.contains("jumped"));
        assertTrue(view.isPageVisible(2));
        assertFalse(view.isPageVisible(0));
        // Index 7 is past the last page (index 2), and the current page stays where it was.
        view.gotoPage(7);
        assertEquals(2, view.getCurrentPage());
    }

    @Test
    public void thumbnailsShowEveryPageAndJumpOnClick() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "Hello", null);
        open(pdf.getPath(), null);
        waitForSizes();
        ThumbListView thumbs = view.getThumbnailView();
        // The thumbnail list is a separate view, so it is measured and laid out on its own before
        // rows are built.
        thumbs.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        thumbs.layout(0, 0, 540, 960);
        ThumbnailAdapter adapter = (ThumbnailAdapter) thumbs.getAdapter();
        int rows = adapter.getCount();
        // Rows are the ceiling of 3 pages over the column count. With 2 columns, (3 + 1) / 2 = 2
        // rows; with 3 columns, (3 + 2) / 3 = 1 row.
        assertEquals((3 + adapter.columns - 1) / adapter.columns, rows);
        ThumbnailAdapter.ThumbnailRow row = (ThumbnailAdapter.ThumbnailRow) adapter.getView(0, null, thumbs);
        // Thumbnails load through tasks, and an empty task list means the images of row 0 are set.
        TestDocs.waitFor(() -> row.tasks.isEmpty());
        assertNotNull(row.thumbViews.get(0).getDrawable());
        // Row 0 starts at page 0, so clicking its last thumbnail must make that thumbnail's
        // position in the row the current page.
        row.thumbViews.get(row.thumbViews.size() - 1).performClick();
        assertEquals(row.thumbViews.size() - 1, view.getCurrentPage());
    }

    @Test
    public void savesAsAndClosesThroughTheTaskQueue() throws Exception {
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello");
        open(ofd.getPath(), null);
        waitForSizes();
        File copy = new File(tmp.getRoot(), "copy.ofd");
        // Saves a copy to a new path. The copy is checked by reloading it through PDFDoc, apart
        // from the view.
        view.saveDoc(copy.getPath(), 0);
        TestDocs.waitFor(() -> savedValue != null);
        assertEquals(copy.getPath(), savedValue);
        assertTrue(events.contains("willSave"));
        assertTrue(events.contains("saved 0"));
        PDFDoc again = PDFDoc.createFromFilePath(copy.getPath());
        again.load(null);
        // The OFD from TestDocs has two pages, so the copy must have two as well.
        assertEquals(2, again.getPageCount());

        // The test waits for onDocClosed. Code 0, a null document and isDocumentOpened false show
        // the view has let the document go.
        view.closeDoc();
        TestDocs.waitFor(() -> closeResult != null);
        assertEquals(0, (int) closeResult);
        assertNull(view.getDoc());
        assertFalse(view.isDocumentOpened());
    }
}
