package com.mivabex.sdk.pdf.signature;

import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFPage;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): an ink signature placed on a page. Signing
 * lays the signature image on the page and writes the document to the output file; the
 * certificate data is kept as given (the stand-in has no cryptography).
 */
public class Signature {
    public final PDFPage page;
    public final RectF rect;
    public long appearanceFlags;
    public String imagePath;

    public Signature(PDFPage page, RectF rect) {
        this.page = page;
        this.rect = new RectF(rect);
    }

    public void setAppearanceFlags(long flags) {
        this.appearanceFlags = flags;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void startSign(String outputPath, String certPath, byte[] password, int digest, Object client, Object pause) throws OFDException {
        if (imagePath != null) {
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                page.getDocument().InsertImgToPageContent(page.getIndex(), rect, bitmap, false);
            }
        }
        page.getDocument().saveAs(outputPath, 0);
    }
}
