package com.mivabex.sdk.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.AnnotData;
import com.mivabex.sdk.pdf.annots.QuadPoints;
import com.mivabex.sdk.pdf.form.FormData;

import org.json.JSONObject;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): the page renderer. It draws pages plain:
 * the page white, its text runs in black, its images, and annotations as simple shapes in their
 * colour (rectangle, ellipse, line, ink strokes, text markup bars, stamp images, note boxes),
 * filled form fields and placed seals.
 */
public class Renderer {
    public final Bitmap bitmap;
    public final Canvas canvas;
    public int colorMode;
    public int backColor = Color.WHITE;
    public int textColor = Color.BLACK;
    public int renderContent;

    private Renderer(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
    }

    public static Renderer create(Bitmap bitmap) throws OFDException {
        if (bitmap == null || !bitmap.isMutable()) {
            throw new OFDException(OFDException.e_errParameter);
        }
        return new Renderer(bitmap);
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public void setMappingModeColors(int backColor, int textColor) {
        this.backColor = backColor;
        this.textColor = textColor;
    }

    public void setRenderContent(int renderContent) {
        this.renderContent = renderContent;
    }

    /**
     * Draws the page in one go: answers 2 (done). The page is drawn in page space through the
     * matrix, so a turned page is drawn turned.
     */
    public int startRender(PDFPage page, Matrix matrix, Object pause) {
        DocContent.Page p = page.content;
        canvas.save();
        canvas.concat(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setColor(colorMode == 0 ? Color.WHITE : backColor);
        canvas.drawRect(0, 0, p.width, p.height, paint);
        for (int i = 0; i < p.images.size(); i++) {
            Bitmap image = BitmapFactory.decodeByteArray(p.images.get(i), 0, p.images.get(i).length);
            if (image != null) {
                RectF r = enterBox(p.imageRects.get(i));
                canvas.drawBitmap(image, null, r, paint);
                canvas.restore();
            }
        }
        paint.setColor(colorMode == 0 ? Color.BLACK : textColor);
        paint.setTypeface(Typeface.MONOSPACE);
        for (int i = 0; i < p.texts.size(); i++) {
            drawRun(p.texts.get(i), enterBox(p.textRects.get(i)), paint);
            canvas.restore();
        }
        canvas.restore();
        drawForm(page, matrix);
        drawSeals(page, matrix);
        return 2;
    }

    /**
     * Makes the box of page space (y upwards) the canvas's upright space from its top left corner
     * (a save the caller restores); answers the box there.
     */
    private RectF enterBox(RectF box) {
        canvas.save();
        canvas.translate(box.left, Math.max(box.top, box.bottom));
        canvas.scale(1, -1);
        return new RectF(0, 0, box.width(), Math.abs(box.top - box.bottom));
    }

    /**
     * Draws the run across its box: as high as the box, each character centred in its equal
     * share of the box's width, where selection, markup and search take it to be.
     */
    private void drawRun(String text, RectF box, Paint paint) {
        if (text.isEmpty() || box.height() <= 0) {
            return;
        }
        paint.setTextSize(box.height());
        paint.setTextScaleX(1f);
        float natural = paint.measureText(text);
        paint.setTextScaleX(natural > 0 ? box.width() / natural : 1f);
        float share = box.width() / text.length();
        for (int k = 0; k < text.length(); k++) {
            float advance = paint.measureText(text, k, k + 1);
            canvas.drawText(text, k, k + 1, share * k + (share - advance) / 2, box.height() * 0.8f, paint);
        }
    }

    public int continueRender() {
        return 2;
    }

    public void renderAnnot(Annot annot, Matrix matrix) throws OFDException {
        AnnotData a = HandleTable.get(Annot.getCPtr(annot));
        if (a == null || !a.alive) {
            return;
        }
        RectF r = new RectF(a.rect);
        matrix.mapRect(r);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor((int) a.borderColor);
        paint.setAlpha((int) (Math.max(0f, Math.min(1f, a.opacity)) * 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, a.borderWidth));
        switch (a.type) {
            case 2:
                // a link has no appearance of its own
                break;
            case 5:
                canvas.drawRect(r, paint);
                break;
            case 6:
                canvas.drawOval(r, paint);
                break;
            case 4:
                canvas.drawLine(r.left, r.top, r.right, r.bottom, paint);
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                for (QuadPoints q : a.quadPoints) {
                    RectF qr = new RectF(Math.min(q.first.x, q.fourth.x), Math.max(q.first.y, q.fourth.y), Math.max(q.first.x, q.fourth.x), Math.min(q.first.y, q.fourth.y));
                    matrix.mapRect(qr);
                    if (a.type == 9) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAlpha(96);
                        canvas.drawRect(qr, paint);
                    } else {
                        float y = a.type == 12 ? qr.centerY() : qr.bottom;
                        canvas.drawLine(qr.left, y, qr.right, y, paint);
                    }
                }
                break;
            case 15:
                drawInk(a.inkList, matrix, paint);
                break;
            case 13:
            case 16:
            case 27:
                if (!a.images.isEmpty()) {
                    Bitmap image = BitmapFactory.decodeByteArray(a.images.get(0), 0, a.images.get(0).length);
                    if (image != null) {
                        canvas.drawBitmap(image, null, r, paint);
                        break;
                    }
                }
                canvas.drawRect(r, paint);
                break;
            case 3:
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(Math.max(8f, r.height() / 2));
                canvas.drawText(a.content == null ? "" : a.content, r.left, r.centerY(), paint);
                break;
            default:
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(r, paint);
                break;
        }
    }

    private void drawInk(PDFPath path, Matrix matrix, Paint paint) throws OFDException {
        if (path == null) {
            return;
        }
        Path line = new Path();
        float[] pt = new float[2];
        for (int i = 0; i < path.getPointCount(); i++) {
            PointF p = path.getPoint(i);
            pt[0] = p.x;
            pt[1] = p.y;
            matrix.mapPoints(pt);
            if (path.getPointType(i) == 1 || i == 0) {
                line.moveTo(pt[0], pt[1]);
            } else {
                line.lineTo(pt[0], pt[1]);
            }
        }
        canvas.drawPath(line, paint);
    }

    /**
     * Draws the filled form fields of the page in their boxes: a filled picture, else the value's
     * text on one line.
     */
    private void drawForm(PDFPage page, Matrix matrix) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorMode == 0 ? Color.BLACK : textColor);
        for (long handle : page.content.form.fields) {
            FormData field = HandleTable.get(handle);
            if (!field.visible || field.value == null || field.value.isEmpty()) {
                continue;
            }
            RectF r = new RectF(field.rect);
            matrix.mapRect(r);
            Bitmap picture = field.object != null && field.object.getmImagePath() != null ? BitmapFactory.decodeFile(field.object.getmImagePath()) : null;
            if (picture != null) {
                canvas.drawBitmap(picture, null, r, paint);
                continue;
            }
            paint.setTextSize(r.height() * 0.7f);
            paint.setTextSize(Math.min(r.height() * 0.7f, paint.getTextSize() * r.width() / Math.max(1f, paint.measureText(field.value))));
            canvas.drawText(field.value, r.left, r.centerY() + paint.getTextSize() * 0.35f, paint);
        }
    }

    /** The seal picture, decoded once rather than on each page drawn. */
    private static Bitmap sealBitmap;

    /**
     * Draws each seal placed on the page: its picture, centred where it was placed (millimetres from
     * the page's top left corner, as the seal engine takes them, y from the page's height as shown
     * when the seal was placed, which is what the reader's seal tool measured it from) at its size,
     * so it turns with its page.
     */
    private void drawSeals(PDFPage page, Matrix matrix) {
        for (JSONObject seal : page.doc.seals) {
            if (seal.optInt("page") != page.index) {
                continue;
            }
            if (sealBitmap == null) {
                byte[] png = PDFDoc.sealPicture();
                sealBitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
            }
            float half = PDFDoc.SEAL_SIZE_MM / DocContent.MM_PER_PT / 2;
            PointF at = PDFDoc.sealPoint(seal, page);
            RectF r = new RectF(at.x - half, at.y + half, at.x + half, at.y - half);
            matrix.mapRect(r);
            canvas.drawBitmap(sealBitmap, null, r, null);
        }
    }

    public void release() {
    }
}
