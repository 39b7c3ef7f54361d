package app.welsaria.bridge;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.PDFPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The native bridges: the pressure pen and the 3D objects of a document.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    @Test
    public void pressurePenRecordsItsStrokes() throws Exception {
        long pen = PsiPaintBridge.init();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        PsiPaintBridge.attachDIB(pen, bitmap);
        PsiPaintBridge.setPaintNibDiameter(pen, 6);
        PsiPaintBridge.addPoint(pen, 10, 10, 0.5f, 4);
        PsiPaintBridge.addPoint(pen, 50, 50, 0.8f, 2);
        PsiPaintBridge.addPoint(pen, 90, 20, 0.8f, 2);
        assertEquals(0, PsiPaintBridge.render(pen));
        assertTrue(PsiPaintBridge.getDibitmap(pen) == bitmap);
        PDFPath path = new PDFPath(PsiPaintBridge.getPSIPathData(pen), false);
        assertEquals(3, path.getPointCount());
        assertEquals(1, path.getPointType(0));
        assertEquals(2, path.getPointType(2));
        try {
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
        WelsaRiaLinkBridge.setBoundary(link, 1, 2, 30, 40);
        assertEquals("engine", WelsaRiaLinkBridge.getLinkName(link));
        Rect boundary = new Rect();
        WelsaRiaLinkBridge.getBoundary(link, boundary);
        assertEquals(new Rect(1, 2, 30, 40), boundary);

        long note = Document3DApi.createWrite3DNote(doc, 0);
        WelsaRiaNoteBridge.setAttachPos(note, 1, 2, 3);
        assertArrayEquals(new double[]{1, 2, 3}, WelsaRiaNoteBridge.getAttachPos(note), 0);

        long views = Document3DApi.createWrite3DViews(doc, 0);
        long front = Document3DApi.createWrite3DView(doc, 0);
        long side = Document3DApi.createWrite3DView(doc, 0);
        WelsaRiaViewsBridge.addView(views, front);
        WelsaRiaViewsBridge.addView(views, side);
        WelsaRiaLinkBridge.set3DViews(link, views);
        long list = WelsaRiaLinkBridge.get3DViews(link);
        assertEquals(side, WelsaRiaViewsBridge.getNextView(list, front));
        assertEquals(side, WelsaRiaViewsBridge.getViewByID(list, (int) side));
        assertEquals(0, WelsaRiaViewsBridge.deleteView(list, (int) front));
        assertEquals(0, WelsaRiaViewsBridge.getNextView(list, side));
    }
}
