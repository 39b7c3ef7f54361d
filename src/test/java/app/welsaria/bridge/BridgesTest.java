/*
 * Exercises the native bridge classes through their static methods, which pass objects around as
 * long handles. It covers a pressure pen drawing into a Bitmap, and the 3D links, notes, views and
 * cameras created through Document3DApi. Most checks set a value through one bridge and read it
 * back through another, and the two calls made with a handle of 0 must throw OFDException with
 * last error 4. One test builds a real document with a 3D model annotation and collects its notes
 * through UIFragmentBussImpl.
 */
package app.welsaria.bridge;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import app.ofd.ui.fragment.impl.UIFragmentBussImpl;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.TestDocs;
import com.mivabex.gsdk.WelsaRiaNotes;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.annots.ThreeDModel;
import com.mivabex.uiextensions.fragment.bean.ThreeDNoteItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The native bridges: the pressure pen and the 3D objects of a document.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pressurePenRecordsItsStrokes() throws Exception {
        // init returns the pen's handle, which every later call takes as its first argument.
        long pen = PsiPaintBridge.init();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        PsiPaintBridge.attachDIB(pen, bitmap);
        PsiPaintBridge.setPaintNibDiameter(pen, 6);
        // Three points, each with a pressure and a further integer argument; render then draws
        // them into the attached bitmap and must return 0.
        PsiPaintBridge.addPoint(pen, 10, 10, 0.5f, 4);
        PsiPaintBridge.addPoint(pen, 50, 50, 0.8f, 2);
        PsiPaintBridge.addPoint(pen, 90, 20, 0.8f, 2);
        assertEquals(0, PsiPaintBridge.render(pen));
        // Reference equality: the bridge hands back the same Bitmap object that was attached.
        assertTrue(PsiPaintBridge.getDibitmap(pen) == bitmap);
        // The recorded stroke becomes a PDFPath with one point per addPoint call, and the first
        // and last points carry different type codes.
        PDFPath path = new PDFPath(PsiPaintBridge.getPSIPathData(pen), false);
        assertEquals(3, path.getPointCount());
        assertEquals(1, path.getPointType(0));
        assertEquals(2, path.getPointType(2));
        try {
            // A handle of 0 names no pen, so the bridge throws instead of returning a code.
            PsiPaintBridge.render(0);
            fail("no pen");
        } catch (OFDException e) {
            assertEquals(4, e.getLastError());
        }
    }

    @Test
    public void threeDLinksNotesAndViewsKeepWhatIsSet() throws Exception {
        long doc = 0x5000;
        long link = Document3DApi.createWrite3DLink(doc, 0);
        WelsaRiaLinkBridge.setLinkName(link, "engine");
        // Rect order is left, top, right, bottom, so the boundary read back must equal new Rect(1,
        // 2, 30, 40).
        WelsaRiaLinkBridge.setBoundary(link, 1, 2, 30, 40);
        assertEquals("engine", WelsaRiaLinkBridge.getLinkName(link));
        Rect boundary = new Rect();
        WelsaRiaLinkBridge.getBoundary(link, boundary);
        assertEquals(new Rect(1, 2, 30, 40), boundary);

        long note = Document3DApi.createWrite3DNote(doc, 0);
        WelsaRiaNoteBridge.setAttachPos(note, 1, 2, 3);
        // With a delta of 0, the attach position must come back exact.
        assertArrayEquals(new double[]{1, 2, 3}, WelsaRiaNoteBridge.getAttachPos(note), 0);

        long views = Document3DApi.createWrite3DViews(doc, 0);
        long front = Document3DApi.createWrite3DView(doc, 0);
        long side = Document3DApi.createWrite3DView(doc, 0);
        WelsaRiaViewsBridge.addView(views, front);
        WelsaRiaViewsBridge.addView(views, side);
        WelsaRiaLinkBridge.set3DViews(link, views);
        // Later checks use the list read back from the link, which shows set3DViews stored it.
        long list = WelsaRiaLinkBridge.get3DViews(link);
        assertEquals(side, WelsaRiaViewsBridge.getNextView(list, front));
        // View ids are the view handles cast to int.
        assertEquals(side, WelsaRiaViewsBridge.getViewByID(list, (int) side));
        assertEquals(0, WelsaRiaViewsBridge.deleteView(list, (int) front));
        // Once front is deleted, side is the last view, so asking for the one after it gives 0.
        assertEquals(0, WelsaRiaViewsBridge.getNextView(list, side));
    }

    @Test
    public void threeDNotesOfADocumentAreCollectedInOrder() throws Exception {
        PDFDoc doc = PDFDoc.createFromFilePath(TestDocs.ofd(tmp.getRoot(), "Model").getPath());
        doc.load(null);
        long ptr = doc.getSwigCPtr();
        // The returned annotation is cast to ThreeDModel so that a 3D link can be attached to it.
        ThreeDModel model = (ThreeDModel) doc.getPage(0).addAnnot(25, new RectF(10, 10, 100, 100));
        long link = Document3DApi.createWrite3DLink(ptr, 0);
        model.set3DLink(link);
        long notes = Document3DApi.createWrite3DNotes(ptr, 0);
        // Notes are added in this order, and the collected items must keep it.
        for (String name : new String[]{"bolt", "nut"}) {
            long note = Document3DApi.createWrite3DNote(ptr, 0);
            WelsaRiaNoteBridge.setNoteName(note, name);
            WelsaRiaNotes.addNote(notes, note);
        }
        WelsaRiaLinkBridge.set3DNotes(link, notes);

        List<ThreeDNoteItem> items = new UIFragmentBussImpl().collectThreeDNotesSync(RuntimeEnvironment.getApplication(), doc);

        assertEquals(2, items.size());
        assertEquals("bolt", items.get(0).getNoteName());
        // Only the first item is marked as a page divider, and the second reports page index 1.
        assertTrue(items.get(0).isPageDiver());
        assertEquals("nut", items.get(1).getNoteName());
        assertFalse(items.get(1).isPageDiver());
        assertEquals(1, items.get(1).getPageIndex());
    }

    @Test
    public void threeDCamerasAndViewsKeepWhatIsSet() throws Exception {
        long doc = 0x5000;
        long cameras = Document3DApi.createWrite3DCameras(doc, 0);
        long front = Document3DApi.createWrite3DCamera(doc, 0);
        long side = Document3DApi.createWrite3DCamera(doc, 0);
        CameraListApi.addCamera(cameras, front);
        CameraListApi.addCamera(cameras, side);
        CameraPropsApi.setEyePos(side, 1, 2, 3);
        CameraPropsApi.setFovY(side, 45);
        assertEquals(front, CameraListApi.getFirstPosition(cameras));
        // getNextCamera returns the position passed in and advances the current one, which is why
        // it yields front while getCurrentPosition then gives side.
        assertEquals(front, CameraListApi.getNextCamera(cameras, front));
        assertEquals(side, CameraListApi.getCurrentPosition(cameras));
        // The camera is looked up by id rather than by reusing the handle, so the values below
        // show that the list returns the stored camera.
        long found = CameraListApi.getCameraById(cameras, CameraPropsApi.getId(side));
        // Index 2 is the third eye coordinate, the 3 set above.
        assertEquals(3, CameraPropsApi.getEyePos(found, 2), 0);
        assertEquals(45, CameraPropsApi.getFovY(found), 0);
        assertEquals(0, CameraListApi.deleteCamera(cameras, (int) front));
        assertEquals(side, CameraListApi.getFirstPosition(cameras));

        long view = Document3DApi.createWrite3DView(doc, 0);
        WelsaRiaViewBridge.setViewName(view, "exploded");
        WelsaRiaViewBridge.addObjID(view, 4);
        WelsaRiaViewBridge.addObjID(view, 9);
        assertEquals("exploded", WelsaRiaViewBridge.getViewName(view));
        // Object ids come back as an array in the order they were added.
        assertArrayEquals(new int[]{4, 9}, WelsaRiaViewBridge.getObjID(view));
        try {
            CameraPropsApi.getFovY(0);
            fail("no camera");
        } catch (OFDException e) {
            assertEquals(4, e.getLastError());
        }
    }
}
