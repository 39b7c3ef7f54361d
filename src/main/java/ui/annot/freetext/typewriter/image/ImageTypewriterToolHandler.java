/*
 * Extends the typewriter tool handler so that a typed annotation also carries a picture whose size
 * is given in page-view pixels through setSignPic. createAnnot widens the view rectangle by that
 * size, shifts it back inside the page, converts it to PDF coordinates and attaches the image path
 * with its PDF-space size. renderAndNotify draws the text and the picture onto an offscreen
 * page-sized bitmap, crops it to the annotation's view rectangle and passes the crop to the module
 * callback. The width checks pass the picture width converted to PDF units, so text layout makes
 * room for it. setSignPic must run before createAnnot for the picture to be included, and
 * clearDate resets it.
 */
package ui.annot.freetext.typewriter.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Composite;
import com.mivabex.sdk.utils.BitmapUtils;
import com.mivabex.uiextensions.annots.freetext.TypeWriterCallback;
import com.mivabex.uiextensions.annots.freetext.typeWriterImg.TypeWriterImageModule;

import ui.annot.freetext.typewriter.handler.TypewriterToolHandler;

/**
 * Image typewriter tool handler.
 */
public class ImageTypewriterToolHandler extends TypewriterToolHandler {
    /**
     * Picture size in page-view pixels; both stay 0 until setSignPic is called and return to 0 in
     * clearDate.
     */
    public float signPicShowWidth;
    public float signPicShowHeight;
    public String signPicPath;

    public ImageTypewriterToolHandler(Context context, OFDViewCtrl pdfViewCtrl, TypeWriterImageModule module, ViewGroup parent) {
        super(context, pdfViewCtrl,module,parent);
    }

    /**
     * Converts a view-space rectangle of the picture size to PDF space and truncates its width to
     * an int, so a picture 150.7 units wide in PDF space yields 150.
     */
    public final int getPdfSignWidth() {
        RectF rectF = new RectF(0, 0, signPicShowWidth, signPicShowHeight);
        pdfViewCtrl.convertPageViewRectToPdfRect(rectF, rectF, viewPageIndex);
        return (int) rectF.width();
    }

    /**
     * Only stores the values; nothing is redrawn until the next create or render call.
     */
    public void setSignPic(String signPicPath, float signWidth, float signHeight) {
        LogUtil.d("jucf", "signPicPath==" + signPicPath + ",signPicShowWidth=" + signWidth + ",signPicShowHeight=" + signHeight);
        this.signPicPath = signPicPath;
        this.signPicShowWidth = signWidth;
        this.signPicShowHeight = signHeight;
    }

    @Override
    public Annot createAnnot(PDFPage page, RectF pageViewRect) throws OFDException {
        LogUtil.d("image TypewriterToolHandler", "mCreateIndex==" + pageIndex);
        // Without a picture path, the rectangle is converted unchanged.
        if (!TextUtils.isEmpty(signPicPath)) {
            float pvWidth, pvHeight;
            if (pdfViewCtrl.isPageVisible(pageIndex)) {
                pvWidth = pdfViewCtrl.getPageViewWidth(pageIndex);
                pvHeight = pdfViewCtrl.getPageViewHeight(pageIndex);
            } else {
                RectF pageViewSize = pdfViewCtrl.getPageViewSize(pageIndex);
                pvWidth = pageViewSize.width();
                pvHeight = pageViewSize.height();
            }
            // Grows the rectangle right and down by the picture size, then slides it back so it
            // ends at the page edge. For example, with a page view 1000 wide, right edge 900 and
            // picture width 200, right becomes 1100 and the offset of -100 moves both edges,
            // leaving right at 1000.
            pageViewRect.right += signPicShowWidth;
            pageViewRect.bottom += signPicShowHeight;

            if (pageViewRect.right > pvWidth) {
                pageViewRect.offset(pvWidth - pageViewRect.right, 0);
            }
            if (pageViewRect.bottom > pvHeight) {
                pageViewRect.offset(0, pvHeight - pageViewRect.bottom);
            }
        }

        LogUtil.d("image TypewriterToolHandler", "pageViewRect==" + pageViewRect);
        RectF pdfRectF = new RectF();
        pdfViewCtrl.convertPageViewRectToPdfRect(pageViewRect, pdfRectF, pageIndex);
        LogUtil.d("image TypewriterToolHandler2", "pdfRectF==" + pdfRectF);
        // The created annotation is cast to Composite, so the type code passed here must produce
        // that kind of annotation.
        Annot annot = page.addAnnot(27, pdfRectF);
        LogUtil.d("jucf", "signPicPath==" + signPicPath);
        Composite imageFreeText = (Composite) annot;
        RectF pdfSignRectF = new RectF(0, 0, signPicShowWidth, signPicShowHeight);
        // The picture size is converted separately, and the absolute height is used because a
        // PDF-space height can come out negative.
        pdfViewCtrl.convertPageViewRectToPdfRect(pdfSignRectF, pdfSignRectF, pageIndex);

        if (!TextUtils.isEmpty(signPicPath)) {
            imageFreeText.setImagePath(signPicPath, pdfSignRectF.width(), Math.abs(pdfSignRectF.height()));
        }
        return annot;
    }

    @Override
    public void renderAndNotify(String identifier, Annot annot) throws OFDException {
        final TypeWriterCallback callback = typewriterModule.getCallback();
        if (callback != null) {
            Bitmap bitmap;
            if (pdfViewCtrl.isPageVisible(pageIndex)) {
                bitmap = Bitmap.createBitmap(pdfViewCtrl.getPageViewWidth(pageIndex), pdfViewCtrl.getPageViewHeight(pageIndex), Bitmap.Config.ARGB_4444);
            } else {
                RectF rectF = pdfViewCtrl.getPageViewSize(pageIndex);
                bitmap = Bitmap.createBitmap((int) rectF.width(), (int) rectF.height(), Bitmap.Config.ARGB_4444);
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            RectF pdfRectF = new RectF(annot.getRect());
            pdfViewCtrl.convertPdfRectToPageViewRect(pdfRectF, pdfRectF, pageIndex);
            // The text is laid out from the annotation's top-left corner in view pixels, so the
            // drawing lines up with the crop taken below.
            textEditor.setContent(pageIndex,identifier,false);
            textEditor.setStartPoint(new PointF(pdfRectF.left, pdfRectF.top));
            textEditor.relayout();
            textEditor.drawText(canvas);
            RectF rectFSign = new RectF(0, 0, signPicShowWidth, signPicShowHeight);
            if (!TextUtils.isEmpty(signPicPath)) {
                // Places the picture in the bottom-right corner of the annotation rectangle,
                // matching the space createAnnot added on the right and bottom.
                RectF mulrt = new RectF(pdfRectF.right - rectFSign.width(), pdfRectF.bottom - rectFSign.height(), pdfRectF.right, pdfRectF.bottom);

                Bitmap bitmap1 = BitmapUtils.readBitmapFromSDcard(signPicPath);
                canvas.drawBitmap(bitmap1, null, mulrt, textEditor.getPaint());
                // The decoded picture is needed only for this single draw, so it is released
                // straight away.
                bitmap1.recycle();
            }
            canvas.restore();
            // Clamps the crop origin to the bitmap. When the top is above the page, the height
            // becomes the bottom edge, so only the visible part is taken. For example, top -30 and
            // bottom 120 give y 0 and height 120.
            int bitmapX = (int) pdfRectF.left < 0 ? 0 : (int) pdfRectF.left;
            int bitmapY = (int) pdfRectF.top < 0 ? 0 : (int) pdfRectF.top;
            int bitmapWidth = Math.abs((int) pdfRectF.width());
            int bitmapHeight = (int) pdfRectF.top < 0 ? ((int) pdfRectF.bottom) : (int) pdfRectF.height();
            // Keeps the crop size from exceeding the page bitmap.
            if (bitmapWidth > bitmap.getWidth()) {
                bitmapWidth = bitmap.getWidth();
            }
            if (bitmapHeight > bitmap.getHeight()) {
                bitmapHeight = bitmap.getHeight();
            }
            Bitmap imgBitmap = Bitmap.createBitmap(bitmap, bitmapX, bitmapY, bitmapWidth, bitmapHeight, null, false);
            bitmap.recycle();
            if (callback != null) {
                callback.onTextChanged(identifier, handling, imgBitmap);
            }
        }
    }

    @Override
    public boolean canCommit(String contents) {
        // Validity is judged against the picture's PDF width, so the text limit accounts for the
        // picture.
        return textEditor.isContentValid(getPdfSignWidth(), viewPageIndex, contents);
    }

    @Override
    public void setPageIndex(int index, String contents, PointF contentPoi) throws OFDException {
        // pageIndex already holds the new value while the base handler runs.
        pageIndex = index;
        super.setPageIndex(index, contents, contentPoi);
    }

    @Override
    public void clearDate() {
        // Clears the picture state before the base handler resets its own state, so the next
        // annotation starts without a picture.
        signPicPath = null;
        signPicShowWidth = 0;
        signPicShowHeight = 0;
        super.clearDate();
    }

    @Override
    public boolean fitsWidth(float textWidth) {
        // Applies the same picture-width allowance as canCommit when checking whether a text width
        // fits.
        return textEditor.fitsWidth(getPdfSignWidth(), viewPageIndex, textWidth);
    }

    @Override
    public boolean canDraw() {
        return textEditor.canDraw(startPoint, viewPageIndex, fontSize, getPdfSignWidth());
    }

    @Override
    public String getModuleName() {
        return "ImageFreeTextTypewriter";
    }

    @Override
    public String getType() {
        return "Typewriter Image Tool";
    }
}
