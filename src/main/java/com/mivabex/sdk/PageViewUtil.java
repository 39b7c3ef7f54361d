/*
 * Loads pages with parsing complete and renders pages and annotations into bitmaps. Parsing and
 * rendering both run in steps: the start call returns 1 while work remains, and the code keeps
 * calling the continue method until another value comes back. Each render makes its own Renderer
 * over the bitmap and releases it in finally.
 */
package com.mivabex.sdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.Renderer;
import com.mivabex.sdk.pdf.annots.Annot;

public class PageViewUtil {

    /**
     * Draws the annotation only when a UI extensions manager exists and approves it. Exceptions
     * are printed and swallowed, so the bitmap may be left partly drawn.
     */
    public static void getAnnotThumbnail(PDFPage page, Annot annot, Bitmap bitmap, Matrix matrix, OFDViewCtrl viewCtrl) {
        Renderer render = null;
        try {
            render = Renderer.create(bitmap);
            // -1 is opaque white in ARGB, so every thumbnail starts on a white background.
            bitmap.eraseColor(-1);
            render.setColorMode(0);
            render.setMappingModeColors(Constants.BACK_COLOR, Constants.TEXT_COLOR);
            render.setRenderContent(0);
            if (viewCtrl.getUIExtensionsManager() != null && viewCtrl.getUIExtensionsManager().shouldViewCtrlDraw(annot)) {
                render.renderAnnot(annot, matrix);
            }
            // 1: rendering to be continued
            int start = render.startRender(page, matrix, null);
            while (start == 1) {
                start = render.continueRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The renderer is null if Renderer.create threw, so release is skipped.
            if (render != null) {
                render.release();
            }
        }
    }
    /**
     * Parses the page synchronously if needed and returns null when parsing fails. A page that is
     * already parsed is returned without more work.
     */
    public static PDFPage getPage(PDFDoc doc, int pageIndex) throws OFDException {
        PDFPage page = doc.getPage(pageIndex);
        if (!page.isParsed()) {
            // 1: parsing to be continued, 0: parsing failed
            int start = page.startParse(0, null, false);
            while (start == 1) {
                start = page.continueParse();
            }
            if (start == 0) {
                return null;
            }
        }
        return page;
    }
    /**
     * Unlike the annotation variant, exceptions reach the caller, though the renderer is still
     * released.
     */
    public static void getThumbnail(PDFPage page, Bitmap bitmap, Matrix matrix, OFDViewCtrl viewCtrl) throws OFDException {
        Renderer render = Renderer.create(bitmap);
        try {
            bitmap.eraseColor(-1);
            render.setColorMode(0);
            render.setMappingModeColors(Constants.BACK_COLOR, Constants.TEXT_COLOR);
            render.setRenderContent(1);
            int count = page.getAnnotCount();
            // Each annotation is offered to the UI manager; null entries and any it declines are
            // skipped.
            for (int i = 0; i < count; i++) {
                Annot annot = page.getAnnot(i);
                if (annot != null) {
                    if (viewCtrl.getUIExtensionsManager() != null && viewCtrl.getUIExtensionsManager().shouldViewCtrlDraw(annot)) {
                        render.renderAnnot(annot, matrix);
                    }
                }
            }

            int start = render.startRender(page, matrix, null);

            while (start == 1) {
                start = render.continueRender();
            }
        } finally {
            render.release();
        }
    }

}
