/*
 * Robolectric tests switch on review tools of the UI extensions on an open document and drive them
 * with synthetic touch events sent to the view control, then check the annotations on the first
 * page. setUp opens the document under a temporary folder and attaches a UIFragmentBussImpl to its
 * view and manager; each test then asks that presenter for one tool (pressure ink, pressure
 * eraser, form filler, handwritten signature, signature picture or stamp picker). The helpers
 * stroke, touch and tap build the event sequences and idle the main looper so that posted work
 * runs before the assertions. Tests leave a tool with setCurrentToolHandler(null) and expect its
 * pending work to be committed then, reading the page back through types() as annotation type
 * codes.
 */
package com.mivabex.uiextensions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.widget.GridView;
import android.os.SystemClock;
import android.graphics.RectF;
import com.mivabex.sdk.pdf.form.Form;
import com.mivabex.sdk.pdf.form.FormField;
import com.mivabex.sdk.pdf.form.FormFillerObject;
import com.mivabex.sdk.pdf.form.FormProperty;
import com.mivabex.uiextensions.annots.form.FormFillerModule;
import com.mivabex.uiextensions.annots.stamp.StampModule;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;
import com.mivabex.uiextensions.inksign.InkSignModule;
import com.mivabex.uiextensions.fragment.model.buss.inter.UIFragmentBusiListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Stamp;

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
import app.ui.view.propertybar.menu.AnnotMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;

/**
 * More review tools on an open document, switched on as the presenter does once its licence check
 * passes (UIFragmentBussImpl) and driven by touches on the view control. Native graphics, so that
 * the pressure pen's pixels can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreReviewToolsTest {
    /**
     * The folder is created before and deleted after each test, so documents and picture folders
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private OFDViewCtrl view;
    private UIExtensionsManager manager;
    private UIFragmentBussImpl buss;

    @Before
    public void setUp() throws Exception {
        // ReviewToolsTest.openInView is given the temporary folder and answers the extensions
        // manager, whose view control every test drives.
        manager = ReviewToolsTest.openInView(tmp.getRoot());
        view = manager.getOFDViewCtrl();
        buss = new UIFragmentBussImpl();
        // Every later buss call in this class works on the view and manager handed over here.
        buss.attachOfdView(view, manager);
    }

    private void touch(MotionEvent e) {
        view.dispatchTouchEvent(e);
        // The event comes from the MotionEvent pool and is returned to it after dispatch, so no
        // caller may touch it again.
        e.recycle();
    }

    /** A pen stroke as a device reports it: down, one move carrying the samples in its history, up. */
    private void stroke(PointF... points) {
        // All events share this down time and their event times rise by one, so the samples stay
        // in order.
        long now = SystemClock.uptimeMillis();
        PointF first = points[0];
        PointF last = points[points.length - 1];
        touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.x, first.y, 0));
        // The move starts at the first point; each addBatch pushes the previous position into the
        // history, so for four points the history holds points 0 to 2 and the current position is
        // point 3, at times now+2 to now+4, with the up at now+6.
        MotionEvent move = MotionEvent.obtain(now, now + 1, MotionEvent.ACTION_MOVE, first.x, first.y, 0);
        for (int i = 1; i < points.length; i++) {
            move.addBatch(now + 1 + i, points[i].x, points[i].y, 1f, 1f, 0);
        }
        touch(move);
        touch(MotionEvent.obtain(now, now + points.length + 2, MotionEvent.ACTION_UP, last.x, last.y, 0));
        // Runs whatever the tool posted to the main thread while handling the stroke.
        ShadowLooper.idleMainLooper();
    }

    private PDFPage page0() throws Exception {
        return view.getDoc().getPage(0);
    }

    /**
     * Builds the space-separated type codes of the first page's annotations in index order; with
     * no annotations it answers the empty string, which the eraser tests compare against.
     */
    private String types() throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < page0().getAnnotCount(); i++) {
            b.append(b.length() > 0 ? " " : "").append(page0().getAnnot(i).getType());
        }
        return b.toString();
    }

    /** Draws one pressure ink stroke from (100, 150) to (250, 300) and leaves the tool. */
    private void drawPressureInk() throws Exception {
        // The returned module is not used; the call is made only to take up the pressure-ink tool
        // before the stroke.
        buss.getInkPsiModule();
        stroke(new PointF(100, 150), new PointF(150, 200), new PointF(200, 250), new PointF(250, 300));
        // Leaving the tool is what should commit the stroke as a single annotation of type 16.
        manager.setCurrentToolHandler(null);
        ShadowLooper.idleMainLooper();
        assertEquals("16", types());
    }

    @Test
    public void pressureEraserWipesThePressureInkItCrosses() throws Exception {
        drawPressureInk();

        buss.getEraserPsiModule();
        // The ink lies on y = x + 50 and this stroke on x + y = 400, so they cross at (175, 225),
        // which is exactly the middle sample.
        stroke(new PointF(250, 150), new PointF(175, 225), new PointF(100, 300));
        manager.setCurrentToolHandler(null);
        ShadowLooper.idleMainLooper();
        assertEquals("", types());
        // The undo manager answered here restores the erased ink; redo is only issued once canRedo
        // reports true, and its result is polled instead of read after one looper idle.
        AnnotUndoRedoManager undo = manager.popUndoModule();
        undo.undo(view);
        ShadowLooper.idleMainLooper();
        assertEquals("16", types());
        TestDocs.waitFor(() -> undo.canRedo());
        undo.redo(view);
        TestDocs.waitFor(() -> types().isEmpty());
    }

    @Test
    public void pressureEraserMovedSlowlyWithoutBatchedSamplesWipesThePressureInk() throws Exception {
        drawPressureInk();

        buss.getEraserPsiModule();
        // Here each event carries a single sample with no history, so the eraser has to act on
        // each event's own position; the middle move lands on the ink at (175, 225).
        touch(MotionEvent.ACTION_DOWN, 250, 150);
        touch(MotionEvent.ACTION_MOVE, 175, 225);
        touch(MotionEvent.ACTION_MOVE, 100, 300);
        touch(MotionEvent.ACTION_UP, 100, 300);
        manager.setCurrentToolHandler(null);
        ShadowLooper.idleMainLooper();
        assertEquals("", types());
    }

    /**
     * Sends a one-pointer event whose down time and event time are both now.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Advances the main looper by one second so that delayed tasks posted by the touches also
        // run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The centre of a page-space rectangle of the first page, on the view control. */
    private PointF centre(RectF pageRect) {
        // getRectF maps the page-space rectangle of page 0 to page-view coordinates, and the
        // centre is then converted in place, passing the same PointF as source and target.
        RectF r = view.getRectF(0, pageRect);
        PointF p = new PointF(r.centerX(), r.centerY());
        view.convertPageViewPtToDisplayViewPt(p, p, 0);
        return p;
    }

    @Test
    public void theFormToolHandsATappedFieldToTheHostWhichFillsAndMovesIt() throws Exception {
        final List<FormField> tapped = new ArrayList<>();
        final List<PointF> missed = new ArrayList<>();
        // The empty listener overrides nothing; the test only needs the FormFillerModule that
        // switchFormModule answers.
        FormFillerModule forms = buss.switchFormModule(new UIFragmentBusiListener() {
        });
        // This author matches the one set on the FormProperty below, which the long-press drag
        // relies on.
        forms.setCurrentAuthor("me");
        forms.setFormFillerModuleInter(new FormFillerModule.FormFillerModuleInter() {
            public void onFormFieldClick(int type, FormField formField) {
                tapped.add(formField);
            }

            public void onFormAddSubFieldClick(int type, FormField formField, PointF point) {
            }

            public void onFormClick(int type, FormField formField, PointF point) {
                missed.add(point);
            }
        });
        FormFillerObject name = new FormFillerObject();
        name.setmContent("Name");
        name.setFontSize(10);
        name.setmXpos(30);
        name.setmYpos(100);
        // Adds one field holding "Name" in 10-point text at (30, 100); the empty name filter in
        // getFieldCount then counts it as the page's only field.
        forms.updateFieldContent(name);
        Form form = page0().getForm();
        assertEquals(1, form.getFieldCount(""));

        PointF at = centre(form.getField("", 0).getFormRect());
        // A tap on the field's centre should reach onFormFieldClick with that field, not
        // onFormClick.
        tap(at.x, at.y);
        assertEquals("Name", tapped.get(0).getValue());
        FormFillerObject filled = new FormFillerObject();
        filled.setmContent("Alice");
        filled.setFontSize(10);
        // The tapped field gets a sub-field filled with "Alice", read back through getSubField(0).
        forms.addCompositeField(tapped.get(0), filled);
        assertEquals("Alice", tapped.get(0).getSubField(0).getValue());

        // 300 pixels below the field nothing is hit, so only onFormClick is called, adding its
        // point to missed.
        tap(at.x, at.y + 300);
        assertEquals(1, missed.size());

        // A long press on a free-form field of the current author lets it be dragged.
        tap(at.x, at.y);
        FormProperty own = new FormProperty();
        own.setFreeForm(true);
        own.setmAuthor("me");
        // tapped.get(1) is the field reported by the second tap just above; it is made free-form
        // and owned by "me".
        forms.updateFormFieldContent(own, tapped.get(1));
        RectF before = tapped.get(1).getFormRect();
        // The down is held for a second of looper time before the up; the drag that follows moves
        // by (40, 60).
        touch(MotionEvent.ACTION_DOWN, at.x, at.y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(MotionEvent.ACTION_UP, at.x, at.y);
        touch(MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(MotionEvent.ACTION_MOVE, at.x + 40, at.y + 60);
        touch(MotionEvent.ACTION_UP, at.x + 40, at.y + 60);
        ShadowLooper.idleMainLooper();
        // The drag keeps the field's width within 0.01 and moves its centre by (40, 60) within one
        // pixel.
        assertEquals(before.width(), form.getField("", 0).getFormRect().width(), 0.01f);
        PointF moved = centre(form.getField("", 0).getFormRect());
        assertEquals(at.x + 40, moved.x, 1f);
        assertEquals(at.y + 60, moved.y, 1f);
    }

    @Test
    public void handwrittenInkIsCutIntoAPictureAndSignedOnThePageWhenTheToolIsLeft() throws Exception {
        final List<String> pictures = new ArrayList<>();
        final List<Integer> results = new ArrayList<>();
        Params params = new Params();
        params.setFilePath(view.getFilePath());
        params.setInkSignPicsPath(tmp.newFolder("pics").getPath());
        // Records each result index and, when a list is given, the picture paths that go with it.
        params.setInkSignModuleInter(new InkSignModule.InkSignModuleInter() {
            public void onImageCreated(int index, ArrayList<String> picPaths) {
                results.add(index);
                if (picPaths != null) {
                    pictures.addAll(picPaths);
                }
            }
        });
        buss.createInkSignModule(view.getContext(), params, new UIFragmentBusiListener() {
        });
        // left without ink: nothing to sign
        manager.setCurrentToolHandler(null);
        // With no ink drawn, the only answer is index 1 and no pictures are listed.
        assertEquals(Arrays.asList(1), results);
        results.clear();

        buss.createInkSignModule(view.getContext(), params, new UIFragmentBusiListener() {
        });
        stroke(new PointF(100, 150), new PointF(150, 200), new PointF(200, 250), new PointF(250, 300));
        manager.setCurrentToolHandler(null);
        // The signature stamp, type 13, is written asynchronously, so the page is polled for it.
        TestDocs.waitFor(() -> types().equals("13"));
        assertEquals(Arrays.asList(0), results);
        // The stamp's image data has as many bytes as the picture file that was written, tying the
        // stamp to that picture.
        assertEquals(new File(pictures.get(0)).length(), ((Stamp) page0().getAnnot(0)).getImageData().length);
    }

    /** Opens the handwritten-signature tool; each result index it answers is added to results. */
    private InkSignModule openInkSign(List<Integer> results) throws Exception {
        // TemporaryFolder.newFolder fails when "pics" already exists, so this helper can run only
        // once per test.
        Params params = new Params();
        params.setFilePath(view.getFilePath());
        params.setInkSignPicsPath(tmp.newFolder("pics").getPath());
        params.setInkSignModuleInter(new InkSignModule.InkSignModuleInter() {
            public void onImageCreated(int index, ArrayList<String> picPaths) {
                results.add(index);
            }
        });
        return buss.createInkSignModule(view.getContext(), params, new UIFragmentBusiListener() {
        });
    }

    @Test
    public void handwrittenInkUndoneToNothingIsNotSignedWhenTheToolIsLeft() throws Exception {
        final List<Integer> results = new ArrayList<>();
        InkSignModule inkSign = openInkSign(results);
        stroke(new PointF(100, 150), new PointF(150, 200), new PointF(200, 250), new PointF(250, 300));
        // Undoing the only stroke leaves the tool with nothing to sign.
        inkSign.getSignToolHandler().undo();
        manager.setCurrentToolHandler(null);
        // nothing left to sign
        assertEquals(Arrays.asList(1), results);
        assertEquals(0, page0().getAnnotCount());
    }

    @Test
    public void handwrittenInkUndoneToNothingAfterAnEarlierSigningIsNotSignedAgain() throws Exception {
        final List<Integer> results = new ArrayList<>();
        InkSignModule inkSign = openInkSign(results);
        stroke(new PointF(100, 150), new PointF(150, 200), new PointF(200, 250), new PointF(250, 300));
        manager.setCurrentToolHandler(null);
        TestDocs.waitFor(() -> types().equals("13"));
        // the tool is taken again, a stroke is drawn and undone
        manager.setCurrentToolHandler(inkSign.getSignToolHandler());
        stroke(new PointF(300, 150), new PointF(350, 200), new PointF(400, 250));
        inkSign.getSignToolHandler().undo();
        manager.setCurrentToolHandler(null);
        ShadowLooper.idleMainLooper();
        // nothing left to sign the second time
        assertEquals(Arrays.asList(0, 1), results);
        assertEquals("13", types());
    }

    @Test
    public void handwrittenInkGoesOnAfterASecondFingerEndedTheStroke() throws Exception {
        final List<Integer> results = new ArrayList<>();
        openInkSign(results);
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0));
        touch(MotionEvent.obtain(now, now + 1, MotionEvent.ACTION_MOVE, 150, 200, 0));
        // a second finger comes down, then lifts; the first one keeps moving
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer 0 keeps its default id 0 and stays at (150, 200), while pointer 1 sits at (300,
        // 200); the action carries index 1 shifted into the pointer-index bits.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 150; at[0].y = 200; at[1].x = 300; at[1].y = 200;
        touch(MotionEvent.obtain(now, now + 2, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, fingers, at, 0, 0, 1f, 1f, 0, 0, 0, 0));
        // The events after the two-pointer one have a single pointer again, which continues the
        // first finger's stroke to (200, 250).
        touch(MotionEvent.obtain(now, now + 3, MotionEvent.ACTION_MOVE, 200, 250, 0));
        touch(MotionEvent.obtain(now, now + 4, MotionEvent.ACTION_UP, 200, 250, 0));
        ShadowLooper.idleMainLooper();
        manager.setCurrentToolHandler(null);
        TestDocs.waitFor(() -> types().equals("13"));
        assertEquals(Arrays.asList(0), results);
    }

    @Test
    public void aSignPictureWithItsTimeIsComposedBelowThePictureAndPutWhereTapped() throws Exception {
        File picture = tmp.newFile("sign.png");
        // A 40 by 20 picture of one solid colour is saved as PNG and given to the tool as the
        // signature picture.
        Bitmap ink = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ink.eraseColor(0xFF0000FF);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            ink.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Params params = new Params();
        params.setSignPicPath(picture.getPath());
        params.setMixPicTime(true);
        params.setSignTime("2024-05-01 10:30");
        // switchSignPicModel answers a pair whose first value is expected to be 1 when mixing time
        // into the picture.
        assertEquals(1, (int) buss.switchSignPicModel(params).first);
        Bitmap composed = BitmapFactory.decodeFile(params.getMixPicTimeImgPath());
        // the time, wider than the picture, is written whole below it
        assertTrue(composed.getWidth() > 40 && composed.getHeight() > 20);
        // The picture's colour is still found at its own centre, (20, 10), in the composed image.
        assertEquals(0xFF0000FF, composed.getPixel(20, 10));
        tap(150, 200);
        // The stamp placed by the tap carries as many bytes as the composed file on disk.
        assertEquals(new File(params.getMixPicTimeImgPath()).length(), ((Stamp) page0().getAnnot(0)).getImageData().length);
    }

    @Test
    public void theInkSignAnnotationMenuIsClosedWhenTheViewRecovers() throws Exception {
        // The tool is looked up on the manager by its module name instead of being created through
        // buss.
        InkSignModule inkSign = (InkSignModule) manager.getModuleByName("InkSign Module");
        AnnotMenu menu = inkSign.getSignHandler().getAnnotMenu();
        // The menu is given a single entry, 2, and shown over a rectangle before the view
        // recovers.
        menu.setAnnotTypes(new ArrayList<>(Arrays.asList(2)));
        menu.showPopup(new RectF(100, 150, 200, 200));
        assertTrue(menu.isShowing());
        view.recoverForOOM();
        assertFalse(menu.isShowing());
        // The test waits for recovery to end so that no recovery work is still running after it.
        TestDocs.waitFor(() -> !OFDViewCtrl.getRecoveryState(view).mOnRecovering);
    }

    /** Picks the stamp at a cell of a picker tab, puts it on the page and answers its picture. */
    private Bitmap stampPicked(int tab, int cell, float y) throws Exception {
        // showDisplayItems builds the picker's property bar; each tab's first item is expected to
        // be its GridView of stamps.
        StampModule stamps = buss.getStampModule();
        stamps.showDisplayItems(view);
        GridView grid = (GridView) ((PropertyBarImpl) stamps.mPropertyBar).tabItems.get(tab).get(0);
        // Clicking a cell chooses that stamp, and the tap then puts it on the page at (150, y).
        grid.performItemClick(null, cell, cell);
        tap(150, y);
        // The newest stamp is the last annotation of the page, and its image bytes are decoded
        // back to a bitmap.
        Stamp stamp = (Stamp) page0().getAnnot(page0().getAnnotCount() - 1);
        byte[] picture = stamp.getImageData();
        return BitmapFactory.decodeByteArray(picture, 0, picture.length);
    }

    @Test
    public void eachStampOfThePickerPutsItsOwnPicture() throws Exception {
        Bitmap emergency = stampPicked(0, 4, 200);
        // The second stamp goes lower on the page, at y = 350 instead of 200.
        Bitmap signHere = stampPicked(1, 3, 350);
        assertEquals("Emergency", ((Stamp) page0().getAnnot(0)).getSubject());
        assertEquals("Sign Here", ((Stamp) page0().getAnnot(1)).getSubject());
        Bitmap art = BitmapFactory.decodeResource(view.getResources(), R.drawable._feature_annot_stamp_style4);
        // A pixel four columns in, at half height, must match the picker's drawable for the
        // emergency stamp and differ from the sign-here stamp's.
        assertEquals(art.getPixel(4, art.getHeight() / 2), emergency.getPixel(4, emergency.getHeight() / 2));
        assertNotEquals(emergency.getPixel(4, emergency.getHeight() / 2), signHere.getPixel(4, signHere.getHeight() / 2));
    }
}
