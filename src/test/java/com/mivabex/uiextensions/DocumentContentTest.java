/*
 * Opens OFD and PDF files, written by TestDocs or PDFBox, in a view control with its extensions
 * manager. It turns tools on through UIFragmentBussImpl as a host would and drives them with built
 * touch events. Results are checked three ways: through the engine's objects (annots, form fields,
 * seals), through pixels of page thumbnails drawn by PageViewUtil.getThumbnail, and by a save
 * followed by opening the same file again. The helpers share the view, manager and buss fields
 * that open() replaces, so a test calls open() again after save() before it reads the document.
 * centre() turns page-space rectangles into screen points.
 */
package com.mivabex.uiextensions;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.PageViewUtil;
import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.PDFTextSelect;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Stamp;
import com.mivabex.sdk.pdf.form.Form;
import com.mivabex.sdk.pdf.form.FormField;
import com.mivabex.sdk.pdf.form.FormFillerObject;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.uiextensions.annots.form.FormFillerModule;
import com.mivabex.uiextensions.fragment.MainPageFragment;
import com.mivabex.uiextensions.fragment.bean.SealInfoDetailBean;
import com.mivabex.uiextensions.fragment.model.buss.inter.UIFragmentBusiListener;
import com.mivabex.uiextensions.modules.ReadingBookmarkModule;
import com.mivabex.uiextensions.modules.SearchModule;
import com.mivabex.uiextensions.modules.SearchResult;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;
import com.mivabex.uiextensions.modules.seal.SealModule;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.common.SealInfoParser;
import app.elmenia.officenode.OfficeNodeItemLoader;
import app.ofd.ui.fragment.impl.UIFragmentBussImpl;
import app.annot.textselect.SelectionMenuListener;
import app.annot.textselect.TextSelectToolHandler;
import app.seal.tool.SealToolHandler;
import app.signature.inkpopup.SignDataStore;
import app.signature.inkpopup.SignInkToolHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the reader shows of a document's own content (its text, links and form fields) and what a
 * save keeps for the next opening, driven through the tools and business code the reader runs
 * once its licence check passes.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentContentTest {
    /**
     * A fresh folder for each test. The file helpers use fixed names, so each test's files stay
     * apart.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private OFDViewCtrl view;
    private UIExtensionsManager manager;
    /**
     * The business layer bound to this view and manager by open(). Each later open() makes a new
     * one.
     */
    private UIFragmentBussImpl buss;

    /** The file open in a view control with its extensions manager, as the reader sets them up. */
    private void open(File file) throws Exception {
        // A shared test helper sets up the manager for the file. The view is taken from that
        // manager, so tools and touches act on the same control.
        manager = ReviewToolsTest.openInView(tmp.getRoot(), file);
        view = manager.getOFDViewCtrl();
        buss = new UIFragmentBussImpl();
        // Bound before any module call; every getXxxModule call below goes through this pair.
        buss.attachOfdView(view, manager);
    }

    /** Saves into the file through the view control's export. */
    private void save() throws Exception {
        // Without changes, isModified would already be false and the wait below could pass without
        // any save, so the document must be modified first.
        assertTrue(view.getDoc().isModified());
        view.saveDoc(null, 0);
        // Saving runs on the engine's thread, and the modified flag turning off shows the save has
        // finished.
        TestDocs.waitFor(() -> !view.getDoc().isModified());
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One pointer, the same down and event time, and meta state 0. obtain takes events from a
        // pool, so each event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private void drag(PointF from, PointF to) {
        touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        // Five moves at fifths of the way. From x 100 to 250 they land at 130, 160, 190, 220 and
        // 250, so the tool sees a path rather than a jump.
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / 5, from.y + (to.y - from.y) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, to.x, to.y);
        // Idles the main looper so work the up event posted runs before the test reads the result.
        ShadowLooper.idleMainLooper();
    }

    private void tap(PointF at) {
        touch(MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(MotionEvent.ACTION_UP, at.x, at.y);
        // Advances the looper by one second, so tap handling posted with a delay also runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The centre, on the view control, of a page-space rectangle of the first page. */
    private PointF centre(RectF pageRect) {
        RectF r = new RectF(pageRect);
        // Page space to page-view pixels for page 0, then page view to display-view points, the
        // space that touches are dispatched in.
        view.convertPdfRectToPageViewRect(r, r, 0);
        PointF p = new PointF(r.centerX(), r.centerY());
        view.convertPageViewPtToDisplayViewPt(p, p, 0);
        return p;
    }

    /** Drags over count characters of the first page's text from start, as the engine lays them out. */
    private void dragOverText(int start, int count) throws Exception {
        PDFTextSelect select = PDFTextSelect.create(view.getDoc().getPage(0));
        // The range must give count rectangles. The drag runs from the centre of rectangle 0 to
        // the centre of rectangle count - 1, its two ends.
        assertEquals(count, select.getTextRectCount(start, count));
        drag(centre(select.getTextRect(0)), centre(select.getTextRect(count - 1)));
    }

    private String types() throws Exception {
        PDFPage page = view.getDoc().getPage(0);
        StringBuilder b = new StringBuilder();
        // Joins page 0's annotation types in index order, with spaces between them, such as "5 10"
        // for two annotations.
        for (int i = 0; i < page.getAnnotCount(); i++) {
            b.append(b.length() > 0 ? " " : "").append(page.getAnnot(i).getType());
        }
        return b.toString();
    }

    @Test
    public void anUnderlineDraggedOverAWordMarksThatWord() throws Exception {
        open(TestDocs.ofd(tmp.getRoot(), "Quarterly budget review notes"));
        // The underline tool is turned on before the drag; the drag makes the annotation.
        buss.getUnderlineModule();
        // Characters 10 to 15 of the line are "budget", since "Quarterly" and a space take 0 to 9.
        dragOverText(10, 6);
        assertEquals("budget", view.getDoc().getPage(0).getAnnot(0).getContent());
    }

    /** The bounds of the dark (text) pixels of the bitmap within the area; empty if none. */
    private static Rect ink(Bitmap bitmap, Rect area) {
        // Stays null until a dark pixel is found, so an area with no ink gives an empty Rect.
        Rect found = null;
        for (int x = Math.max(0, area.left); x < Math.min(bitmap.getWidth(), area.right); x++) {
            for (int y = Math.max(0, area.top); y < Math.min(bitmap.getHeight(), area.bottom); y++) {
                // Only the lowest byte, blue, is tested. A value under 200 counts as ink, which a
                // white pixel (255) never is.
                if ((bitmap.getPixel(x, y) & 0xFF) < 200) {
                    found = found == null ? new Rect(x, y, x + 1, y + 1) : found;
                    found.union(x, y, x + 1, y + 1);
                }
            }
        }
        return found == null ? new Rect() : found;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHighlightDraggedOverAWordLiesOnThatWordAsDrawn() throws Exception {
        String line = "Quarterly budget review notes";
        // The same line and the same checks in both formats. Each pass opens its file afresh
        // through open().
        for (File file : new File[]{TestDocs.ofd(tmp.getRoot(), line), TestDocs.pdf(tmp.getRoot(), line, null)}) {
            open(file);
            buss.getMarkupHighlightModule();
            dragOverText(10, 6);
            Annot highlight = view.getDoc().getPage(0).getAnnot(0);
            assertEquals("budget", highlight.getContent());
            // the page as the reader draws its thumbnails, and the highlight's place there
            PDFPage page = PageViewUtil.getPage(view.getDoc(), 0);
            // The height keeps the page's proportions. For a Letter page, 600 * 792 / 612 = 776
            // pixels; for A4, 600 * 841.89 / 595.28 = 848.
            Bitmap bitmap = Bitmap.createBitmap(600, (int) (600 * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
            Matrix matrix = page.getDisplayMatrix(0, 0, bitmap.getWidth(), bitmap.getHeight(), 0);
            PageViewUtil.getThumbnail(page, bitmap, matrix, view);
            RectF r = highlight.getRect();
            // The annotation rectangle is in page space. The matrix that drew the thumbnail maps
            // it onto bitmap pixels.
            matrix.mapRect(r);
            Rect word = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
            // "budget" has six characters, so a twelfth of the word's width is half a character.
            // That is the strip checked on each side.
            int halfChar = word.width() / 12;
            // the drawn word is under the highlight, the spaces either side of it are clear
            assertFalse(ink(bitmap, word).isEmpty());
            // The strip just left of the word must hold no ink, and the same goes for the strip
            // just right of it.
            assertTrue(ink(bitmap, new Rect(word.left - halfChar, word.top, word.left, word.bottom)).isEmpty());
            assertTrue(ink(bitmap, new Rect(word.right, word.top, word.right + halfChar, word.bottom)).isEmpty());
        }
    }

    @Test
    public void annotationsMadeOnAPdfAreThereWhenItIsOpenedAgain() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "Hello world", null);
        open(pdf);
        buss.getSquareModule();
        // A square is drawn by dragging. The tool must be done, with the handler null, before the
        // next tool is picked.
        drag(new PointF(100, 150), new PointF(250, 300));
        TestDocs.waitFor(() -> manager.getCurrentToolHandler() == null);
        buss.getUnderlineModule();
        // Characters 0 to 4 are "Hello", the content the reopened underline must keep.
        dragOverText(0, 5);
        buss.getInkModule();
        drag(new PointF(60, 320), new PointF(200, 420));
        // The ink tool is turned off by hand before the stamp tool is taken.
        manager.setCurrentToolHandler(null);
        buss.getStampModule();
        tap(new PointF(150, 380));
        // Four annotations, in the order they were made. The numbers are the engine's type codes
        // as getType answers them.
        assertEquals("5 10 15 13", types());
        save();
        // PDFBox reads the saved file apart from the engine, so the four annotations are checked
        // on disk.
        try (PDDocument saved = PDDocument.load(pdf)) {
            assertEquals(4, saved.getPage(0).getAnnotations().size());
        }

        open(pdf);
        assertEquals("5 10 15 13", types());
        // Index 1 is the underline, so its content is the underlined text.
        assertEquals("Hello", view.getDoc().getPage(0).getAnnot(1).getContent());
        assertNotNull(((Stamp) view.getDoc().getPage(0).getAnnot(3)).getImageData());
        // A file just opened must not count as modified, even though its annotations were loaded.
        assertFalse(view.getDoc().isModified());
    }

    /** A PDF made with PDFBox: a link to the third page, a link to a web address and a text field. */
    private File interactivePdf() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "Hello world", null);
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDAnnotationLink toPage = new PDAnnotationLink();
            // PDRectangle takes lower-left x and y, then width and height, so this link covers x
            // 72 to 272 and y 500 to 540 in page space.
            toPage.setRectangle(new PDRectangle(72, 500, 200, 40));
            PDPageFitDestination dest = new PDPageFitDestination();
            dest.setPage(doc.getPage(2));
            PDActionGoTo goTo = new PDActionGoTo();
            goTo.setDestination(dest);
            toPage.setAction(goTo);
            PDAnnotationLink toWeb = new PDAnnotationLink();
            toWeb.setRectangle(new PDRectangle(72, 300, 200, 40));
            PDActionURI uri = new PDActionURI();
            uri.setURI("https://example.org/terms");
            toWeb.setAction(uri);
            PDAcroForm acroForm = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(acroForm);
            PDTextField name = new PDTextField(acroForm);
            name.setPartialName("name");
            // The value Ada is written straight into the V entry of the field's dictionary.
            name.getCOSObject().setString(COSName.V, "Ada");
            acroForm.getFields().add(name);
            // The field's single widget gets the box and is added to page 0's annotations, next to
            // the two links.
            PDAnnotationWidget widget = name.getWidgets().get(0);
            widget.setRectangle(new PDRectangle(300, 600, 200, 30));
            doc.getPage(0).getAnnotations().add(toPage);
            doc.getPage(0).getAnnotations().add(toWeb);
            doc.getPage(0).getAnnotations().add(widget);
            doc.save(pdf);
        }
        return pdf;
    }

    @Test
    public void aPdfsLinksGoToTheirPageOrOpenTheirAddress() throws Exception {
        open(interactivePdf());
        // RectF(72, 540, 272, 500) is the page link's box, with top above bottom as in page space.
        // Its centre is (172, 520).
        tap(centre(new RectF(72, 540, 272, 500)));
        // The test waits for page index 2 instead of asserting at once, since the jump may land
        // after the tap returns.
        TestDocs.waitFor(() -> view.getCurrentPage() == 2);

        view.gotoPage(0);
        // Back to page 0, with the looper idled, before the web link on that page is tapped.
        ShadowLooper.idleMainLooper();
        tap(centre(new RectF(72, 340, 272, 300)));
        // The view's context is an Activity here, and Robolectric records the activities it
        // starts.
        Intent browse = shadowOf((android.app.Activity) view.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.org/terms", browse.getDataString());
    }

    /** The form tool on, with a host that keeps the fields tapped. */
    private FormFillerModule formTool(final List<FormField> tapped) {
        // An empty UIFragmentBusiListener is passed; only the filler callback below is used.
        FormFillerModule forms = buss.switchFormModule(new UIFragmentBusiListener() {
        });
        forms.setFormFillerModuleInter(new FormFillerModule.FormFillerModuleInter() {
            public void onFormFieldClick(int type, FormField formField) {
                // Each tapped field is kept, so the test can read it or fill it afterwards.
                tapped.add(formField);
            }

            public void onFormAddSubFieldClick(int type, FormField formField, PointF point) {
            }

            public void onFormClick(int type, FormField formField, PointF point) {
            }
        });
        return forms;
    }

    @Test
    public void aPdfFormsFieldIsHandedToTheHostWhenTappedWithTheFormTool() throws Exception {
        open(interactivePdf());
        final List<FormField> tapped = new ArrayList<>();
        formTool(tapped);
        Form form = view.getDoc().getPage(0).getForm();
        // The widget added by interactivePdf is the only form field on the page.
        assertEquals(1, form.getFieldCount(""));
        tap(centre(form.getField("", 0).getFormRect()));
        assertEquals(1, tapped.size());
        assertEquals("Ada", tapped.get(0).getValue());
    }

    /** The pixels in the page-space rectangle of the first page's picture that are not white. */
    private int inked(Bitmap drawn, RectF pageRect) throws Exception {
        RectF r = new RectF(pageRect);
        // Uses the same 300 by 400 display matrix as firstPage(), so the rectangle maps onto that
        // bitmap's pixels.
        view.getDoc().getPage(0).getDisplayMatrix(0, 0, 300, 400, 0).mapRect(r);
        int inked = 0;
        for (int x = (int) r.left; x < r.right; x++) {
            for (int y = (int) r.top; y < r.bottom; y++) {
                // Any pixel that is not exactly opaque white counts as inked.
                inked += drawn.getPixel(x, y) == 0xFFFFFFFF ? 0 : 1;
            }
        }
        return inked;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFilledFieldShowsAndIsThereWhenThePdfIsOpenedAgain() throws Exception {
        File pdf = interactivePdf();
        open(pdf);
        final List<FormField> tapped = new ArrayList<>();
        FormFillerModule forms = formTool(tapped);
        RectF box = view.getDoc().getPage(0).getForm().getField("", 0).getFormRect();
        // Ink in the empty field's box before the fill, to compare with the ink afterwards.
        int before = inked(firstPage(), box);
        // The tap passes the field to the host callback, which adds it to tapped.
        tap(centre(box));
        FormFillerObject fill = new FormFillerObject();
        fill.setmContent("Grace Hopper");
        // Fills the tapped field through the module. The value and the drawing are then checked
        // separately.
        forms.addCompositeField(tapped.get(0), fill);
        assertEquals("Grace Hopper", tapped.get(0).getValue());
        Bitmap filled = firstPage();
        // The new text must add ink inside the box.
        assertTrue(inked(filled, box) > before);
        save();
        try (PDDocument saved = PDDocument.load(pdf)) {
            // PDFBox must find the new value under the field's partial name.
            assertEquals("Grace Hopper", saved.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
        }

        open(pdf);
        assertEquals("Grace Hopper", view.getDoc().getPage(0).getForm().getField("", 0).getValue());
        // The reopened page must draw pixel for pixel as it did before the save.
        assertTrue(firstPage().sameAs(filled));
    }

    /** The seal business code's verdict on the seal at index, checked with the password. */
    private SealInfoDetailBean verify(String password, int index) throws Exception {
        Params params = new Params();
        // The seal id and the password to check against it, in the host's JSON.
        params.setSealJson("{\"sealid\":\"seal-1\",\"passwd\":\"" + password + "\"}");
        String info = buss.verifySealWithParams(view.getContext(), params, index, new UIFragmentBusiListener() {
        });
        // The business code answers JSON text. SealInfoParser turns it into beans, and the first
        // bean is the seal at that index.
        return SealInfoParser.parseSealInfo((android.app.Activity) view.getContext(), info).get(0);
    }

    /** A host's seal settings whose signing ends are counted in done. */
    private static Params sealParams(final List<Boolean> done) {
        Params params = new Params();
        // Same seal and password each time. The callback adds one entry, true or false, for each
        // signing that ends.
        params.setSealJson("{\"sealid\":\"seal-1\",\"passwd\":\"123456\"}");
        params.setSealCallback(new SealCallback() {
            @Override
            public void onSignDone(boolean success) {
                done.add(success);
            }
        });
        return params;
    }

    private double sealX(int index) throws Exception {
        // verifySealByIndex answers a JSON array. The x of its first object is the seal's position
        // across the page.
        return new JSONArray(buss.verifySealByIndex(view.getContext(), index)).getJSONObject(0).getDouble("x");
    }

    @Test
    public void sealsVerifyOnlyWithTheirPasswordAndTheOnesLeftAreKeptBySave() throws Exception {
        File ofd = TestDocs.ofd(tmp.getRoot(), "Contract");
        open(ofd);
        // Written by the signing callback and read by the waits, so it is a concurrent list.
        final List<Boolean> done = new CopyOnWriteArrayList<>();
        Params params = sealParams(done);
        PointF[] places = {new PointF(100, 150), new PointF(200, 300)};
        for (int i = 0; i < places.length; i++) {
            buss.getSealModule(params);
            // A down and an up at each place signs there. The test waits for that signing to end
            // before the next seal, so the two do not overlap.
            touch(MotionEvent.ACTION_DOWN, places[i].x, places[i].y);
            touch(MotionEvent.ACTION_UP, places[i].x, places[i].y);
            // A final copy of the count, for use in the lambda.
            int signed = i + 1;
            TestDocs.waitFor(() -> done.size() == signed);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, buss.countSignatures(params));
        SealInfoDetailBean first = verify("123456", 0);
        assertEquals("success", first.getRet());
        assertEquals("seal-1", first.getSealName());
        assertNotNull(first.getPucPicData());
        // A different password against the same seal must fail.
        assertEquals("failed", verify("654321", 0).getRet());
        // The second seal was placed further right (x 200 against 100), so its x is larger.
        assertTrue(sealX(1) > sealX(0));

        // Deleting index 0 leaves the second seal, which becomes index 0.
        assertEquals(1, buss.deleteSealByIndex(params, 0, new UIFragmentBusiListener() {
        }));
        // Its x is read before the save, to check that the kept seal has not moved after
        // reopening.
        double left = sealX(0);
        save();
        open(ofd);
        assertEquals(1, buss.countSignatures(params));
        assertEquals("success", verify("123456", 0).getRet());
        assertEquals(left, sealX(0), 0.001);
    }

    @Test
    public void aSealPlacedAtAnOfdPagesCentreVerifiesThereAtItsPicturesSize() throws Exception {
        open(TestDocs.ofd(tmp.getRoot(), "Contract"));
        // The seal is previewed at the middle of page 0's page view.
        RectF preview = sealPreviewedAt(view.getPageViewWidth(0) / 2f, view.getPageViewHeight(0) / 2f);
        // the preview is the picture's 38.1 mm of the A4 page's 210
        assertEquals(38.1 / 210, preview.width() / view.getDoc().getPage(0).getWidth(), 0.005);
        // x and y are expected in millimetres: 105 and 148.5 are half of A4's 210 by 297.
        JSONObject seal = new JSONArray(buss.verifySealByIndex(view.getContext(), 0)).getJSONObject(0);
        assertEquals(105, seal.getDouble("x"), 1);
        assertEquals(148.5, seal.getDouble("y"), 1);
    }

    /** The first page in 300 x 400 pixels, drawn as the reader draws page thumbnails. */
    private Bitmap firstPage() throws Exception {
        PDFPage page = PageViewUtil.getPage(view.getDoc(), 0);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Matrix matrix = page.getDisplayMatrix(0, 0, 300, 400, 0);
        PageViewUtil.getThumbnail(page, bitmap, matrix, view);
        return bitmap;
    }

    private int bluePixels() throws Exception {
        Bitmap bitmap = firstPage();
        int blue = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 400; y++) {
                // Counts only exact opaque blue, the colour that fills the test's signature
                // bitmap.
                blue += bitmap.getPixel(x, y) == 0xFF0000FF ? 1 : 0;
            }
        }
        return blue;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHandwrittenSignatureOnThePageAndTheStructureTreeAreKeptBySave() throws Exception {
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello world");
        for (File file : new File[]{ofd, TestDocs.pdf(tmp.getRoot(), "Hello world", null)}) {
            open(file);
            Bitmap ink = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
            // A solid blue 60 by 30 bitmap is saved as the signature, so its pixels can be counted
            // on the page later.
            ink.eraseColor(0xFF0000FF);
            SignDataStore.getInstance(view.getContext()).saveSign(ink, new Rect(0, 0, 60, 30), 0xFF0000FF, 3f, null);
            buss.getSignatureModule(true);
            // The handler is taken right after the tool is switched on, so its popup and dialog
            // can be driven directly.
            SignInkToolHandler sign = (SignInkToolHandler) manager.getCurrentToolHandler();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            tap(new PointF(150, 200));
            // Clicks the popup item with tag 12, then the confirm button of the option dialog. The
            // test then waits for the document to be modified.
            sign.mSignPopup.itemsLayout.findViewWithTag(12).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            sign.mSignOptionDialog.getConfirmButton().performClick();
            TestDocs.waitFor(() -> view.getDoc().isModified());
            // The stored signature is cleared after placing, so it is not left behind for later
            // runs.
            SignDataStore.getInstance(view.getContext()).clearSignData();
            int signature = bluePixels();
            assertTrue(signature > 0);
            save();

            open(file);
            // The same count of blue pixels after reopening shows that the drawn signature comes
            // from the saved file.
            assertEquals(signature, bluePixels());
        }
        // the OFD's custom tags still name the text object they were given
        open(ofd);
        // Loads the office tree's items from the reopened OFD. Item 1 must still be Heading, with
        // the one rectangle of text object 4.
        ArrayList<ElmeNiaItem> items = new OfficeNodeItemLoader(view.getContext(), view).loadItems();
        assertEquals("Heading", items.get(1).mTitle);
        assertEquals(1, items.get(1).mRects.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlacedSealIsDrawnOnThePageAtItsPlaceAndSize() throws Exception {
        for (File file : new File[]{TestDocs.ofd(tmp.getRoot(), "Contract"), TestDocs.pdf(tmp.getRoot(), "Contract", null)}) {
            open(file);
            final List<Boolean> done = new CopyOnWriteArrayList<>();
            buss.getSealModule(sealParams(done));
            PDFPage page = view.getDoc().getPage(0);
            // RectF(0, height, width, 0) spans the whole page with top above bottom, so its centre
            // is the page's centre.
            tap(centre(new RectF(0, page.getHeight(), page.getWidth(), 0)));
            TestDocs.waitFor(() -> done.size() == 1);
            // the red seal picture, 108 pt square, stands at the middle of the page
            Rect red = sealShown(firstPage());
            // 108 pt of the page width in 300 pixels: for A4 (595.28 pt), 300 * 108 / 595.28 =
            // 54.4; for Letter (612 pt), 52.9. Each is allowed within 2 pixels.
            assertEquals(300 * 108 / page.getWidth(), red.width(), 2);
            assertEquals(400 * 108 / page.getHeight(), red.height(), 2);
            // The centre of a 300 by 400 bitmap is (150, 200).
            assertEquals(150, red.exactCenterX(), 2);
            assertEquals(200, red.exactCenterY(), 2);
        }
    }

    /** The bounds of the red seal picture in the drawn page. */
    private static Rect sealShown(Bitmap drawn) {
        // Starts inverted, which counts as empty, so the first union sets it to that pixel. If no
        // red pixel is found it stays inverted, with a negative width.
        Rect red = new Rect(drawn.getWidth(), drawn.getHeight(), 0, 0);
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Only exact 0xFFD32F2F pixels count as the seal picture.
                if (drawn.getPixel(x, y) == 0xFFD32F2F) {
                    red.union(x, y, x + 1, y + 1);
                }
            }
        }
        return red;
    }

    /** What the page manager's confirm, behind its licence, does with the first page checked. */
    private void turnFirstPage(File file, int rotation) throws Exception {
        // Sets the rotation on the engine's page, then reloads page 0 so the view lays it out
        // again.
        view.getDoc().getPage(0).setRotation(rotation);
        view.reloadPage(0, file.getPath(), true);
        // Waits for the page rectangle's shape to match: wider than tall for an odd number of
        // quarter turns (1), otherwise not (0).
        TestDocs.waitFor(() -> view.getPageRect(0).width() > view.getPageRect(0).height() == (rotation % 2 == 1));
    }

    /** Seals the first page through the previewed seal put at (x, y) of its page view: answers the preview's box in page space. */
    private RectF sealPreviewedAt(float x, float y) throws Exception {
        final List<Boolean> done = new CopyOnWriteArrayList<>();
        Params params = sealParams(done);
        // Preview mode, with a position in page-view pixels. The tool shows a box there, and
        // doSeal later seals it.
        params.setSealPreview(true);
        params.setXPos(x);
        params.setYPos(y);
        SealModule module = buss.getSealModule(params);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // mBBox is read after one draw of the view and copied into a new RectF before sealing.
        RectF preview = new RectF(((SealToolHandler) module.getToolHandler()).mBBox);
        // doSeal commits the previewed seal, and the callback then reports one signing.
        module.doSeal();
        TestDocs.waitFor(() -> done.size() == 1);
        return preview;
    }

    /** The seal pictures on the first page, as the reader draws its thumbnails, cover just the seals' places (page space). */
    private void assertSealsDrawnOn(RectF... places) throws Exception {
        PDFPage page = PageViewUtil.getPage(view.getDoc(), 0);
        // Half the page size in pixels: A4's 595.28 by 841.89 points gives 298 by 421.
        Bitmap drawn = Bitmap.createBitmap(Math.round(page.getWidth() / 2), Math.round(page.getHeight() / 2), Bitmap.Config.ARGB_8888);
        Matrix matrix = page.getDisplayMatrix(0, 0, drawn.getWidth(), drawn.getHeight(), 0);
        PageViewUtil.getThumbnail(page, drawn, matrix, view);
        RectF shown = new RectF();
        for (RectF place : places) {
            RectF r = new RectF(place);
            matrix.mapRect(r);
            // The expected red area is the union of the seals' mapped boxes.
            shown.union(r);
        }
        Rect red = sealShown(drawn);
        // Each edge must be within 2 pixels.
        assertEquals(shown.left, red.left, 2);
        assertEquals(shown.top, red.top, 2);
        assertEquals(shown.right, red.right, 2);
        assertEquals(shown.bottom, red.bottom, 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSealPlacedOnATurnedPageIsDrawnWhereItWasPreviewed() throws Exception {
        for (File file : new File[]{TestDocs.ofd(tmp.getRoot(), "Contract"), TestDocs.pdf(tmp.getRoot(), "Contract", null)}) {
            open(file);
            // A quarter turn first; the seal is then previewed at the centre of the turned page
            // view.
            turnFirstPage(file, 1);
            assertSealsDrawnOn(sealPreviewedAt(view.getPageViewWidth(0) / 2f, view.getPageViewHeight(0) / 2f));
        }
    }

    /** What the seal hit test, which a host calls with a touch, answers for a touch at a page-space point of the first page. */
    private int sealTouchedAt(float x, float y) {
        // A zero-size rectangle gives, through centre(), the point's own screen position.
        PointF at = centre(new RectF(x, y, x, y));
        // Only a down event is built. It goes to the hit test and never to the view.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0);
        return buss.checkSignatureClick(sealParams(new ArrayList<>()), touch);
    }

    /** A touch on each seal's centre or near its corner answers its 1-based index; one at the page's centre, away from them, answers 0. */
    private void assertSealsFoundAt(RectF... places) throws Exception {
        for (int i = 0; i < places.length; i++) {
            RectF place = places[i];
            assertEquals(i + 1, sealTouchedAt(place.centerX(), place.centerY()));
            // A point a tenth of the way in from the left and top edges. For a box from 100 to 200
            // across, x = 110.
            assertEquals(i + 1, sealTouchedAt(place.left * 0.9f + place.right * 0.1f, place.top * 0.9f + place.bottom * 0.1f));
        }
        PDFPage page = view.getDoc().getPage(0);
        // The seals are placed off the centre, so a touch at the page's centre must hit neither.
        assertEquals(0, sealTouchedAt(page.getWidth() / 2, page.getHeight() / 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSealTurnsWithItsPageAndIsFoundThereWhenThePageIsTurnedAfterSealing() throws Exception {
        for (File file : new File[]{TestDocs.ofd(tmp.getRoot(), "Contract"), TestDocs.pdf(tmp.getRoot(), "Contract", null)}) {
            open(file);
            // seals off the page's centre, which a turn moves
            RectF upright = sealPreviewedAt(view.getPageViewWidth(0) * 0.3f, view.getPageViewHeight(0) * 0.2f);
            // Saved and reopened first, so the seal turned next is one read back from the file.
            save();
            open(file);
            assertSealsFoundAt(upright);
            // A quarter turn after sealing. The seal's page-space box must still match where it is
            // drawn and where it is hit.
            turnFirstPage(file, 1);
            assertSealsDrawnOn(upright);
            assertSealsFoundAt(upright);
            // A second seal is placed while the page is turned, and the page is then turned back
            // upright. Both boxes must hold on the upright page.
            RectF turned = sealPreviewedAt(view.getPageViewWidth(0) * 0.7f, view.getPageViewHeight(0) * 0.6f);
            turnFirstPage(file, 0);
            assertSealsDrawnOn(upright, turned);
            assertSealsFoundAt(upright, turned);
            // Both seals must keep their places through a save and a reopen.
            save();
            open(file);
            assertSealsDrawnOn(upright, turned);
            assertSealsFoundAt(upright, turned);
        }
    }

    /** The bounds of the text the view shows on its first page, once the page is drawn. */
    private Rect textShown() throws Exception {
        // Ink inside page 0's rectangle on the view, as drawn once that page is in.
        return ink(TestDocs.drawn(view, 0), view.getPageRect(0));
    }

    /** The first page shows turned a quarter clockwise: across, its top line down its right side. */
    private void assertShownTurned() throws Exception {
        TestDocs.waitFor(() -> view.getPageRect(0).width() > view.getPageRect(0).height());
        Rect text = textShown();
        // Turned text is a tall thin column, more than four times as high as it is wide.
        assertTrue(text.height() > 4 * text.width());
        // Its left edge lies right of the page centre: the top line, turned clockwise, runs down
        // the right side.
        assertTrue(text.left > view.getPageRect(0).centerX());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aQuarterTurnedPageShowsTurnedBeforeAndAfterItIsOpenedAgain() throws Exception {
        for (File file : new File[]{TestDocs.ofd(tmp.getRoot(), "Hello world"), TestDocs.pdf(tmp.getRoot(), "Hello world", null)}) {
            open(file);
            turnFirstPage(file, 1);
            assertShownTurned();
            save();

            open(file);
            assertShownTurned();
        }
    }

    /** What the reader's search finds of the words in the document: one result per match. */
    private List<SearchResult> found(String words) throws Exception {
        final List<List<SearchResult>> found = new CopyOnWriteArrayList<>();
        ((SearchModule) manager.getModuleByName("Search Module")).searchUtils.searchText(words, (completed, results) -> found.add(new ArrayList<>(results)));
        TestDocs.waitFor(() -> !found.isEmpty());
        return found.get(0);
    }

    @Test
    public void aTurnedPdfPagesWordsAreFoundWhereTheyWereWhenItIsOpenedAgain() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "High water at six for the north pier", null);
        open(pdf);
        // The page-space rectangle of the first hit, before any rotation.
        RectF before = found("water").get(0).mRects.get(0);
        // what the page manager's confirm, behind its licence, does with the checked page
        view.getDoc().getPage(0).setRotation(1);
        save();

        open(pdf);
        List<SearchResult> after = found("water");
        assertEquals(1, after.size());
        // The reopened file's rectangle for the word must equal the one from before the rotation.
        assertEquals(before, after.get(0).mRects.get(0));
    }

    @Test
    public void aSearchEndsWhenNoPageOfTheDocumentsPageListIsLeft() throws Exception {
        open(TestDocs.pdf(tmp.getRoot(), "High water at six for the north pier", null));
        // the third of the three pages is not in the list of pages the reader may show
        view.setPageProtected(new ArrayList<>(Arrays.asList(1, 2)));
        // Only the first page has text, so exactly one match is expected. found() returns at the
        // first report.
        assertEquals(1, found("water").size());
    }

    @Test
    public void aSelectionOverTwoLinesIsCopiedWithALineBreakBetweenThem() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "Past the skerry", null);
        // A second line at y 680, 20 points under the first line at 700.
        TestDocs.addLine(pdf, 0, 680, "Foghorn at dusk");
        open(pdf);
        // from "skerry" at the end of the first line to "Foghorn" at the start of the second
        TextSelectToolHandler select = ReaderExtensionsTest.selectOnFirstPage(manager, 9, 21);
        // Clicks menu item 1 of the selection menu; the clipboard is read right after.
        new SelectionMenuListener(select, view.getDoc().getPage(0)).onMenuItemClick(1);
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The parts of the two lines must be joined by a newline.
        assertEquals("skerry\nFoghorn", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static ListView backDialogRows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog, opened by the back button, lists its actions in contentLV.
        return dialog.findViewById(R.id.contentLV);
    }

    @Test
    public void pageRotationAndReadingBookmarksAreKeptBySave() throws Exception {
        for (File file : new File[]{TestDocs.ofd(tmp.getRoot(), "Hello world"), TestDocs.pdf(tmp.getRoot(), "Hello world", null)}) {
            // Opens the file through the full reader fragment, so the save goes through its back
            // dialog.
            UIFragment fragment = ReaderNavigationTest.openReader(tmp.getRoot(), file, new Params());
            MainPageFragment main = (MainPageFragment) fragment.pagerAdapter.getFragmentByTitle("Main_Page_Title");
            int pages = fragment.getOfdViewCtrl().getPageCount();
            // the page manager's confirm, behind its licence, turns the checked page a quarter
            fragment.getOfdViewCtrl().getDoc().getPage(1).setRotation(1);
            // Every page but page 0 is bookmarked, so the check after reopening can tell them
            // apart.
            for (int i = 1; i < pages; i++) {
                fragment.gotoPage(i);
                ShadowLooper.idleMainLooper();
                main.bookmarkButton.performClick();
                ShadowLooper.idleMainLooper();
            }
            main.backButton.performClick();
            ShadowLooper.idleMainLooper();
            ListView rows = backDialogRows();
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                TextView row = (TextView) rows.getAdapter().getView(i, null, rows);
                // Clicks only the row whose text is the save-file string.
                if (row.getText().toString().equals(fragment.getString(R.string.save_file))) {
                    rows.performItemClick(row, i, i);
                }
            }
            // The test waits for the activity to finish, which ends the save-and-leave path,
            // before reopening.
            TestDocs.waitFor(() -> fragment.getActivity().isFinishing());

            UIFragment reopened = ReaderNavigationTest.openReader(tmp.getRoot(), file, new Params());
            assertEquals(0, reopened.getOfdViewCtrl().getDoc().getPage(0).getRotation());
            assertEquals(1, reopened.getOfdViewCtrl().getDoc().getPage(1).getRotation());
            ReadingBookmarkModule bookmarks = (ReadingBookmarkModule) reopened.getUiExtensionsManager().getModuleByName("Bookmark Module");
            // Page 0 was never bookmarked.
            assertFalse(bookmarks.isReadingBookmarkPage(0));
            for (int i = 1; i < pages; i++) {
                assertTrue(bookmarks.isReadingBookmarkPage(i));
            }
        }
    }
}
