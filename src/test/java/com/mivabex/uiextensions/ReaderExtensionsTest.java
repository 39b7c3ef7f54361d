/*
 * Opens a two-page document in an OFDViewCtrl hosted by a bare activity and builds a
 * UIExtensionsManager on it, so each test starts past the reader's licence gate with every module
 * loaded. The highlight test drives the text-select tool by hand, turns its selection into an
 * annotation through the selection menu, then walks the undo module back and forward. The bookmark
 * test adds, checks and removes reading bookmarks on single pages.
 */
package com.mivabex.uiextensions;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import annot.undoredo.AnnotUndoRedoManager;
import app.annot.textselect.SelectionMenuListener;
import app.annot.textselect.TextSelectToolHandler;
import com.mivabex.uiextensions.modules.ReadingBookmarkModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The reader's extensions on an open document. The licence stand-in refuses everything, so each
 * test starts where the reader fragment's licence-success path goes on: the manager is built on
 * the view (UIFragment.onCreateView) and the document opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderExtensionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private OFDViewCtrl view;
    private UIExtensionsManager manager;

    @Before
    public void setUp() throws Exception {
        // Precondition: no licence is granted, so everything below runs on the path after the gate
        // rather than through it.
        assertFalse(LicenseManager.isAuthorized("annotation"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        view = new OFDViewCtrl(activity, null);
        parent.addView(view);
        activity.setContentView(parent);
        // The view is measured and laid out by hand to 540x960 px so it has real bounds before the
        // document is opened, without waiting for a layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 540, 960);
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello world");
        manager = new UIExtensionsManager(activity, parent, view, ofd.getPath());
        view.setUIExtensionsManager(manager);
        // TestDocs.open returns zero when the document opened; any other value fails setup before
        // a test runs.
        assertEquals(0, TestDocs.open(view, ofd));
    }

    /** The text-select tool with the first page's characters from one index to another selected. */
    static TextSelectToolHandler selectOnFirstPage(UIExtensionsManager manager, int from, int to) throws Exception {
        // The selection is built by setting the handler's fields directly instead of by touch: the
        // page index and its text-select instance must be set before startSelection and
        // extendSelection, which take both.
        TextSelectToolHandler textSelect = (TextSelectToolHandler) manager.getToolHandlerByType("TextSelect Tool");
        PDFPage page = manager.getOFDViewCtrl().getDoc().getPage(0);
        textSelect.pageIndex = 0;
        textSelect.textSelect = textSelect.getPDFTextSelectInstance(page);
        // Both indices are inclusive: from 0 to 4 covers five characters, which is "Hello" in the
        // test document.
        textSelect.selection.startSelection(page, textSelect.textSelect, from);
        textSelect.selection.extendSelection(page, textSelect.textSelect, to);
        return textSelect;
    }

    @Test
    public void selectedTextBecomesAHighlightThatUndoAndRedoTakeAwayAndBringBack() throws Exception {
        TextSelectToolHandler textSelect = selectOnFirstPage(manager, 0, 4);
        PDFPage page = view.getDoc().getPage(0);
        assertEquals("Hello", textSelect.selection.getSelectedText(page, textSelect.textSelect));

        // Menu item 7 is clicked as the selection menu would; the next asserts expect it to add
        // exactly one annotation of type 9.
        new SelectionMenuListener(textSelect, page).onMenuItemClick(7);
        // The annotation is added through posted work, so the main looper is drained before
        // counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.getAnnotCount());
        Annot highlight = page.getAnnot(0);
        assertEquals(9, highlight.getType());

        // The reader's undo button pops the module and undoes its last change (UIFragmentBussImpl).
        AnnotUndoRedoManager undo = manager.popUndoModule();
        assertSame(manager.getModuleByName("Highlight Module"), undo);
        undo.undo(view);
        ShadowLooper.idleMainLooper();
        assertEquals(0, page.getAnnotCount());
        // After the undo the same module must be able to redo, or the highlight could not come
        // back.
        assertTrue(undo.canRedo());
        undo.redo(view);
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.getAnnotCount());
    }

    @Test
    public void readingBookmarksArePerPageAndRemovable() throws Exception {
        ReadingBookmarkModule bookmarks = (ReadingBookmarkModule) manager.getModuleByName("Bookmark Module");
        assertNotNull(bookmarks);
        assertTrue(bookmarks.addReadingBookmark(1));
        assertTrue(bookmarks.isReadingBookmarkPage(1));
        assertFalse(bookmarks.isReadingBookmarkPage(0));
        // The second removal of page 1 returns false, so removal reports whether a bookmark was
        // there.
        assertTrue(bookmarks.removeReadingBookmark(1));
        assertFalse(bookmarks.isReadingBookmarkPage(1));
        assertFalse(bookmarks.removeReadingBookmark(1));
    }
}
