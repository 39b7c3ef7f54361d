/*
 * Geometry helpers for ink and eraser annotations on an OFD view. Some methods map between PDF
 * page coordinates and page-view or display coordinates through the view control, while others are
 * plain math on points and segments: bounding rects, point-to-line distance, segment intersection
 * and projection tests. linesToPaths turns each ink line of an eraser record into a smoothed
 * Android Path. setHiddenState and refreshAnnotBounds change or redraw an annotation, catching and
 * printing SDK failures instead of passing them on.
 */
package app.annot.geometry;

import app.common.AnnotHolder;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.uiextensions.DocumentManager;

import java.util.ArrayList;

public class AnnotGeometry
{
	/**
	 * Orders the two corners into a normalized rect, then grows each side by width + 2; p1
	 * (10,20), p2 (4,8), width 3 gives (4,8,10,20), then (-1,3,15,25).
	 */
	public RectF makeRectFromPoints(PointF p1, PointF p2, float width)
    {
        RectF r = new RectF();
        r.left = Math.min(p1.x, p2.x);
        r.top = Math.min(p1.y, p2.y);
        r.right = Math.max(p1.x, p2.x);
        r.bottom = Math.max(p1.y, p2.y);
        r.inset(-width - 2, -width - 2);
        return r;
    }

    public float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2, dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * An empty list gives an all-zero rect; top keeps the largest y and bottom the smallest, so
     * the result has top >= bottom.
     */
    public RectF boundsOfPoints(ArrayList<PointF> pts, float width) {
        if (pts.size() == 0)
            return new RectF(0, 0, 0, 0);
        RectF rectF = new RectF(pts.get(0).x, pts.get(0).y, pts.get(0).x, pts.get(0).y);
        for (int i = 0; i < pts.size(); i++) {
            rectF.left = Math.min(rectF.left, pts.get(i).x);
            rectF.top = Math.max(rectF.top, pts.get(i).y);
            rectF.right = Math.max(rectF.right, pts.get(i).x);
            rectF.bottom = Math.min(rectF.bottom, pts.get(i).y);
        }

        // The negative inset pushes left and right out by half the stroke width and moves top and
        // bottom by the same amount.
        rectF.inset(-width / 2.0f, -width / 2.0f);
        return rectF;
    }

    /**
     * Maps a pdfSize square through the viewer and takes the absolute width, since the converted
     * rect's edges may come out reversed.
     */
    public float pdfSizeToViewSize(OFDViewCtrl pdfViewer, int pageIndex, float pdfSize) {
        RectF rectF = new RectF(0, 0, pdfSize, pdfSize);
        pdfViewer.convertPdfRectToPageViewRect(rectF, rectF, pageIndex);
        return Math.abs(rectF.width());
    }

    public double pointToLineDistance(float px, float py, float x1, float y1, float x2, float y2) {
        double distance = 0;
        // Exact vertical and horizontal cases avoid dividing by zero in the slope; coincident
        // endpoints take the vertical branch and give the horizontal distance.
        if ((x1 == x2)) // vertical line
        {
            distance = Math.abs(px - x1);
        } else if ((y1 == y2)) // horizontal line
        {
            distance = Math.abs(py - y1);
        } else {
            // y=kx+b
            float A = (y2 - y1) / (x2 - x1);
            float B = y2 - A * x2;
            distance = Math.abs(A * px - py + B) / Math.sqrt(A * A + 1);
        }
        return distance;
    }

    public void refreshAnnotBounds(OFDViewCtrl pdfViewCtrl, int pageIndex, Annot annot, RectF annotBound) {
        try {
            // Insets by the border width, swaps top and bottom, then maps from PDF to page view to
            // display coordinates before invalidating only that area; a failure to read the border
            // skips the repaint.
            annotBound.inset(annot.getBorderInfo().getWidth(), annot.getBorderInfo().getWidth());
            float temp = annotBound.top;
            annotBound.top = annotBound.bottom;
            annotBound.bottom = temp;
            pdfViewCtrl.convertPdfRectToPageViewRect(annotBound, annotBound, pageIndex);
            pdfViewCtrl.convertPageViewRectToDisplayViewRect(annotBound, annotBound, pageIndex);
            pdfViewCtrl.invalidate(AppDmUtil.rectFToRect(annotBound));
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * State 0 sets bit 1 and keeps the rest. State 1 clears only bit 1 and keeps the rest. Any
     * other state changes nothing. The listener is still told the selection is now null, even
     * after a caught failure.
     */
    public void setHiddenState(OFDViewCtrl pdfViewCtrl, EraserToolHandler.AnnotRecord annotRecord, int state, AnnotHolder.SelectionListener listener) {
        if (state == 0) {
            // OFD documents toggle bit 1 directly on the ink, while other documents go through
            // DocumentManager, whose show call takes no record.
            if (pdfViewCtrl.getDoc().isOFD()) {
                try
                {
                    annotRecord.ink.setFlags(annotRecord.ink.getFlags() | 1L);
                } catch (OFDException e) {
                    e.printStackTrace();
                }
            } else {
                DocumentManager.getInstance().hideAnnot(annotRecord.ink);
            }
        } else if (state == 1) {
            if (pdfViewCtrl.getDoc().isOFD()) {
                try {
                    long flag = annotRecord.ink.getFlags() & ~1L;
                    annotRecord.ink.setFlags(flag);
                } catch (OFDException e) {
                    e.printStackTrace();
                }
            } else {
                DocumentManager.getInstance().showHiddenAnnots();
            }
        }

        if (listener != null) {
            listener.onSelectionChanged(null, true);
        }
    }

    public ArrayList<Path> linesToPaths(OFDViewCtrl pdfViewer, int pageIndex, EraserToolHandler.AnnotRecord annotRecord) {
        ArrayList<EraserToolHandler.InkLine> InkLines = annotRecord.inkLines;

        ArrayList<Path> paths = new ArrayList<Path>();
        PointF tempPoint = new PointF();
        float tempX = 0f, tempY = 0f;
        // tempPoint is reused for every conversion, so each point is copied into it before
        // convertPdfPtToPageViewPt overwrites it in place.
        for (int i = 0; i < InkLines.size(); i++) {
            ArrayList<PointF> points = InkLines.get(i).points;
            int size = points.size();
            if (size == 0) continue;
            else if (size == 1) // 若path中只有一个点，虚拟出另一个点，组成线段
            {
                Path path = new Path();
                tempPoint.set(points.get(0).x, points.get(0).y);
                pdfViewer.convertPdfPtToPageViewPt(tempPoint, tempPoint, pageIndex);
                path.moveTo(tempPoint.x, tempPoint.y);
                // A 0.1 tick gives a lone point a drawable segment.
                path.lineTo(tempPoint.x + 0.1f, tempPoint.y + 0.1f);
                paths.add(path);
            } else {
                Path path = new Path();
                for (int j = 0; j < size; j++) {
                    tempPoint.set(points.get(j).x, points.get(j).y);
                    pdfViewer.convertPdfPtToPageViewPt(tempPoint, tempPoint, pageIndex);
                    if (j == 0) {
                        path.moveTo(tempPoint.x, tempPoint.y);
                        tempX = tempPoint.x;
                        tempY = tempPoint.y;
                    } else {
                        // The previous point is the control and the midpoint the end, so A,B,C
                        // draws moveTo A, quadTo(A, mid AB), quadTo(B, mid BC), then lineTo C at
                        // the last point.
                        path.quadTo(tempX, tempY, (tempPoint.x + tempX) / 2, (tempPoint.y + tempY) / 2);
                        tempX = tempPoint.x;
                        tempY = tempPoint.y;
                        if (j == points.size() - 1) {
                            path.lineTo(tempPoint.x, tempPoint.y);
                        }
                    }
                }
                paths.add(path);
            }

        }
        return paths;
    }

    /**
     * Returns 0 when either segment has zero length or the lines are parallel (KO is 0), 1 when
     * the crossing lies on both segments, and -1 when the lines cross outside them; result is
     * written only when KO is nonzero.
     */
    public int intersectSegments(PointF p1, PointF p2, PointF p3, PointF p4, PointF result) {
        // a segment that collapses to a single point yields 0 without a result
        if (Math.abs(p2.y - p1.y) + Math.abs(p2.x - p1.x) + Math.abs(p4.y - p3.y) + Math.abs(p4.x - p3.x) == 0) {
            return 0;
        } else if (Math.abs(p2.y - p1.y) + Math.abs(p2.x - p1.x) == 0) {
            return 0;
        } else if (Math.abs(p4.y - p3.y) + Math.abs(p4.x - p3.x) == 0) {
            return 0;
        }

        // direction components of both segments, used to solve for the intersection of their lines
        float a1, b1, c1;
        float a0, c0;
        a1 = p2.y - p1.y;
        b1 = p3.x - p4.x;
        c1 = p2.x - p1.x;
        a0 = p3.y - p4.y;
        c0 = p3.x - p4.x;
        float KO = a1 * b1 - a0 * c1;
        if (KO != 0) {
            result.x = (c1 * b1 * (p3.y - p1.y) - p3.x * c1 * a0 + p1.x * a1 * b1) / KO;
            result.y = (a1 * a0 * (p3.x - p1.x) - p3.y * a1 * c0 + p1.y * c1 * a0) / (c1 * a0 - a1 * c0);
        } else {
            return 0;
        }
        // Each product is <= 0 only when the coordinate lies between that segment's endpoints,
        // ends included.
        if ((result.x - p1.x) * (result.x - p2.x) <= 0 && (result.x - p3.x) * (result.x - p4.x) <= 0 && (result.y - p1.y) * (result.y - p2.y) <= 0 && (result.y - p3.y) * (result.y - p4.y) <= 0) {
            return 1;
        } else {
            return -1;
        }

    }

    public boolean isProjectionOnSegment(float pX, float pY, float segStartX, float segStartY, float segEndX, float segEndY) {
        float vX = segEndX - segStartX;
        float vY = segEndY - segStartY;

        double dotproduct = (pX - segStartX) * vX + (pY - segStartY) * vY;
        double squaredLengthBA = vX * vX + vY * vY;
        // t is the projection's position along the segment, and strict bounds leave out the
        // endpoints; a zero-length segment makes t NaN or infinite, so the result is false.
        double t = dotproduct / squaredLengthBA;
        if(t > 0 && t < 1) {
            return true;
        }
        return false;
    }


}
