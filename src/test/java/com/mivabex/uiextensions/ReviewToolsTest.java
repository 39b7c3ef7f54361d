/*
 * Exercises the annotation, markup, seal and signature tools on a document opened directly in an
 * OFDViewCtrl with its UIExtensionsManager, without the reader fragment. setUp opens a fresh
 * two-page document and attaches a UIFragmentBussImpl, whose get*Module calls make a tool current.
 * Touches are built as MotionEvents and dispatched to the view, and the main looper is idled after
 * each gesture so the tool's UI work runs. Results are read back from page 0's annotations through
 * types(), from the page content's images, from the undo stack, or from the saved file's size.
 * Some tools finish on a worker pool, so tests that depend on it poll with TestDocs.waitFor.
 */
package com.mivabex.uiextensions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.PDFTextSelect;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Ink;
import com.mivabex.sdk.pdf.annots.Markup;
import com.mivabex.sdk.pdf.signature.SealCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import annot.undoredo.AnnotUndoRedoManager;
import app.ofd.ui.fragment.impl.UIFragmentBussImpl;
import app.seal.tool.SealToolHandler;
import app.signature.inkpopup.SignDataStore;
import app.signature.inkpopup.SignInkToolHandler;
import ui.annot.freetext.typewriter.image.ImageTypeWriterHandler;
import ui.signature.draw.SignatureDrawView;
import app.ui.filebrowser.FileSelectPanel;
import app.ui.view.propertybar.menu.AnnotMenuImpl;
import app.ui.view.annots.AnnotHandler;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The review tools on an open document, switched on as the presenter does once its licence check
 * passes (UIFragmentBussImpl) and driven by touches on the view control.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewToolsTest {
    /**
     * The per-test folder holds the generated document and any pictures written by picture().
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The view, manager and presenter are set up fresh in setUp for each test, so no tool state
     * carries over between tests.
     */
    private OFDViewCtrl view;
    private UIExtensionsManager manager;
    private UIFragmentBussImpl buss;

    /** A two-page OFD open in a view control with its extensions manager, as the reader sets them up. */
    static UIExtensionsManager openInView(File dir) throws Exception {
        // Generates a fresh OFD in the given folder and opens it through the overload below.
        return openInView(dir, TestDocs.ofd(dir, "Hello world"));
    }

    /** The given document open in a view control with its extensions manager. */
    static UIExtensionsManager openInView(File dir, File ofd) throws Exception {
        // The activity is fully set up (created, started and resumed) so that the view can be laid
        // out.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        OFDViewCtrl view = new OFDViewCtrl(activity, null);
        // A width and height of -1 match the parent, so the view fills the activity's content
        // area.
        parent.addView(view, new RelativeLayout.LayoutParams(-1, -1));
        activity.setContentView(parent);
        // Runs the queued layout before the manager is built around the parent and the view.
        ShadowLooper.idleMainLooper();
        UIExtensionsManager manager = new UIExtensionsManager(activity, parent, view, ofd.getPath());
        view.setUIExtensionsManager(manager);
        // TestDocs.open answers 0 on success; waiting for page 0 to be visible makes sure touches
        // land on a drawn page.
        assertEquals(0, TestDocs.open(view, ofd));
        TestDocs.waitFor(() -> view.isPageVisible(0));
        return manager;
    }

    @Before
    public void setUp() throws Exception {
        manager = openInView(tmp.getRoot());
        view = manager.getOFDViewCtrl();
        buss = new UIFragmentBussImpl();
        // Attaching the presenter to this view and manager is what lets each test switch tools
        // with a single get*Module call.
        buss.attachOfdView(view, manager);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are the same, and the event is recycled once it has been
        // dispatched because the view does not keep it.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Sends a down, five evenly spaced moves and an up, then idles. For drag(100, 150, 250, 300)
     * the moves pass through (130, 180), (160, 210), (190, 240), (220, 270) and (250, 300).
     */
    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        ShadowLooper.idleMainLooper();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Runs the main looper one second on, so that work the tap posted with a delay runs before
        // the test goes on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Waits until the tool that just committed has turned itself off (from the worker pool). */
    private void waitForToolOff() throws Exception {
        // Polls because the tool clears itself off the main thread; the wait ends once no tool
        // handler is current.
        TestDocs.waitFor(() -> manager.getCurrentToolHandler() == null);
    }

    private PDFPage page0() throws Exception {
        return view.getDoc().getPage(0);
    }

    /**
     * Lists page 0's annotation types in index order, separated by single spaces, for example "5 6
     * 4 4". A page with no annotations gives "".
     */
    private String types() throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < page0().getAnnotCount(); i++) {
            b.append(b.length() > 0 ? " " : "").append(page0().getAnnot(i).getType());
        }
        return b.toString();
    }

    /** Drags over "Hello" of the page's text line. */
    private void dragOverHello() throws Exception {
        // Character rects 0 and 4 are the first and fifth characters of the line. Each is
        // converted in place from PDF space to page-view space on page 0, and the drag runs
        // between their centres.
        PDFTextSelect select = PDFTextSelect.create(page0());
        RectF first = new RectF(select.charRects.get(0));
        RectF last = new RectF(select.charRects.get(4));
        view.convertPdfRectToPageViewRect(first, first, 0);
        view.convertPdfRectToPageViewRect(last, last, 0);
        drag(first.centerX(), first.centerY(), last.centerX(), last.centerY());
    }

    /**
     * Depth-first search for the first EditText under v; it answers null when none is attached,
     * which one test relies on.
     */
    private EditText editor(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editor(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    private File picture() throws Exception {
        File f = tmp.newFile("sign.png");
        // Writes a 40 by 20 opaque blue PNG into the temporary folder; PNG is lossless, so the
        // quality argument has no effect.
        Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF0000FF);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void rectangleOvalLineAndArrowAreDrawnByDragging() throws Exception {
        buss.getSquareModule();
        drag(100, 150, 250, 300);
        // The rectangle and oval tools turn themselves off after one shape, so the test waits for
        // that before it switches tools.
        waitForToolOff();
        buss.getCircleModule();
        drag(60, 320, 200, 420);
        waitForToolOff();
        buss.getLineModule();
        drag(40, 40, 200, 100);
        buss.getArrowModule();
        drag(200, 40, 300, 120);
        // The codes follow the order the annotations were added: rectangle, oval, line, arrow. The
        // line and the arrow share one code.
        assertEquals("5 6 4 4", types());
    }

    /** An event with two fingers down, the second one 80 px to the right of the first. */
    private void twoFingers(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The two pointers get ids 0 and 1 and share one y. The trailing arguments of obtain set
        // meta state and button state to 0, x and y precision to 1, and device id, edge flags,
        // source and flags to 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            at[i].x = x + 80 * i;
            at[i].y = y;
        }
        MotionEvent e = MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aSecondFingerEndsTheRectangleAndAddsItOnce() throws Exception {
        buss.getSquareModule();
        touch(MotionEvent.ACTION_DOWN, 100, 150);
        touch(MotionEvent.ACTION_MOVE, 250, 300);
        // Shifting 1 into the pointer-index bits marks pointer 1 as the one going down, and later
        // the one going up.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 300);
        twoFingers(MotionEvent.ACTION_MOVE, 255, 305);
        twoFingers(MotionEvent.ACTION_MOVE, 260, 310);
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 260, 310);
        touch(MotionEvent.ACTION_UP, 260, 310);
        waitForToolOff();
        // Even with the second finger's moves in between, exactly one rectangle is added.
        assertEquals("5", types());
    }

    @Test
    public void inkStrokeIsCutWhereTheEraserCrossesItErasedAlongItAndTheEraserUndoBringsItBack() throws Exception {
        buss.getInkModule();
        drag(100, 150, 250, 300);
        // Leaving the ink tool commits the stroke as one annotation.
        manager.setCurrentToolHandler(null);
        ShadowLooper.idleMainLooper();
        assertEquals("15", types());

        // a pass across crosses the stroke between two of its points
        buss.getEraserModule();
        drag(250, 150, 100, 300);
        // The eraser edits the ink annotation's path in place. Points of type 1 are counted, and
        // two such points mean the crossing split the one stroke in two.
        PDFPath path = ((Ink) page0().getAnnot(0)).getInkList();
        int strokes = 0;
        for (int i = 0; i < path.getPointCount(); i++) {
            strokes += path.getPointType(i) == 1 ? 1 : 0;
        }
        assertEquals(2, strokes);
        // A pass along the stroke's own path erases all of it, leaving no annotation on the page.
        drag(100, 150, 250, 300);
        assertEquals("", types());
        AnnotUndoRedoManager undo = manager.popUndoModule();
        // The latest undo entry belongs to the eraser module, and undoing it restores the ink
        // annotation.
        assertSame(manager.getModuleByName("Eraser Module"), undo);
        undo.undo(view);
        ShadowLooper.idleMainLooper();
        assertEquals("15", types());
    }

    @Test
    public void inkDrawnOnTwoPagesWithAColourChangeAfterEachIsKeptOnBoth() throws Exception {
        buss.getInkModule();
        // The handler is kept so its colour can be changed after drawing, including after the page
        // switch.
        AbstractToolHandler ink = (AbstractToolHandler) manager.getCurrentToolHandler();
        drag(100, 150, 250, 300);
        ink.setColor(Color.GREEN);
        view.gotoPage(1);
        // Idles a second after going to page 1, so the next drag lands on that page.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drag(100, 150, 250, 300);
        ink.setColor(Color.BLUE);
        ShadowLooper.idleMainLooper();
        // Each page keeps its stroke even though the colour changed after each one.
        assertEquals("15", types());
        assertEquals(1, view.getDoc().getPage(1).getAnnotCount());
    }

    @Test
    public void aTapWithTheNoteToolAsksForTheTextAndAddsTheNote() throws Exception {
        buss.getNoteModule();
        tap(150, 200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("a note");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", types());
        assertEquals("a note", page0().getAnnot(0).getContent());
    }

    @Test
    public void typewriterAndCalloutTurnTypedTextIntoFreeText() throws Exception {
        buss.getTypewriterModule(new Params());
        tap(150, 200);
        // The editor is found anywhere under the root view, and leaving the tool commits the typed
        // text.
        editor(view.getRootView()).setText("typed");
        manager.setCurrentToolHandler(null);
        buss.getCallOutModule(new Params());
        tap(150, 350);
        editor(view.getRootView()).setText("called");
        manager.setCurrentToolHandler(null);
        ShadowLooper.idleMainLooper();
        // Two annotations of the same type, in the order the two tools were used.
        assertEquals("3 3", types());
        assertEquals("typed", page0().getAnnot(0).getContent());
        assertEquals("called", page0().getAnnot(1).getContent());
    }

    /** Puts "with picture" with the picture at (150, 200) and leaves the tool. */
    private void putImageTypewriterText() throws Exception {
        // The image typewriter takes its picture from the path set in the params.
        Params params = new Params();
        params.setSignPicPath(picture().getPath());
        buss.getTypeWriterImageModule(params);
        tap(150, 200);
        editor(view.getRootView()).setText("with picture");
        manager.setCurrentToolHandler(null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void imageTypewriterPutsThePictureWithTheText() throws Exception {
        putImageTypewriterText();
        // Text and picture together make a single annotation.
        assertEquals("27", types());
    }

    @Test
    public void aSecondTypewriterTapPutsTheTextAndLeavesNoEditorOnTheToolItTurnedOff() throws Exception {
        buss.getTypewriterModule(new Params());
        tap(150, 200);
        editor(view.getRootView()).setText("typed");
        // A second tap while editing puts the first text on the page, turns the tool off and
        // removes the editor; no second annotation is started.
        tap(150, 350);
        assertEquals("3", types());
        assertSame(null, manager.getCurrentToolHandler());
        assertSame(null, editor(view.getRootView()));
    }

    @Test
    public void aSelectedImageTypewriterTextIsFramedWhereItLiesOnThePage() throws Exception {
        putImageTypewriterText();
        Annot annot = page0().getAnnot(0);
        // Selecting the annotation makes its handler compute the frame, which should equal the
        // annotation's PDF rect converted to page-view coordinates on page 0.
        DocumentManager.getInstance().setCurrentAnnot(view, annot);
        RectF expected = new RectF(annot.getRect());
        view.convertPdfRectToPageViewRect(expected, expected, 0);
        assertEquals(expected, ((ImageTypeWriterHandler) manager.getAnnotHandlerByType(27)).annotRect);
    }

    @Test
    public void stampAndSignPictureArePutWhereTapped() throws Exception {
        buss.getStampModule();
        tap(150, 200);
        Params params = new Params();
        params.setSignPicPath(picture().getPath());
        // The pair returned for a signature picture is expected to carry 1 as its first value
        // before the tap that places it.
        assertEquals(1, (int) buss.switchSignPicModel(params).first);
        tap(150, 350);
        // The stamp and the signature picture produce annotations of the same type.
        assertEquals("13 13", types());
    }

    @Test
    public void textMarkupToolsMarkTheTextDraggedOver() throws Exception {
        // The same drag over "Hello" with the three tools gives three annotations in tool order.
        buss.getUnderlineModule();
        dragOverHello();
        buss.getSquigglyModule();
        dragOverHello();
        buss.getStrikeoutModule();
        dragOverHello();
        assertEquals("10 11 12", types());
    }

    @Test
    public void caretToolsInsertOrReplaceAfterTheTextDraggedOver() throws Exception {
        buss.getInsertCaretModule();
        dragOverHello();
        assertEquals("14", types());
        buss.getReplaceCaretModule();
        dragOverHello();
        // The insert caret adds one annotation, while the replace caret adds two, of types 12 and
        // 14.
        assertEquals("14 12 14", types());
    }

    @Test
    public void aTapWithTheAttachmentToolAttachesThePickedFile() throws Exception {
        // The file sits in a folder under the emulated external storage, where the file panel
        // browses.
        File docs = new File(Environment.getExternalStorageDirectory(), "docs");
        docs.mkdirs();
        new File(docs, "notes.txt").createNewFile();
        buss.getFileAttachmentModule();
        tap(150, 200);
        // The tap opens a FileSelectPanel as the latest dialog. The folder is opened first and the
        // file picked inside it, then the title bar's third child is clicked to attach the file.
        FileSelectPanel panel = (FileSelectPanel) ShadowDialog.getLatestDialog();
        pick(panel, "docs");
        pick(panel, "notes.txt");
        ((ViewGroup) panel.getTitleBar()).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("17", types());
    }

    /**
     * Clicks the list row whose item name equals name. A missing name fails the test straight away
     * instead of clicking a wrong row.
     */
    private static void pick(FileSelectPanel panel, String name) {
        for (int i = 0; i < panel.items.size(); i++) {
            if (panel.items.get(i).name.equals(name)) {
                panel.fileBrowser.listView.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void pressureInkBecomesAStampPicture() throws Exception {
        buss.getInkPsiModule();
        drag(100, 150, 250, 300);
        manager.setCurrentToolHandler(null);
        ShadowLooper.idleMainLooper();
        // The pressure ink stroke is committed as one annotation of type 16 once the tool is left.
        assertEquals("16", types());
    }

    private void undo() {
        // Undoes the most recent undo entry and idles so the page is redrawn.
        manager.popUndoModule().undo(view);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTappedRectangleIsMovedRestyledAndDeletedThroughItsMenuEachChangeOneUndoStep() throws Exception {
        buss.getSquareModule();
        drag(100, 150, 250, 300);
        waitForToolOff();
        // The rect, border colour and opacity are copied before any edit so each undo step can be
        // checked against them.
        Annot square = page0().getAnnot(0);
        RectF drawn = new RectF(square.getRect());
        int colour = (int) square.getBorderColor();
        float opacity = ((Markup) square).getOpacity();
        AnnotHandler handler = manager.getAnnotHandlerByType(5);

        // moved, then left by a tap beside it
        tap(175, 225);
        assertSame(square, DocumentManager.getInstance().getCurrentAnnot());
        drag(175, 225, 205, 265);
        assertNotEquals(drawn, square.getRect());
        tap(30, 420);
        undo();
        assertEquals(drawn, square.getRect());

        // moved, recoloured, made half opaque, then deleted through its menu
        tap(175, 225);
        drag(175, 225, 205, 265);
        RectF moved = new RectF(square.getRect());
        ((PropertyBar.PropertyChangeListener) handler).onValueChanged(PropertyBar.PROPERTY_COLOR, 0xFF00FF00);
        assertEquals(0xFF00FF00, (int) square.getBorderColor());
        ((PropertyBar.PropertyChangeListener) handler).onValueChanged(PropertyBar.PROPERTY_OPACITY, 50);
        // The menu comes from the handler's base class, and its item tagged 2 removes the
        // annotation.
        AnnotMenuImpl menu = (AnnotMenuImpl) ((app.ui.view.annots.base.AnnotHandlerBase) handler).getAnnotMenu();
        assertTrue(menu.isShowing());
        menu.itemsLayout.findViewWithTag(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", types());
        // Undo goes back in reverse order: the delete, then the opacity, then the colour, then the
        // move. Each step is checked against the values held before that change.
        undo();
        assertEquals(0xFF00FF00, (int) page0().getAnnot(0).getBorderColor());
        assertNotEquals(opacity, ((Markup) page0().getAnnot(0)).getOpacity(), 0.01f);
        undo();
        assertEquals(opacity, ((Markup) page0().getAnnot(0)).getOpacity(), 0.01f);
        assertEquals(0xFF00FF00, (int) page0().getAnnot(0).getBorderColor());
        undo();
        assertEquals(colour, (int) page0().getAnnot(0).getBorderColor());
        assertEquals(moved, page0().getAnnot(0).getRect());
        undo();
        assertEquals(drawn, page0().getAnnot(0).getRect());
        assertEquals("5", types());
    }

    @Test
    public void aPreviewedSealIsDraggedAndSignedOnThePage() throws Exception {
        // Collects each success flag the seal callback reports; the test expects a single true.
        final List<Boolean> done = new ArrayList<>();
        Params params = new Params();
        params.setSealJson("{\"sealid\":\"seal-1\",\"passwd\":\"123456\"}");
        params.setSealPreview(true);
        params.setSealCallback(new SealCallback() {
            @Override
            public void onSignDone(boolean success) {
                done.add(success);
            }
        });
        buss.getSealModule(params);
        // the preview stands at the middle of the view
        float x = view.getDisplayViewWidth() / 2f;
        float y = view.getDisplayViewHeight() / 2f;
        tap(x, y);
        SealToolHandler seal = (SealToolHandler) manager.getCurrentToolHandler();
        assertTrue(seal.mIsSignEditing);
        RectF placed = new RectF(seal.mBBox);
        // Dragging by (30, 60) must move the bounding box before the seal is placed.
        drag(x, y, x + 30, y + 60);
        assertNotEquals(placed, seal.mBBox);
        // Places the seal with a null second argument and waits on the callback, since signing
        // ends off the main thread.
        buss.placeSeal(view.getContext(), null);
        TestDocs.waitFor(() -> !done.isEmpty());
        assertEquals(Arrays.asList(true), done);
        // The document then holds one signature.
        assertEquals(1, view.getDoc().getSignaturesCount(""));
    }

    @Test
    public void theLastHandwrittenSignatureIsPutOnTheTappedPageOnceConfirmed() throws Exception {
        Bitmap ink = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        // Stores a 60 by 30 bitmap in black at width 3 as the last signature, so the tool places
        // it straight away rather than opening the board.
        SignDataStore.getInstance(view.getContext()).saveSign(ink, new Rect(0, 0, 60, 30), 0xFF000000, 3f, null);
        buss.getSignatureModule(true);
        SignInkToolHandler sign = (SignInkToolHandler) manager.getCurrentToolHandler();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(150, 200);
        assertTrue(sign.mIsSignEditing);
        sign.mSignPopup.itemsLayout.findViewWithTag(12).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sign.mSignOptionDialog.getConfirmButton().performClick();
        TestDocs.waitFor(() -> !page0().content.images.isEmpty());
        // Empties the store again so later tests start without a saved signature.
        SignDataStore.getInstance(view.getContext()).clearSignData();
    }

    /** A stroke on a view, as a finger draws it, in the view's own coordinates. */
    private static void stroke(View v, float x0, float y0, float x1, float y1) {
        // Events go to the root view at the window position of the stroke, so they reach v through
        // the normal dispatch. There are seven events, 20 ms apart: a down at i = 0, moves for i =
        // 1 to 5, and an up at i = 6.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(now, now + i * 20, action, at[0] + x0 + (x1 - x0) * i / 6, at[1] + y0 + (y1 - y0) * i / 6, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Signs the placed signature and confirms; waits for the page to hold one more picture. */
    private void confirmSignature(SignInkToolHandler sign, int page) throws Exception {
        // The image count is read before confirming, so the wait ends only when exactly one more
        // picture is on that page.
        int before = view.getDoc().getPage(page).content.images.size();
        assertTrue(sign.mIsSignEditing);
        sign.mSignPopup.itemsLayout.findViewWithTag(12).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sign.mSignOptionDialog.getConfirmButton().performClick();
        TestDocs.waitFor(() -> view.getDoc().getPage(page).content.images.size() == before + 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Saves as the reader's save does, into its temporary file put then over the file read: answers the file's size. */
    private long saveAsTheReaderDoes() throws Exception {
        final List<String> saved = new ArrayList<>();
        // Captures the temporary path reported in onDocSaved; the listener is removed once the
        // save has fired.
        UIFragment.DocListener listener = new UIFragment.DocListener() {
            @Override
            public void onDocSaved(PDFDoc document, Object path, int errCode) {
                saved.add((String) path);
            }
        };
        view.registerDocEventListener(listener);
        buss.saveTmpFile(view.getContext(), view.getFilePath());
        TestDocs.waitFor(() -> !saved.isEmpty());
        view.unregisterDocEventListener(listener);
        // saveFile puts the temporary file over the file read, and the answer is the file's size
        // afterwards.
        assertTrue(buss.saveFile(view.getFilePath(), saved.get(0)));
        return new File(view.getFilePath()).length();
    }

    @Test
    @Config(qualifiers = "land") // the board asks for landscape
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a recycled bitmap's pixels can't be read, as on a device
    public void theSignatureDrawnOnTheBoardIsKeptAndPlacedAgainAndAgain() throws Exception {
        // A PDF opened in the same view replaces the document from setUp; the first entry in sizes
        // is its unsigned length.
        File file = TestDocs.pdf(tmp.getRoot(), "Hello world", null);
        assertEquals(0, TestDocs.open(view, file));
        TestDocs.waitFor(() -> view.isPageVisible(0));
        List<Long> sizes = new ArrayList<>(Arrays.asList(file.length()));
        // Clearing the store first means no signature is kept, so the tool opens the board at
        // once.
        SignDataStore.getInstance(view.getContext()).clearSignData();
        buss.getSignatureModule(true);
        SignInkToolHandler sign = (SignInkToolHandler) manager.getCurrentToolHandler();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the board opens at once: closed, then opened by a tap on the page, where its signature goes
        sign.mSignFragment.signViewController.inkView.getContentView().findViewById(R.id.sig_create_back).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(150, 200);
        SignatureDrawView board = sign.mSignFragment.signViewController.inkView;
        stroke(board.penView, 40, 40, 200, 90);
        stroke(board.penView, 60, 120, 220, 60);
        board.getContentView().findViewById(R.id.sig_create_save).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Picks the first item of the save dialog to keep the drawn signature.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        confirmSignature(sign, 0);
        // the kept signature, once more on the same page and once on the next, the reader saving after each
        sizes.add(saveAsTheReaderDoes());
        // The same handler object is used to confirm later placements, so switching the module on
        // again is expected to reuse it with the kept signature.
        buss.getSignatureModule(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(200, 300);
        confirmSignature(sign, 0);
        sizes.add(saveAsTheReaderDoes());
        view.gotoPage(1);
        buss.getSignatureModule(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(150, 200);
        confirmSignature(sign, 1);
        sizes.add(saveAsTheReaderDoes());
        SignDataStore.getInstance(view.getContext()).clearSignData();
        // each save adds about the one picture placed since the last
        for (int i = 2; i < sizes.size(); i++) {
            // Each later growth must be within half of the first growth. For example, a first save
            // that adds 4000 bytes allows each later save to add between 2000 and 6000 bytes.
            assertEquals(sizes.get(1) - sizes.get(0), sizes.get(i) - sizes.get(i - 1), (sizes.get(1) - sizes.get(0)) / 2.0);
        }
        // Reopening from disk checks what was saved: two pictures on page 0 and one on page 1.
        assertEquals(0, TestDocs.open(view, file));
        assertEquals(2, page0().content.images.size());
        assertEquals(1, view.getDoc().getPage(1).content.images.size());
        // each placed picture holds the strokes
        List<byte[]> placed = new ArrayList<>(page0().content.images);
        placed.addAll(view.getDoc().getPage(1).content.images);
        // Decodes each PNG and counts exactly black pixels; more than 100 shows the strokes
        // survived into every placed picture.
        for (byte[] png : placed) {
            Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
            int ink = 0;
            for (int x = 0; x < picture.getWidth(); x++) {
                for (int y = 0; y < picture.getHeight(); y++) {
                    ink += picture.getPixel(x, y) == Color.BLACK ? 1 : 0;
                }
            }
            assertTrue(ink > 100);
        }
    }
}
