package app.ui.keyboard;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.FreeText;

/**
 * Geometry of a callout (page view space): the three-point line from the anchor through the knee
 * to the text box, its bounds, the arrow at the anchor, resizing the box by a handle and finding
 * the handle under a point. Box handles are numbered clockwise from the top left corner (0 top
 * left, 1 top, 2 top right, 3 right, 4 bottom right, 5 bottom, 6 bottom left, 7 left); 8 is the
 * anchor, 9 the knee, 11 the box's centre (moves all).
 */
public class CalloutGeometry {
    /** The knee's distance from the box (PDF units). */
    public static final float KNEE_LENGTH = 30;
    /** The touch radius of a handle (PDF units). */
    public static final float HANDLE_RADIUS = 8;

    /**
     * A length of PDF space in page view units.
     */
    public static float toPageViewSize(OFDViewCtrl viewCtrl, int pageIndex, float size) {
        RectF rect = new RectF(0, 0, size, size);
        viewCtrl.convertPdfRectToPageViewRect(rect, rect, pageIndex);
        return Math.abs(rect.width());
    }

    /**
     * Joins the line to the side of the box that faces the anchor: the end point at that side's
     * middle and the knee KNEE_LENGTH outside it.
     */
    public static void adjustCalloutLine(OFDViewCtrl viewCtrl, int pageIndex, RectF box, PointF anchor, PointF knee, PointF end) {
        float knee30 = toPageViewSize(viewCtrl, pageIndex, KNEE_LENGTH);
        float cx = (box.left + box.right) / 2f;
        float cy = (box.top + box.bottom) / 2f;
        if (anchor.x < box.left) {
            end.set(box.left, cy);
            knee.set(box.left - knee30, cy);
        } else if (anchor.x > box.right) {
            end.set(box.right, cy);
            knee.set(box.right + knee30, cy);
        } else if (anchor.y < box.top) {
            end.set(cx, box.top);
            knee.set(cx, box.top - knee30);
        } else {
            end.set(cx, box.bottom);
            knee.set(cx, box.bottom + knee30);
        }
    }

    public static RectF calculateLineBounds(float x1, float y1, float x2, float y2, float x3, float y3) {
        return new RectF(Math.min(x1, Math.min(x2, x3)), Math.min(y1, Math.min(y2, y3)),
                Math.max(x1, Math.max(x2, x3)), Math.max(y1, Math.max(y2, y3)));
    }

    /**
     * The matrix that stretches the box when the handle is dragged by (dx, dy); the opposite side
     * or corner stays where it is.
     */
    public static Matrix calculateScaleMatrix(int handle, RectF box, float dx, float dy) {
        RectF to = new RectF(box);
        switch (handle) {
            case 0: to.left += dx; to.top += dy; break;
            case 1: to.top += dy; break;
            case 2: to.right += dx; to.top += dy; break;
            case 3: to.right += dx; break;
            case 4: to.right += dx; to.bottom += dy; break;
            case 5: to.bottom += dy; break;
            case 6: to.left += dx; to.bottom += dy; break;
            case 7: to.left += dx; break;
            default: break;
        }
        to.sort();
        Matrix matrix = new Matrix();
        if (box.width() > 0 && box.height() > 0) {
            matrix.setRectToRect(box, to, Matrix.ScaleToFit.FILL);
        }
        return matrix;
    }

    /**
     * How far the handle's circle reaches out of the box on each axis (page view units).
     */
    public static PointF calculateAdjustOffset(int handle, OFDViewCtrl viewCtrl, RectF box, float handleRadius) {
        float x = (handle == 0 || handle == 6 || handle == 7) ? -handleRadius : ((handle == 2 || handle == 3 || handle == 4) ? handleRadius : 0);
        float y = (handle == 0 || handle == 1 || handle == 2) ? -handleRadius : ((handle == 4 || handle == 5 || handle == 6) ? handleRadius : 0);
        return new PointF(x, y);
    }

    /**
     * An open arrow head at (toX, toY) pointing along the line from (fromX, fromY).
     */
    public static Path createArrowPath(OFDViewCtrl viewCtrl, int pageIndex, float fromX, float fromY, float toX, float toY) {
        float length = toPageViewSize(viewCtrl, pageIndex, 6);
        double angle = Math.atan2(toY - fromY, toX - fromX);
        Path path = new Path();
        path.moveTo((float) (toX - length * Math.cos(angle - Math.PI / 6)), (float) (toY - length * Math.sin(angle - Math.PI / 6)));
        path.lineTo(toX, toY);
        path.lineTo((float) (toX - length * Math.cos(angle + Math.PI / 6)), (float) (toY - length * Math.sin(angle + Math.PI / 6)));
        return path;
    }

    /**
     * The handle of the callout under the point (page view), or -1.
     */
    public static int hitTest(OFDViewCtrl viewCtrl, int pageIndex, Annot annot, float x, float y) {
        try {
            FreeText freeText = (FreeText) annot;
            float radius = toPageViewSize(viewCtrl, pageIndex, HANDLE_RADIUS);
            RectF box = freeText.getInnerRect();
            viewCtrl.convertPdfRectToPageViewRect(box, box, pageIndex);
            box.sort();
            if (freeText.getCalloutLinePointCount() == 3) {
                PointF anchor = freeText.getCalloutLinePoint(0);
                viewCtrl.convertPdfPtToPageViewPt(anchor, anchor, pageIndex);
                if (near(anchor.x, anchor.y, x, y, radius)) {
                    return 8;
                }
                PointF knee = freeText.getCalloutLinePoint(1);
                viewCtrl.convertPdfPtToPageViewPt(knee, knee, pageIndex);
                if (near(knee.x, knee.y, x, y, radius)) {
                    return 9;
                }
            }
            float[][] handles = {{box.left, box.top}, {box.centerX(), box.top}, {box.right, box.top}, {box.right, box.centerY()},
                    {box.right, box.bottom}, {box.centerX(), box.bottom}, {box.left, box.bottom}, {box.left, box.centerY()}};
            for (int i = 0; i < handles.length; i++) {
                if (near(handles[i][0], handles[i][1], x, y, radius)) {
                    return i;
                }
            }
            if (near(box.centerX(), box.centerY(), x, y, radius)) {
                return 11;
            }
        } catch (OFDException e) {
            return -1;
        }
        return -1;
    }

    public static boolean near(float hx, float hy, float x, float y, float radius) {
        return Math.abs(hx - x) <= radius && Math.abs(hy - y) <= radius;
    }
}
