/*
 * Computes, draws and hit-tests the dashed selection frame and the eight control handles around an
 * annotation in page-view pixels, and turns handle drags into new rectangles. A touch is first
 * matched to a handle index by getHitControlPointIndex. Type 1 then resizes through that handle,
 * by getTransformMatrix or offsetByHandle, while type 0 moves the whole rect. getMoveOffset
 * returns the shift that keeps the affected edges a hit radius inside the page view. One lazily
 * created shared instance holds the density-scaled paints and the handle radius that the drawing
 * and hit-test methods read.
 */
package app.annot.frame.handle;

import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

public class AnnotFrameHelper {
    public static String TAG = "UIAnnotFrame";
    /**
     * Dashed, anti-aliased stroke paint for the frame; drawFrame overwrites its color and alpha on
     * every call.
     */
    public Paint framePaint = new Paint();
    /**
     * Shared by the fill and outline passes of each handle, so its color, alpha and style are
     * reset before every circle.
     */
    public Paint ctlPtPaint = new Paint();
    /**
     * Starts in dp and is multiplied by the screen density in the constructor, so it holds pixels
     * afterwards.
     */
    public float frameStrokeWidth = 1.0F;
    public float ctlPtStrokeWidth = 2.0F;
    /**
     * Handle radius in raw pixels; ctlPtDiameter is kept equal to twice this only through
     * setCtlPtRadius.
     */
    public int ctlPtRadius;
    public int ctlPtDiameter;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    public static volatile AnnotFrameHelper instance;

    /**
     * Returns null when the SDK throws, so callers must check. The rect from getRect is converted
     * in place by getBorderRect.
     */
    public static RectF getAnnotBoundsRect(OFDViewCtrl pdfViewCtrl, int pageIndex, Annot annot) {
        try {
            RectF rect = annot.getRect();
            return getBorderRect(pdfViewCtrl, pageIndex, rect, annot.getBorderInfo().getWidth());
        } catch (OFDException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mutates and returns pageViewRect itself: it goes in as PDF coordinates and comes out in
     * page-view pixels, grown on every side by half the border width plus the bbox space. Example:
     * a border mapping to 4 px with bbox space S grows each side by 2 + S.
     */
    public static RectF getBorderRect(final OFDViewCtrl pdfViewCtrl, final int pageIndex, final RectF pageViewRect, final float borderWidth) {
        pdfViewCtrl.convertPdfRectToPageViewRect(pageViewRect, pageViewRect, pageIndex);
        final float borderWidthOffset = -getPageViewLength(pdfViewCtrl, pageIndex, borderWidth) / 2.0f;
        pageViewRect.inset(borderWidthOffset - AppAnnotUtil.getAnnotBBoxSpace(), borderWidthOffset - AppAnnotUtil.getAnnotBBoxSpace());
        return pageViewRect;
    }

    /**
     * Maps a length by converting the square from the origin with that side and taking its width;
     * if the conversion reports failure the PDF length is returned unscaled.
     */
    public static float getPageViewLength(final OFDViewCtrl pdfViewCtrl, final int pageIndex, final float pdfLength) {
        final RectF rect = new RectF(0.0f, 0.0f, pdfLength, pdfLength);
        if (pdfViewCtrl.convertPdfRectToPageViewRect(rect, rect, pageIndex)) {
            return rect.width();
        }
        return pdfLength;
    }

    /**
     * Double-checked locking; only the application context is kept, and the context passed to any
     * later call is ignored.
     */
    public static AnnotFrameHelper getInstance(final Context context) {
        if (AnnotFrameHelper.instance == null) {
            synchronized (AnnotFrameHelper.class) {
                if (AnnotFrameHelper.instance == null) {
                    AnnotFrameHelper.instance = new AnnotFrameHelper(context.getApplicationContext());
                }
            }
        }
        return AnnotFrameHelper.instance;
    }

    public AnnotFrameHelper(final Context context) {
        // Pixels per dp; at a density of 3 the frame stroke becomes 3 px and the handle stroke 6
        // px. The radius of 12 below is not scaled.
        final float density = ScreenUtils.dpToPx(context, (float) 1);
        this.frameStrokeWidth *= density;
        this.ctlPtStrokeWidth *= density;
        this.setCtlPtRadius(12);
        this.framePaint.setPathEffect(AppAnnotUtil.getDashPathEffect());
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setAntiAlias(true);
        this.framePaint.setStrokeWidth(this.frameStrokeWidth);
        this.ctlPtPaint.setStrokeWidth(this.ctlPtStrokeWidth);
    }

    /**
     * Type 1 resizes through the handle; every other type is a plain translation by the drag.
     * operateEdits reaches getControlPoints as its unUniform flag.
     */
    public static Matrix getTransformMatrix(final RectF bounds, final int type, int handleIndex, final float dxInPageView, final float dyInPageView, final boolean operateEdits) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix = getResizeMatrix(bounds, handleIndex, dxInPageView, dyInPageView, operateEdits);
        } else {
            matrix.preTranslate(dxInPageView, dyInPageView);
        }
        return matrix;
    }

    // Scales around the control point opposite the dragged one.
    public static Matrix getResizeMatrix(final RectF original, final int idx, final float dxPageView, final float dyPageView, final boolean proRatio) {
        final Matrix matrix = new Matrix();
        final float[] controlCenterPointsPageView = getControlPoints(original, proRatio);
        final float dragPageX = controlCenterPointsPageView[idx * 2];
        final float dragPageY = controlCenterPointsPageView[idx * 2 + 1];
        float fixPageX = 0.0f;
        float fixPageY = 0.0f;
        // Index i and i + 4 are opposite in the clockwise layout: 0↔4, 1↔5, 2↔6, 3↔7. idx must be
        // 0 to 7, or the lookup above throws.
        if (idx < 4 && idx >= 0) {
            fixPageX = controlCenterPointsPageView[(idx + 4) * 2];
            fixPageY = controlCenterPointsPageView[(idx + 4) * 2 + 1];
        } else if (idx >= 4) {
            fixPageX = controlCenterPointsPageView[(idx - 4) * 2];
            fixPageY = controlCenterPointsPageView[(idx - 4) * 2 + 1];
        }
        // New distance from the fixed point over the old one; with drag x 100, fixed x 20 and dx
        // 40, xScale is (140 − 20) / 80 = 1.5. For a side handle, the dragged and fixed points
        // share one coordinate, so that ratio divides by zero and only the other axis is used.
        final float xScale = (dragPageX + dxPageView - fixPageX) / (dragPageX - fixPageX);
        final float yScale = (dragPageY + dyPageView - fixPageY) / (dragPageY - fixPageY);
        switch (idx) {
            case 0:
            case 2:
            case 4:
            case 6:
                // Corners scale both axes by the larger factor to keep the aspect ratio; xScale
                // 1.5 and yScale 1.2 give 1.5 on both. In the corner-only layout, indices 1, 3, 5
                // and 7 are corners too, yet they still scale a single axis below.
                if (xScale > yScale) {
                    matrix.postScale(xScale, xScale, fixPageX, fixPageY);
                    break;
                } else {
                    matrix.postScale(yScale, yScale, fixPageX, fixPageY);
                    break;
                }
            case 1:
            case 5: {
                matrix.postScale(1.0f, yScale, fixPageX, fixPageY);
                break;
            }
            case 3:
            case 7: {
                matrix.postScale(xScale, 1.0f, fixPageX, fixPageY);
                break;
            }
        }
        return matrix;
    }

    /**
     * The drag transform is applied in page view before the border and bbox inflation, so that
     * padding is not scaled. Returns null if the SDK throws.
     */
    public static RectF getTransformedAnnotRect(final OFDViewCtrl pdfViewCtrl, final int pageIndex, final Annot annot, final int type, final int idx, final float dxPageView, final float dyPageView, final boolean proRatio) {
        try {
            final RectF pvRect = annot.getRect();
            pdfViewCtrl.convertPdfRectToPageViewRect(pvRect, pvRect, pageIndex);
            getTransformMatrix(pvRect, type, idx, dxPageView, dyPageView, proRatio).mapRect(pvRect);
            final float borderWidthOffset = -getPageViewLength(pdfViewCtrl, pageIndex, annot.getBorderInfo().getWidth()) / 2.0f;
            pvRect.inset(borderWidthOffset - AppAnnotUtil.getAnnotBBoxSpace(), borderWidthOffset - AppAnnotUtil.getAnnotBBoxSpace());
            return pvRect;
        } catch (OFDException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mutates bounds: type 1 shifts only the edges tied to the handle, type 0 shifts the whole
     * rect, and any other type leaves it unchanged.
     */
    public static void offsetByHandle(final RectF bounds, final int type, final int idx, final PointF ptOffset) {
        switch (type) {
            case 1: {
                moveRectEdge(bounds, idx, ptOffset);
                break;
            }
            case 0: {
                bounds.offset(ptOffset.x, ptOffset.y);
                break;
            }
        }
    }

    public void drawFrame(final Canvas canvas, final RectF outerRect, final int color, final int alpha) {
        // setAlpha after setColor overrides the alpha channel that the color carried.
        this.framePaint.setColor(color);
        this.framePaint.setAlpha(alpha);
        canvas.drawRect(outerRect, this.framePaint);
    }

    public void drawControlPoints(final Canvas canvas, final RectF outerRect, final int color, final int alpha, final boolean operateEdits) {
        final float[] controlPoints = getControlPoints(outerRect, operateEdits);
        // Each handle gets an opaque white fill (−1 is 0xFFFFFFFF) and then an outline in the
        // requested color. In the corner-only layout every corner is painted twice.
        for (int i = 0; i < controlPoints.length; i += 2) {
            this.ctlPtPaint.setColor(-1);
            this.ctlPtPaint.setAlpha(255);
            this.ctlPtPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(controlPoints[i], controlPoints[i + 1], (float) this.ctlPtRadius, this.ctlPtPaint);
            this.ctlPtPaint.setColor(color);
            this.ctlPtPaint.setAlpha(alpha);
            this.ctlPtPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(controlPoints[i], controlPoints[i + 1], (float) this.ctlPtRadius, this.ctlPtPaint);
        }
    }

    /**
     * Returns the correction to add to the drag; it is zero for types other than 0 and 1.
     */
    public PointF getMoveOffset(final OFDViewCtrl pdfViewCtrl, final int pageIndex, final RectF pvRect, final int type, final int handleIndex) {
        final PointF result = new PointF();
        switch (type) {
            case 1: {
                result.set(this.getHandleClampOffset(pdfViewCtrl, pageIndex, pvRect, handleIndex));
                break;
            }
            case 0: {
                result.set(this.getRectClampOffset(pdfViewCtrl, pageIndex, pvRect));
                break;
            }
        }
        return result;
    }

    /**
     * Handle indices follow the eight-point layout of getControlPoints: corners move two edges,
     * sides one. The rect is not re-sorted afterwards, so left can end up greater than right.
     */
    public static void moveRectEdge(final RectF mRect, final int idx, final PointF ptOffset) {
        switch (idx) {
            case 0: {
                mRect.left += ptOffset.x;
                mRect.top += ptOffset.y;
                break;
            }
            case 1: {
                mRect.top += ptOffset.y;
                break;
            }
            case 2: {
                mRect.right += ptOffset.x;
                mRect.top += ptOffset.y;
                break;
            }
            case 3: {
                mRect.right += ptOffset.x;
                break;
            }
            case 4: {
                mRect.right += ptOffset.x;
                mRect.bottom += ptOffset.y;
                break;
            }
            case 5: {
                mRect.bottom += ptOffset.y;
                break;
            }
            case 6: {
                mRect.left += ptOffset.x;
                mRect.bottom += ptOffset.y;
                break;
            }
            case 7: {
                mRect.left += ptOffset.x;
                break;
            }
        }
    }

    // Eight control points as x,y pairs, clockwise from the top-left corner;
    // with unUniform only the corners are used, each one twice.
    public static float[] getControlPoints(final RectF pageViewRect, final boolean unUniform) {
        final float cr = pageViewRect.right;
        final float cl = pageViewRect.left;
        final float ct = pageViewRect.top;
        final float cb = pageViewRect.bottom;
        float[] ctlPoints = null;
        if (unUniform) {
            ctlPoints = new float[]{cl, ct, cl, ct, cr, ct, cr, ct, cr, cb, cr, cb, cl, cb, cl, cb};
        } else {
            // Corners plus edge midpoints; for (0,0,100,50) the pairs are (0,0) (50,0) (100,0)
            // (100,25) (100,50) (50,50) (0,50) (0,25).
            ctlPoints = new float[16];
            ctlPoints[0] = cl;
            ctlPoints[1] = ct;
            ctlPoints[2] = (cl + cr) / 2.0f;
            ctlPoints[3] = ct;
            ctlPoints[4] = cr;
            ctlPoints[5] = ct;
            ctlPoints[6] = cr;
            ctlPoints[7] = (ct + cb) / 2.0f;
            ctlPoints[8] = cr;
            ctlPoints[9] = cb;
            ctlPoints[10] = ctlPoints[2];
            ctlPoints[11] = cb;
            ctlPoints[12] = cl;
            ctlPoints[13] = cb;
            ctlPoints[14] = cl;
            ctlPoints[15] = ctlPoints[7];
        }
        return ctlPoints;
    }

    /**
     * Tests a square of half-side ctlPtDiameter around each handle in index order. The first match
     * wins, so on small rects with overlapping squares the lower index is returned. In the
     * corner-only layout only even indices can be returned. Returns −1 when nothing is hit.
     */
    public int getHitControlPointIndex(final RectF pageViewRect, final PointF pageViewPt, final boolean unUniform) {
        final float[] controlPoints = getControlPoints(pageViewRect, unUniform);
        final RectF hitRect = new RectF();
        for (int i = 0; i < controlPoints.length / 2; ++i) {
            hitRect.set(controlPoints[2 * i], controlPoints[2 * i + 1], controlPoints[2 * i], controlPoints[2 * i + 1]);
            hitRect.inset(-this.ctlPtDiameter, -this.ctlPtDiameter);
            if (hitRect.contains(pageViewPt.x, pageViewPt.y)) {
                return i;
            }
        }
        return -1;
    }

    public void setCtlPtRadius(final int ctlPtRadius) {
        LogUtil.d(AnnotFrameHelper.TAG, "setCtlPtRadius(int radius) is called!radius=" + ctlPtRadius + "px");
        this.ctlPtRadius = ctlPtRadius;
        // Shift left by one doubles the radius; the diameter serves as the hit tolerance.
        this.ctlPtDiameter = ctlPtRadius << 1;
    }

    public void drawFrameAndPoints(final Canvas canvas, final RectF outerRect, final int color, final int alpha, final boolean operateEdits) {
        this.drawFrame(canvas, outerRect, color, alpha);
        this.drawControlPoints(canvas, outerRect, color, alpha, operateEdits);
    }

    /**
     * Grows the rect by the hit radius so handles centred on its edges fall inside it.
     */
    public void inflateForHit(final RectF pageViewRect) {
        pageViewRect.inset(-this.getHitRadius(), -this.getHitRadius());
    }

    /**
     * Handle radius plus handle stroke width, in pixels.
     */
    public float getHitRadius() {
        return this.ctlPtStrokeWidth + this.ctlPtRadius;
    }

    /**
     * For the edges the handle moves, returns how far to shift them so they sit at least the hit
     * radius inside the page view, whose origin is 0,0. Example: border 14 and left 5 give x 9;
     * right at width − 3 gives x −11. Components already inside stay 0.
     */
    public final PointF getHandleClampOffset(final OFDViewCtrl pdfViewCtrl, final int pageIndex, final RectF mRect, final int idx) {
        final PointF ptOffset = new PointF();
        final float border = this.getHitRadius();
        switch (idx) {
            case 0: {
                if (mRect.left < border) {
                    ptOffset.x = border - mRect.left;
                }
                if (mRect.top < border) {
                    ptOffset.y = border - mRect.top;
                    break;
                }
                break;
            }
            case 1: {
                if (mRect.top < border) {
                    ptOffset.y = border - mRect.top;
                    break;
                }
                break;
            }
            case 2: {
                if (mRect.right > pdfViewCtrl.getPageViewWidth(pageIndex) - border) {
                    ptOffset.x = pdfViewCtrl.getPageViewWidth(pageIndex) - mRect.right - border;
                }
                if (mRect.top < border) {
                    ptOffset.y = border - mRect.top;
                    break;
                }
                break;
            }
            case 3: {
                if (mRect.right > pdfViewCtrl.getPageViewWidth(pageIndex) - border) {
                    ptOffset.x = pdfViewCtrl.getPageViewWidth(pageIndex) - mRect.right - border;
                    break;
                }
                break;
            }
            case 4: {
                if (mRect.right > pdfViewCtrl.getPageViewWidth(pageIndex) - border) {
                    ptOffset.x = pdfViewCtrl.getPageViewWidth(pageIndex) - mRect.right - border;
                }
                if (mRect.bottom > pdfViewCtrl.getPageViewHeight(pageIndex) - border) {
                    ptOffset.y = pdfViewCtrl.getPageViewHeight(pageIndex) - mRect.bottom - border;
                    break;
                }
                break;
            }
            case 5: {
                if (mRect.bottom > pdfViewCtrl.getPageViewHeight(pageIndex) - border) {
                    ptOffset.y = pdfViewCtrl.getPageViewHeight(pageIndex) - mRect.bottom - border;
                    break;
                }
                break;
            }
            case 6: {
                if (mRect.left < border) {
                    ptOffset.x = border - mRect.left;
                }
                if (mRect.bottom > pdfViewCtrl.getPageViewHeight(pageIndex) - border) {
                    ptOffset.y = pdfViewCtrl.getPageViewHeight(pageIndex) - mRect.bottom - border;
                    break;
                }
                break;
            }
            case 7: {
                if (mRect.left < border) {
                    ptOffset.x = border - mRect.left;
                    break;
                }
                break;
            }
        }
        return ptOffset;
    }

    public final PointF getRectClampOffset(final OFDViewCtrl pdfViewCtrl, final int pageIndex, final RectF mRect) {
        final PointF ptOffset = new PointF();
        final float border = this.getHitRadius();
        // The right and bottom checks run after left and top and overwrite them, so when the rect
        // cannot fit, the far edges win.
        if (mRect.left < border) {
            ptOffset.x = border - mRect.left;
        }
        if (mRect.top < border) {
            ptOffset.y = border - mRect.top;
        }
        if (mRect.right > pdfViewCtrl.getPageViewWidth(pageIndex) - border) {
            ptOffset.x = pdfViewCtrl.getPageViewWidth(pageIndex) - mRect.right - border;
        }
        if (mRect.bottom > pdfViewCtrl.getPageViewHeight(pageIndex) - border) {
            ptOffset.y = pdfViewCtrl.getPageViewHeight(pageIndex) - mRect.bottom - border;
        }
        return ptOffset;
    }

    /**
     * Converts the square with side pvLength from PDF to page view and divides its width by the
     * page scale. If the conversion reports failure, pvLength is returned as is.
     */
    public static float getPdfLength(final OFDViewCtrl pdfViewCtrl, final int pageIndex, final float pvLength) {
        final float scale = pdfViewCtrl.getPageScale(pageIndex);
        final RectF rectF = new RectF(0.0f, 0.0f, pvLength, pvLength);
        if (pdfViewCtrl.convertPdfRectToPageViewRect(rectF, rectF, pageIndex)) {
            return rectF.width() / scale;
        }
        return pvLength;
    }
}
