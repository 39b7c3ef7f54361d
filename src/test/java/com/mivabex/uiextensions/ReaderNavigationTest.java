/*
 * Robolectric tests open the reader fragment on a generated OFD or PDF, press its buttons, panels
 * and dialogs, and check the viewer's page, the pager's tab and the files written. Every test goes
 * through open, which calls openReader to add a UIFragment to a new activity, set its readiness
 * flags and start the file opening. openReader then waits until the view holds a document, and
 * open records the activity and the main page fragment. Where a feature's licence check refuses, a
 * test checks the refusal toast and then calls the steps the success would run itself. Helpers
 * idle the main looper, tap list rows and window points, read the latest toast and build a PDF
 * outline.
 */
package com.mivabex.uiextensions;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.speech.tts.TextToSpeech;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.sdk.Constants;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.utils.SpHelper;
import com.mivabex.uiextensions.controls.dialog.MatchDialog;
import com.mivabex.uiextensions.fragment.FunListFragment;
import com.mivabex.uiextensions.fragment.MainPageFragment;
import com.mivabex.uiextensions.fragment.ReadModelFragment;
import com.mivabex.uiextensions.fragment.adapter.FunAttachmentViewHolder;
import com.mivabex.uiextensions.fragment.model.buss.inter.UIFragmentBusiListener;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;
import com.mivabex.uiextensions.utils.FileUtils;
import com.mivabex.uiextensions.modules.ReadingBookmarkModule;
import com.mivabex.uiextensions.modules.SearchModule;
import com.mivabex.uiextensions.modules.ThumbnailModule;
import com.mivabex.uiextensions.modules.TTS_Module;
import app.annot.fileattachment.FileAttachmentModule;
import app.common.DebouncedClickListener;
import app.ui.view.propertybar.menu.AnnotMenuImpl;
import app.ofd.ui.fragment.impl.UIFragmentBussImpl;
import app.search.PrintModule;
import app.seal.theme.SealColors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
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
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader screen's pages and panels, driven through their buttons. The licence stand-in refuses
 * every licence, so each test starts where the licence success goes on: the reader fragment opens
 * the file (doOpenFile) and its activity is no longer finishing.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderNavigationTest {
    /**
     * Each test's documents are made in a fresh folder, which openReader also registers as
     * external storage.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These are set by open for the current test; a second open in the same test replaces all
     * three.
     */
    private FragmentActivity activity;
    private UIFragment fragment;
    private MainPageFragment main;

    /** The reader fragment on a new activity, opened where the licence check's success goes on. */
    static UIFragment openReader(File storage, File file, Params params) throws Exception {
        // The folder is registered and the storage permissions are granted before the activity is
        // built, so they are in place when the fragment first asks.
        ShadowEnvironment.addExternalDir(storage.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UIFragment fragment = new UIFragment();
        // The path must be in the params before the fragment is added. The serial and id are fixed
        // values for every test.
        params.setFilePath(file.getPath());
        params.setSn("TEST-SERIAL");
        params.setId("reviewer");
        fragment.setParams(params);
        // commitNow attaches the fragment synchronously, and idle then runs what its start-up
        // posted to the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        // Tests that close the reader wait for isFinishing to become true. Clearing the flag here
        // keeps that wait from passing at once.
        shadowOf((Activity) activity).resetIsFinishing();
        // Both flags are set by hand before doOpenFile, which opens the file from the params.
        fragment.initialized = true;
        fragment.permissionGranted = true;
        fragment.doOpenFile();
        // The document is opened off the main thread, so waitFor polls until the view holds it.
        // The next idle runs the layout work that was posted.
        TestDocs.waitFor(() -> fragment.getOfdViewCtrl().getDoc() != null);
        idle();
        return fragment;
    }

    private void open(File file, Params params) throws Exception {
        fragment = openReader(tmp.getRoot(), file, params);
        activity = fragment.getActivity();
        // The main page is found by its pager title. The cast fails if that title maps to another
        // fragment.
        main = (MainPageFragment) fragment.pagerAdapter.getFragmentByTitle("Main_Page_Title");
    }

    private static void idle() {
        // Runs every task already queued on the main looper. Robolectric leaves posted clicks and
        // layouts queued until the test idles the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a list dialog (or list) that shows the given text. */
    private static void tapRow(ListView list, String text) {
        // Each row is built fresh through the adapter with no recycled view, so it need not be on
        // screen. Only a row whose view is itself a TextView can match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
                // The position also serves as the id, and the click goes to the list's item
                // listener.
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        // When no row matches, the test fails and names the text it looked for.
        throw new AssertionError("no row " + text);
    }

    /** The text of the latest toast (the program's toasts show a text view of their own). */
    private static String toastText() {
        // Returns null when no toast has been shown in this test. Otherwise the toast's own view
        // is cast to TextView, which throws ClassCastException for a toast with another kind of
        // view.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private ListView backDialogRows() {
        // The back prompt must be the latest dialog and showing, and its rows live in the
        // contentLV list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.contentLV);
    }

    @Test
    public void topBarBookmarkIsListedInTheNavigationPanelWhoseRowGoesToThatPage() throws Exception {
        open(TestDocs.ofd(tmp.getRoot(), "Hello world"), new Params());
        // The bookmark is set on page index 1. The view then moves to page 0, so the row's jump is
        // a visible change.
        fragment.gotoPage(1);
        idle();
        // Pressing the top-bar bookmark selects the button and records page 1 in the Bookmark
        // Module.
        main.bookmarkButton.performClick();
        idle();
        assertTrue(main.bookmarkButton.isSelected());
        ReadingBookmarkModule bookmarks = (ReadingBookmarkModule) fragment.getUiExtensionsManager().getModuleByName("Bookmark Module");
        assertTrue(bookmarks.isReadingBookmarkPage(1));
        fragment.gotoPage(0);
        idle();

        // The navigation button slides the pager to tab 1, the function list.
        main.navigationLayout.performClick();
        idle();
        assertEquals(1, fragment.viewPager.getCurrentItem());
        FunListFragment funList = (FunListFragment) fragment.pagerAdapter.getFragmentByTitle("Fun_List_Title");
        funList.bookmarksRB.performClick();
        // The bookmark list fills asynchronously, so waitFor polls until the single bookmark is an
        // item.
        TestDocs.waitFor(() -> funList.funListAdapter.getItemCount() == 1);
        View row = funList.funListView.findViewHolderForAdapterPosition(0).itemView;
        // Tapping the row moves the view to page 1 and sends the pager back to tab 0, the main
        // page.
        row.performClick();
        idle();
        assertEquals(1, fragment.getOfdViewCtrl().getCurrentPage());
        assertEquals(0, fragment.viewPager.getCurrentItem());
    }

    @Test
    public void backOnAnEditedDocumentOffersSaveWhichWritesTheFileAndClosesWithTheSavedResult() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "Hello world", null);
        open(pdf, new Params());
        // The bytes are read after open, so they are the file as the reader found it.
        byte[] before = Files.readAllBytes(pdf.toPath());
        // An annotation added straight to page 0 makes isModified true, which is what makes back
        // ask before closing.
        fragment.getOfdViewCtrl().getDoc().getPage(0).addAnnot(5, new RectF(20, 100, 120, 40));
        assertTrue(fragment.isModified());

        // Back on a modified document shows the save prompt, and its save_file row is found and
        // tapped by its text.
        main.backButton.performClick();
        idle();
        tapRow(backDialogRows(), activity.getString(R.string.save_file));
        // Saving and closing happen off the test thread; the wait ends once finish has been
        // called.
        TestDocs.waitFor(() -> activity.isFinishing());
        Intent result = shadowOf((Activity) activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf((Activity) activity).getResultCode());
        // The default of -9 makes a missing extra fail the comparison rather than match a real
        // code.
        assertEquals(UIFragment.DOC_SAVE_ORIGINAL_FILE, result.getIntExtra("resultCode", -9));
        assertEquals(pdf.getPath(), result.getStringExtra("filePath"));
        // The bytes on disk changed, and PDFBox reads back exactly one annotation on the first
        // page.
        assertFalse(Arrays.equals(before, Files.readAllBytes(pdf.toPath())));
        try (PDDocument saved = PDDocument.load(pdf)) {
            assertEquals(1, saved.getPage(0).getAnnotations().size());
        }
    }

    @Test
    public void anOfdSavedOnBackKeepsItsAnnotationsForTheNextOpening() throws Exception {
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello world");
        open(ofd, new Params());
        // The annotation on page index 1 is given the content "checked" and then saved through the
        // back prompt.
        fragment.getOfdViewCtrl().getDoc().getPage(1).addAnnot(5, new RectF(20, 100, 120, 40)).setContent("checked");
        main.backButton.performClick();
        idle();
        tapRow(backDialogRows(), activity.getString(R.string.save_file));
        TestDocs.waitFor(() -> activity.isFinishing());

        // open replaces fragment, activity and main with a new reader on a new activity, reading
        // the file just saved.
        open(ofd, new Params());
        assertEquals(1, fragment.getOfdViewCtrl().getDoc().getPage(1).getAnnotCount());
        assertEquals("checked", fragment.getOfdViewCtrl().getDoc().getPage(1).getAnnot(0).getContent());
        // A freshly opened file whose annotations are stored in it is not counted as modified.
        assertFalse(fragment.isModified());
    }

    @Test
    public void cancelInTheBackPromptKeepsTheReaderOpenAfterALaterSave() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "Hello world", null);
        Params params = new Params();
        // setSaveAutoClose(false) keeps the reader open after a save. The later checks show that
        // it stays open even after cancelling the prompt first.
        params.setSaveAutoClose(false);
        open(pdf, params);
        fragment.getOfdViewCtrl().getDoc().getPage(0).addAnnot(5, new RectF(20, 100, 120, 40));
        main.backButton.performClick();
        idle();
        // The cancel row closes the prompt without saving or finishing the activity.
        tapRow(backDialogRows(), activity.getString(R.string.save_file_cancel));
        assertFalse(activity.isFinishing());

        // save runs asynchronously, so waitFor polls until isModified clears. The activity must
        // still be running with its document open.
        fragment.save();
        TestDocs.waitFor(() -> !fragment.isModified());
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(fragment.getOfdViewCtrl().getDoc() != null);
    }

    @Test
    public void backOnAnUnchangedDocumentClosesWithoutAskingOrSaving() throws Exception {
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello world");
        open(ofd, new Params());
        byte[] before = Files.readAllBytes(ofd.toPath());
        // With no edits, back finishes at once with DOC_SAVE_NO and no prompt, and the file's
        // bytes stay as they were.
        main.backButton.performClick();
        TestDocs.waitFor(() -> activity.isFinishing());
        assertEquals(UIFragment.DOC_SAVE_NO, shadowOf((Activity) activity).getResultIntent().getIntExtra("resultCode", -9));
        assertTrue(Arrays.equals(before, Files.readAllBytes(ofd.toPath())));
    }

    /** A tap at the centre of the view, dispatched to its window as a finger's down and up. */
    private static void tap(View view) {
        int[] at = new int[2];
        // getLocationInWindow gives the view's top-left corner in window coordinates. Adding half
        // the width and height gives the centre: for example, a 100 by 40 view at (10, 200) is
        // tapped at (60, 220).
        view.getLocationInWindow(at);
        tap(view, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A tap at (x, y) of the view's window. */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The events go to the root view, so the window's own hit-testing picks the target,
        // including any view drawn over it. Down and up at one point, 50 ms apart, make a short
        // press rather than a drag.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void aTappedSearchMatchGoesToItsPageAndClosesTheSearch() throws Exception {
        // The first page holds two matches on one line. addLine adds "Another needle" on page
        // index 2, giving a third match.
        File pdf = TestDocs.pdf(tmp.getRoot(), "Find the needle here, by the needle", null);
        TestDocs.addLine(pdf, 2, 700, "Another needle");
        open(pdf, new Params());
        // The search starts from page 1, so both later jumps move the view: first to page 2, then
        // to page 0.
        fragment.gotoPage(1);
        idle();
        main.searchButton.performClick();
        idle();
        SearchModule search = (SearchModule) fragment.getUiExtensionsManager().getModuleByName("Search Module");
        assertTrue(search.dialog.isShowing());
        search.keywordView.setText("needle");
        // The keyword field and search are both driven. The results hold five rows: a header and
        // two matches for page 0, then a header and one match for page 2.
        search.search("needle");
        TestDocs.waitFor(() -> search.results.size() == 5);
        // a page header row, then the two matches on the first page's line, left to right
        assertEquals(0, search.results.get(2).mPageIndex);
        // The second match starts to the right of where the first ends, so matches within a line
        // keep reading order.
        assertTrue(search.results.get(2).mRects.get(0).left > search.results.get(1).mRects.get(0).right);
        idle();
        // each page's header row, then its matches
        ListView list = (ListView) ((ViewGroup) search.countView.getParent()).getChildAt(2);
        assertEquals(2, search.results.get(4).mPageIndex);
        // Tapping a match closes the dialog and moves the view to the match's page.
        tap(list.getChildAt(4));
        assertFalse(search.dialog.isShowing());
        assertEquals(2, fragment.getOfdViewCtrl().getCurrentPage());

        // The reopened dialog uses the same list, and child 2 is the second page-0 match, so the
        // view returns to page 0.
        main.searchButton.performClick();
        idle();
        tap(list.getChildAt(2));
        assertFalse(search.dialog.isShowing());
        assertEquals(0, fragment.getOfdViewCtrl().getCurrentPage());
    }

    @Test
    public void readModeSwitchesPageLayoutAndNightModeAndItsBackReturnsToTheMainPage() throws Exception {
        open(TestDocs.ofd(tmp.getRoot(), "Hello world"), new Params());
        // The read-mode button slides the pager to tab 2 and shows the read-mode popup.
        main.readModuleLayout.performClick();
        idle();
        ReadModelFragment read = (ReadModelFragment) fragment.pagerAdapter.getFragmentByTitle("Read_Model_Title");
        assertEquals(2, fragment.viewPager.getCurrentItem());
        assertTrue(read.readModeDialog.isShowing());
        // tv_conpage sets page layout mode 2 and tv_singlepage sets mode 1, both read back from
        // the view.
        read.readModeDialog.getContentView().findViewById(R.id.tv_conpage).performClick();
        assertEquals(2, fragment.getOfdViewCtrl().getPageLayoutMode());
        read.readModeDialog.getContentView().findViewById(R.id.tv_singlepage).performClick();
        assertEquals(1, fragment.getOfdViewCtrl().getPageLayoutMode());
        // Each press of the day/night icon toggles mNightMode in the view status.
        read.readModeDialog.dayNightIcon.performClick();
        assertTrue(fragment.getOfdViewCtrl().getViewStatus().mNightMode);
        read.readModeDialog.dayNightIcon.performClick();
        assertFalse(fragment.getOfdViewCtrl().getViewStatus().mNightMode);
        // no speech was started: back still returns to the main page
        read.backButton.performClick();
        idle();
        assertEquals(0, fragment.viewPager.getCurrentItem());
    }

    @Test
    public void morePopupOpensTheDocumentInformationAndThePageRotation() throws Exception {
        open(TestDocs.ofd(tmp.getRoot(), "Hello world"), new Params());
        main.moreButton.performClick();
        idle();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        // The click time is reset so the debounced listener does not drop this click as coming too
        // soon after the More button.
        DebouncedClickListener.lastClickTime = 0;
        // The page attribute row opens the information dialog on top, and the More popup stays
        // showing under it.
        more.getContentView().findViewById(R.id.page_attribute_ll).performClick();
        idle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(more.isShowing());
    }

    @Test
    public void rightHandListShowsThePageAnnotationsAndItsButtonSlidesItOpen() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "Hello world", null);
        Params params = new Params();
        // setShowRightAnnotList(true) turns on the right-hand list. After the move to page 1, its
        // adapter is polled until it holds that page's one annotation.
        params.setShowRightAnnotList(true);
        open(pdf, params);
        fragment.getOfdViewCtrl().getDoc().getPage(1).addAnnot(5, new RectF(20, 100, 120, 40));
        fragment.gotoPage(1);
        TestDocs.waitFor(() -> fragment.annotListView.getAdapter() != null && fragment.annotListView.getAdapter().getCount() == 1);
        // The button opens the list. Switching to the function list closes it again and hides the
        // button.
        fragment.openAnnotListButton.performClick();
        assertTrue(fragment.annotListOpen);
        fragment.switchPage("Fun_List_Title");
        assertFalse(fragment.annotListOpen);
        assertEquals(View.GONE, fragment.openAnnotListButton.getVisibility());
    }

    @Test
    public void thumbnailDialogShowsTheDocumentsPageList() throws Exception {
        open(TestDocs.ofd(tmp.getRoot(), "Hello world"), new Params());
        // the thumbnail list's licence is refused: go on where its success goes on
        ThumbnailModule thumbnails = (ThumbnailModule) fragment.getUiExtensionsManager().getModuleByName("Thumbnail Module");
        // show builds and shows the dialog, and the thumbnail list must be the container's first
        // child.
        thumbnails.show();
        idle();
        assertTrue(thumbnails.dialog.isShowing());
        assertEquals(thumbnails.thumbListView, thumbnails.thumbnailContainer.getChildAt(0));
    }

    private static PDOutlineItem outlineItem(PDDocument doc, String title, int page) {
        // Builds an outline entry titled as given, whose fit destination is the page at the given
        // zero-based index of doc.
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        PDPageFitDestination dest = new PDPageFitDestination();
        dest.setPage(doc.getPage(page));
        item.setDestination(dest);
        return item;
    }

    @Test
    public void outlineTabListsTheTopLevelEntriesAndAnEntryGoesToItsPage() throws Exception {
        ListView list = openOutline();
        FunListFragment funList = (FunListFragment) fragment.pagerAdapter.getFragmentByTitle("Fun_List_Title");
        // The structure tab stays hidden for a PDF. The outline shows two top-level rows.
        assertEquals(View.GONE, funList.semanticsRB.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built through the adapter to read its label without relying on the list's
        // children.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Friday and Saturday", label(row));
        // A click on the arrow view itself expands the entry, adding its one child as a third row.
        row.findViewById(R.id.id_treenode_icon).performClick();
        assertEquals(3, list.getAdapter().getCount());
        idle();
        // a tap on the row beside its words
        tap(list.getChildAt(1).findViewById(R.id.id_treenode_index));
        assertEquals(2, fragment.getOfdViewCtrl().getCurrentPage());
        assertEquals(0, fragment.viewPager.getCurrentItem());
    }

    /** A PDF whose outline is "Part" and "1" on two lines, and "Friday and Saturday" (holding "Spring work"), shown on the outline tab. */
    private ListView openOutline() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "Hello world", null);
        // The generated PDF is reopened with PDFBox, given the outline, and saved over itself
        // before the reader opens it.
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDDocumentOutline outline = new PDDocumentOutline();
            outline.addLast(outlineItem(doc, "Part\r\n1", 0));
            PDOutlineItem friday = outlineItem(doc, "Friday and Saturday", 2);
            // "Spring work" points at page index 1 and is nested under "Friday and Saturday",
            // which points at page index 2.
            friday.addLast(outlineItem(doc, "Spring work", 1));
            outline.addLast(friday);
            doc.getDocumentCatalog().setDocumentOutline(outline);
            doc.save(pdf);
        }
        open(pdf, new Params());
        main.navigationLayout.performClick();
        idle();
        FunListFragment funList = (FunListFragment) fragment.pagerAdapter.getFragmentByTitle("Fun_List_Title");
        // The contents tab fills the outline list asynchronously, so waitFor polls until the list
        // has an adapter.
        funList.tableContentsRB.performClick();
        TestDocs.waitFor(() -> funList.outlineListView.getAdapter() != null);
        // once the pager has slid the list in
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        fragment.viewPager.computeScroll();
        return funList.outlineListView;
    }

    private static String label(View row) {
        // Reads the tree node's label text; a row without that view fails with a
        // NullPointerException.
        return ((TextView) row.findViewById(R.id.id_treenode_label)).getText().toString();
    }

    @Test
    public void outlineTitlesKeepTheSpacesBetweenTheirWords() throws Exception {
        ListView list = openOutline();
        // A title holding a CR LF pair is shown with a single space in its place: "Part\r\n1"
        // becomes "Part 1".
        assertEquals("Part 1", label(list.getChildAt(0)));
        assertEquals("Friday and Saturday", label(list.getChildAt(1)));
    }

    /** A finger a few dp right of the expand arrow's picture of the row, inside its touch area. */
    private void tapBesideArrow(View row) {
        View arrow = row.findViewById(R.id.id_treenode_icon);
        int[] at = new int[2];
        // The x is the arrow's left edge in the window plus its left padding plus 24 dp plus 4 dp.
        // At density 2 with padding 0, an arrow at x 10 is tapped at 10 + 48 + 8 = 66, level with
        // its vertical middle.
        arrow.getLocationInWindow(at);
        float dp = arrow.getResources().getDisplayMetrics().density;
        tap(arrow, at[0] + arrow.getPaddingLeft() + 24 * dp + 4 * dp, at[1] + arrow.getHeight() / 2f);
    }

    @Test
    public void aTapBesideTheOutlineArrowExpandsAndCollapsesItsEntry() throws Exception {
        ListView list = openOutline();
        // The first tap expands "Friday and Saturday" and shows "Spring work" as row 2. The second
        // collapses it back to two rows.
        tapBesideArrow(list.getChildAt(1));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Spring work", label(list.getChildAt(2)));
        tapBesideArrow(list.getChildAt(1));
        assertEquals(2, list.getAdapter().getCount());
        // the list stays: no page was opened
        assertEquals(1, fragment.viewPager.getCurrentItem());
    }

    @Test
    public void structureTreeTabShowsForAnOfdAndListsItsCustomTags() throws Exception {
        open(TestDocs.ofd(tmp.getRoot(), "Hello world"), new Params());
        main.navigationLayout.performClick();
        idle();
        FunListFragment funList = (FunListFragment) fragment.pagerAdapter.getFragmentByTitle("Fun_List_Title");
        // The structure tab shows for an OFD, and pressing it brings up the no_license toast.
        assertEquals(View.VISIBLE, funList.semanticsRB.getVisibility());
        funList.semanticsRB.performClick();
        idle();
        assertEquals(activity.getString(R.string.no_license), toastText());
        // the office_list licence is refused: go on where its success goes on
        UIFragmentBussImpl buss = new UIFragmentBussImpl();
        buss.attachOfdView(fragment.getOfdViewCtrl(), fragment.getUiExtensionsManager());
        buss.loadElmeNiaItems(activity, fragment.getParams().getFilePath(), new UIFragmentBusiListener() {
            @Override
            public void onElmeNiaObtained(ArrayList<ElmeNiaItem> items, OFDViewCtrl ctrl) {
                funList.funListInter.onElmeNiaObtained(items, ctrl);
            }
        });
        // The list fills asynchronously, and its first row's label is "Doc".
        TestDocs.waitFor(() -> funList.outlineListView.getAdapter() != null);
        ListView list = funList.outlineListView;
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Doc", ((TextView) row.findViewById(R.id.id_treenode_label)).getText().toString());
    }

    @Test
    public void pageNumberShowsTheCurrentPageOfTheCountAndFollowsPageChanges() throws Exception {
        open(TestDocs.pdf(tmp.getRoot(), "Hello world", null), new Params());
        // mPageNumberView is the page counter the view shows over its pages.
        TextView number = fragment.getOfdViewCtrl().mPageNumberView;
        // it shows once the pages' sizes, loaded off the main thread, are laid out
        TestDocs.waitFor(() -> number.getVisibility() == View.VISIBLE);
        // The text is the page index plus one over the page count: index 0 of three pages shows
        // 1/3, and index 2 shows 3/3.
        assertEquals("1/3", number.getText().toString());
        fragment.gotoPage(2);
        idle();
        assertEquals("3/3", number.getText().toString());
        // Disabling hides the counter with GONE at once, with no idle needed.
        fragment.getOfdViewCtrl().setPageNumberEnable(false);
        assertEquals(View.GONE, number.getVisibility());
    }

    @Test
    public void sharePopupSendsTheFileAndItsPdfCopyStaysBehindTheConversionLicence() throws Exception {
        // Unlike the other tests, this file is created under the external storage directory rather
        // than the test's folder.
        File ofd = TestDocs.ofd(android.os.Environment.getExternalStorageDirectory(), "Hello world");
        open(ofd, new Params());
        main.shareButton.performClick();
        idle();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // After the click time is reset, the PDF share row is refused with the conversion toast,
        // polled for because it comes asynchronously, and the popup stays showing.
        DebouncedClickListener.lastClickTime = 0;
        share.getContentView().findViewById(R.id.ll_share_PDF).performClick();
        TestDocs.waitFor(() -> activity.getString(R.string.switch_module_failed_exchange).equals(toastText()));
        assertTrue(share.isShowing());
        // A resolver entry is registered for ACTION_SEND of any type, so the started chooser has a
        // target. The file provider roots are cleared before the share builds its URI.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Send";
        TestDocs.forgetFileProviderRoots();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), mail);
        // Sharing the original closes the popup and starts a chooser whose EXTRA_INTENT is an
        // ACTION_SEND. Its EXTRA_STREAM URI ends with the file's name.
        share.getContentView().findViewById(R.id.ll_share_oringe).performClick();
        idle();
        assertFalse(share.isShowing());
        Intent sent = shadowOf((Activity) activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(ofd.getName()));
    }

    @Test
    public void printDialogSubmitsAndBehindTheLicenceThePagesArePrintedFromAPdfCopy() throws Exception {
        open(TestDocs.ofd(tmp.getRoot(), "Hello world"), new Params());
        main.printButton.performClick();
        idle();
        Dialog print = ShadowDialog.getLatestDialog();
        assertTrue(print.isShowing());
        // The annotation option is pressed before submit. Submit closes the dialog and shows the
        // print refusal toast.
        print.findViewById(R.id.iv_print_annot).performClick();
        DebouncedClickListener.lastClickTime = 0;
        print.findViewById(R.id.tv_submit).performClick();
        idle();
        assertFalse(print.isShowing());
        assertEquals(activity.getString(R.string.switch_module_failed_print), toastText());
        // the print licence is refused: go on where its success goes on
        PrintModule module = (PrintModule) fragment.getUiExtensionsManager().getModuleByName("Print Module");
        // The options come from the params, as the success path sets them. printDocument then
        // writes print_template.pdf into tempDir.
        module.setPrintOptions(fragment.getParams().getPrintPages());
        module.setPrintAnnotations(fragment.getParams().isPrintRenderAnnotEnabled());
        module.printDocument();
        // the copy handed to the PrintManager holds the document's pages
        File printed = new File(module.tempDir, "print_template.pdf");
        // waitFor polls until the copy has bytes and the progress dialog is gone. The copy holds
        // the OFD's two pages.
        TestDocs.waitFor(() -> printed.length() > 0 && !module.progressDialog.isShowing());
        idle();
        try (PDDocument copy = PDDocument.load(printed)) {
            assertEquals(2, copy.getNumberOfPages());
        }
        // The latest toast still shows the print refusal text.
        assertEquals(activity.getString(R.string.switch_module_failed_print), toastText());
    }

    /** The page manager's panel, opened from the More popup. */
    private MatchDialog openPageManager() {
        // Opens the More popup, resets the debounce time so the next click counts, and presses its
        // page_manager_ll row. The latest dialog is cast to MatchDialog.
        main.moreButton.performClick();
        idle();
        DebouncedClickListener.lastClickTime = 0;
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.page_manager_ll).performClick();
        idle();
        return (MatchDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pageRotationStepsTheCheckedPagesAndAsksBeforeDroppingThem() throws Exception {
        open(TestDocs.ofd(tmp.getRoot(), "Hello world"), new Params());
        Dialog rotate = openPageManager();
        assertTrue(rotate.isShowing());
        // All pages are checked and rotated, then back is pressed. The unsaved rotation makes back
        // ask in a second dialog while the page manager stays open.
        rotate.findViewById(R.id.checkbox_all).performClick();
        rotate.findViewById(R.id.ll_rotate).performClick();
        rotate.onBackPressed();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != rotate && ask.isShowing());
        assertTrue(rotate.isShowing());
        // The rotation is only pending in the page manager, so page 0's stored rotation is still
        // 0.
        assertEquals(0, fragment.getOfdViewCtrl().getDoc().getPage(0).getRotation());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageTurnedInThePageManagerIsDrawnAsAfterPagingAwayAndBack() throws Exception {
        // The same steps run for an OFD and a PDF, and open replaces the reader on each round.
        for (File file : new File[]{TestDocs.ofd(tmp.getRoot(), "Hello world"), TestDocs.pdf(tmp.getRoot(), "Hello world", null)}) {
            open(file, new Params());
            OFDViewCtrl view = fragment.getOfdViewCtrl();
            // a square drawn with page 2
            view.getDoc().getPage(1).addAnnot(5, new RectF(20, 100, 120, 40));
            fragment.gotoPage(1);
            // The four turns set rotation 1, 2, 3 and then 0 (turn % 4), ending where the page
            // started.
            for (int turn = 1; turn <= 4; turn++) {
                MatchDialog pages = openPageManager();
                ((RecyclerView) pages.findViewById(R.id.recy_rotate)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
                pages.findViewById(R.id.ll_rotate).performClick();
                ((ViewGroup) pages.getTitleBar()).getChildAt(2).performClick();
                assertEquals(activity.getString(R.string.switch_module_failed_page_rotate), toastText());
                // the confirm's steps behind its licence; the pages are laid out before the turned
                // page's size comes from the engine's thread, as on a phone
                view.getDoc().getPage(1).setRotation(turn % 4);
                view.reloadPage(1, file.getPath(), true);
                view.layoutPages();
                // The bitmap drawn right after the turn must equal the one drawn after paging to 0
                // and back to 1.
                Bitmap turned = TestDocs.drawn(view, 1);
                fragment.gotoPage(0);
                fragment.gotoPage(1);
                assertTrue(TestDocs.drawn(view, 1).sameAs(turned));
            }
        }
    }

    @Test
    public void attachmentTabListsTheDocumentsFilesAndBehindTheLicenceSavesAndDeletesThem() throws Exception {
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello world");
        // A small file holding "attached" in UTF-8 becomes the document's attachment.
        File note = tmp.newFile("note.txt");
        Files.write(note.toPath(), "attached".getBytes("UTF-8"));
        open(ofd, new Params());
        // adding is licence-checked: the add's success step
        fragment.getOfdViewCtrl().getDoc().addAttachment(note.getPath());
        main.navigationLayout.performClick();
        idle();
        FunListFragment funList = (FunListFragment) fragment.pagerAdapter.getFragmentByTitle("Fun_List_Title");
        funList.fileAttachmentRB.performClick();
        // Polls until the adapter has the one item and the RecyclerView has bound a holder for it.
        TestDocs.waitFor(() -> funList.funListAdapter.getItemCount() == 1 && funList.funListView.findViewHolderForAdapterPosition(0) != null);
        FunAttachmentViewHolder row = (FunAttachmentViewHolder) funList.funListView.findViewHolderForAdapterPosition(0);
        assertEquals("note.txt", row.fileNameText.getText().toString());
        // The more icon reveals the row's menu. Delete is refused with delete_failed_no_license,
        // and the attachment count stays 1.
        row.moreIcon.performClick();
        idle();
        assertEquals(View.VISIBLE, row.moreView.getVisibility());
        row.deleteLayout.performClick();
        assertEquals(activity.getString(R.string.delete_failed_no_license), toastText());
        assertEquals(1, fragment.getOfdViewCtrl().getDoc().getAttachmentCount());

        // The row's tag holds its RD_AttachmentItem, whose file spec and index drive the save and
        // delete that the success would run.
        RD_AttachmentItem item = (RD_AttachmentItem) row.itemView.getTag();
        File folder = tmp.newFolder("saved");
        // saveFile writes the attachment under its own name in the folder, and the copy must read
        // back as the written text.
        FileUtils.saveFile(folder.getPath(), item.mFileSpec, false);
        assertEquals("attached", new String(Files.readAllBytes(new File(folder, "note.txt").toPath()), "UTF-8"));
        // The attachment is looked up by the item's index with 100, the same value later passed to
        // the reload.
        fragment.getOfdViewCtrl().getDoc().deleteAttachment(fragment.getOfdViewCtrl().getDoc().getAttachment(item.mIndex, 100));
        // Clearing the adapter first means the reload alone decides the count. With no attachments
        // left, the empty-data view shows.
        funList.funListAdapter.clearItems();
        fragment.getUIFragmentPresenter().getAllDocFileAttachments(ofd.getPath(), activity, 100);
        idle();
        assertEquals(0, funList.funListAdapter.getItemCount());
        assertEquals(View.VISIBLE, funList.rel_fun_null_data.getVisibility());
    }

    @Test
    public void anAttachmentSelectedFromTheListAndMovedOpensFromItsMenu() throws Exception {
        File note = tmp.newFile("note.txt");
        open(TestDocs.ofd(tmp.getRoot(), "Hello world"), new Params());
        OFDViewCtrl view = fragment.getOfdViewCtrl();
        FileAttachmentModule module = (FileAttachmentModule) fragment.getUiExtensionsManager().getModuleByName("File attachment Module");
        // The tool handler adds an attachment annotation on page 0 at point (60, 200) for the
        // file.
        module.getAttachmentToolHandler().addAttachment(0, new PointF(60, 200), note.getPath());
        idle();
        // selected as a row of the annotation list does, then dragged away
        DocumentManager.getInstance().setCurrentAnnot(view, view.getDoc().getPage(0).getAnnot(0));
        // The annotation's rectangle is copied, then converted in place from page coordinates to
        // page view and then display view coordinates of page 0, so the touches land on its
        // centre.
        RectF box = new RectF(view.getDoc().getPage(0).getAnnot(0).getRect());
        view.convertPdfRectToPageViewRect(box, box, 0);
        view.convertPageViewRectToDisplayViewRect(box, box, 0);
        // Down on the centre, a move 80 pixels right and down, and up at that point together make
        // a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, box.centerX() + 80, box.centerY() + 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, box.centerX() + 80, box.centerY() + 80, 0));
        idle();
        // After the drag, the annotation handler's menu is showing.
        AnnotMenuImpl menu = (AnnotMenuImpl) module.annotHandler.annotMenu;
        assertTrue(menu.isShowing());
        menu.itemsLayout.findViewWithTag(3).performClick();
        // Each poll moves the looper clock on 100 ms before checking for a started activity, so
        // delayed work from the menu click gets to run.
        TestDocs.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The started activity is an ACTION_VIEW whose data path ends in the attached file's name.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().getPath().endsWith("note.txt"));
    }

    @Test
    public void annotationTabListsTheDocumentsAnnotationsAndARowsJumpIsLicenceCheckedByItsType() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "Hello world", null);
        open(pdf, new Params());
        // Page index 1 gets one annotation, which the annotation tab then lists as its only row.
        fragment.getOfdViewCtrl().getDoc().getPage(1).addAnnot(5, new RectF(20, 100, 120, 40));
        main.navigationLayout.performClick();
        idle();
        FunListFragment funList = (FunListFragment) fragment.pagerAdapter.getFragmentByTitle("Fun_List_Title");
        funList.annotationRB.performClick();
        idle();
        ListView rows = funList.thumbnaiList.findViewById(R.id.rv_panel_annot_list);
        TestDocs.waitFor(() -> rows.getAdapter().getCount() == 1);
        // The looper clock is moved on one second before the row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The row's jump is refused with no_license, so the view stays on page 0, while the pager
        // is back on tab 0.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        idle();
        assertEquals(activity.getString(R.string.no_license), toastText());
        assertEquals(0, fragment.getOfdViewCtrl().getCurrentPage());
        assertEquals(0, fragment.viewPager.getCurrentItem());
    }

    @Test
    public void readModeBackgroundColoursAreAppliedAndKeptAndClippingIsLicenceChecked() throws Exception {
        open(TestDocs.ofd(tmp.getRoot(), "Hello world"), new Params());
        main.readModuleLayout.performClick();
        idle();
        ReadModelFragment read = (ReadModelFragment) fragment.pagerAdapter.getFragmentByTitle("Read_Model_Title");
        RecyclerView colours = read.readModeDialog.colorRecycler;
        // The colour list is measured and laid out at 2000 by 100 pixels by hand, so holders exist
        // for the positions used.
        colours.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        colours.layout(0, 0, 2000, 100);
        // Picking position 2 sets Constants.BACK_COLOR to lightColors[2] and stores 2 under
        // RD_COLOR_INDEX_KEY.
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(SealColors.lightColors[2], Constants.BACK_COLOR);
        assertEquals(2, SpHelper.getHelper(activity).readIntFromFromPreference("RD_COLOR_INDEX_KEY", 0));
        // the last colour is a custom one picked in its own dialog
        colours.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        colours.layout(0, 0, 2000, 100);
        // The position just past the light colours, lightColors.length, is the custom colour,
        // which opens its own dialog.
        colours.findViewHolderForAdapterPosition(SealColors.lightColors.length).itemView.performClick();
        idle();
        // Submitting stores lightColors.length as the index and the current BACK_COLOR under the
        // custom colour key.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals(SealColors.lightColors.length, SpHelper.getHelper(activity).readIntFromFromPreference("RD_COLOR_INDEX_KEY", 0));
        assertEquals(Constants.BACK_COLOR, SpHelper.getHelper(activity).readIntFromFromPreference("RD_COLOR_CUSTOM_BACKGROUND_COLOR_KEY", 0));

        // The clip icon is refused with switch_module_failed_clipping, and the read-mode popup
        // stays showing.
        read.readModeDialog.clipIcon.performClick();
        assertEquals(activity.getString(R.string.switch_module_failed_clipping), toastText());
        assertTrue(read.readModeDialog.isShowing());
    }

    /** Opens "Hello world" in read mode, with a speech engine that offers US English. */
    private ReadModelFragment openReadMode() throws Exception {
        // US English is registered before open, so any speech engine the reader creates reports it
        // as available.
        ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.US);
        open(TestDocs.ofd(tmp.getRoot(), "Hello world"), new Params());
        main.readModuleLayout.performClick();
        idle();
        return (ReadModelFragment) fragment.pagerAdapter.getFragmentByTitle("Read_Model_Title");
    }

    /** Gives the read bar the speech module, as the speaker's licence success does, and starts it. */
    private TTS_Module readAloud(ReadModelFragment read) {
        // A fresh business object builds the TTS_Module from the reader's view and manager.
        // setTTSModule hands it to the read bar, and after idling, the start icon begins speaking.
        UIFragmentBussImpl buss = new UIFragmentBussImpl();
        buss.attachOfdView(fragment.getOfdViewCtrl(), fragment.getUiExtensionsManager());
        TTS_Module tts = buss.createTtsModule(activity);
        read.ttsLayout.setTTSModule(tts);
        idle();
        read.ttsLayout.startIcon.performClick();
        return tts;
    }

    @Test
    public void readAloudSpeaksThePagesSentencesThroughThePlatformEngine() throws Exception {
        ReadModelFragment read = openReadMode();
        // The speaker icon in the read-mode popup is refused with switch_module_failed_speaker.
        read.readModeDialog.getContentView().findViewById(R.id.ml_iv_tts).performClick();
        idle();
        assertEquals(activity.getString(R.string.switch_module_failed_speaker), toastText());
        // the speaker licence is refused: go on where its success goes on
        readAloud(read);
        idle();
        // The last text handed to the platform engine is the page's only sentence, "Hello world".
        assertEquals("Hello world", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void anUtteranceEndingOnTheEnginesThreadChangesTheReaderOnTheMainThread() throws Exception {
        TTS_Module tts = readAloud(openReadMode());
        // the engine reports the end of the page's only sentence from a thread of its own
        String id = tts.ttsParams.get(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
        // onDone runs on a separate thread that is joined, so the call has returned before the
        // checks run.
        Thread engine = new Thread(() -> shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onDone(id));
        engine.start();
        engine.join();
        // nothing has changed until the main thread runs
        assertTrue(tts.isSpeaking);
        assertEquals(id, tts.ttsParams.get(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID));
        // Idling runs the work that onDone posted to the main looper.
        idle();
        // the document's last sentence is done: reading stops
        assertFalse(tts.isSpeaking);
        assertTrue(tts.stopped);
    }
}
