/*
 * Turns an ink annotation's stored point list into Android Path objects in page-view coordinates
 * for drawing, one Path per stroke. Points between a stroke's ends are joined by quadratic curves
 * through the midpoints of successive points, which smooths the line. getInkPaths only delegates
 * to buildInkPaths. clampToPage keeps a view point inside the page's view bounds. A missing ink
 * list or an SDK exception gives null, and an empty point list gives an empty list.
 */
package app.ink.render;

import android.graphics.Path;
import android.graphics.PointF;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.pdf.annots.Ink;

import java.util.ArrayList;

public class InkPathUtil {
    public long getMode()
    {
        return 7L;
    }

    public static ArrayList<Path> getInkPaths(OFDViewCtrl pdfViewCtrl, int pageIndex, Ink ink)
    {
        return buildInkPaths(pdfViewCtrl, pageIndex, ink);
    }

    /**
     * Changes the point in place and returns nothing. For example, (-5, 900) on a page view 600
     * wide and 800 high becomes (0, 800).
     */
    public static void clampToPage(OFDViewCtrl pdfViewCtrl, int pageIndex, PointF point)
    {
        point.x = Math.max(point.x, 0.0f);
        point.y = Math.max(point.y, 0.0f);
        point.x = Math.min(point.x, pdfViewCtrl.getPageViewWidth(pageIndex));
        point.y = Math.min(point.y, pdfViewCtrl.getPageViewHeight(pageIndex));
    }

    public static ArrayList<Path> buildInkPaths(OFDViewCtrl pdfViewCtrl, int pageIndex, Ink ink) {
        try {
            PDFPath pdfPath = ink.getInkList();
            if (pdfPath == null)  return null;
            ArrayList<Path> paths = new ArrayList<Path>();
            Path path = null;
            float mx = 0, my = 0;
            // One PointF is reused for every point, which works because Path methods copy the
            // float values they are given.
            PointF pageViewPt = new PointF();
            int ptCount = pdfPath.getPointCount();
            // A lone point becomes a 0.1-unit diagonal segment, so a dot still has a length that
            // can be drawn.
            if (ptCount == 1) {
                path = new Path();
                pageViewPt.set(pdfPath.getPoint(0).x, pdfPath.getPoint(0).y);
                pdfViewCtrl.convertPdfPtToPageViewPt(pageViewPt, pageViewPt, pageIndex);
                path.moveTo(pageViewPt.x, pageViewPt.y);
                path.lineTo(pageViewPt.x + 0.1f, pageViewPt.y + 0.1f);
                paths.add(path);
            } else {
                for (int i = 0, size = ptCount; i < size; i++) {
                    pageViewPt.set(pdfPath.getPoint(i).x, pdfPath.getPoint(i).y);
                    pdfViewCtrl.convertPdfPtToPageViewPt(pageViewPt, pageViewPt, pageIndex);
                    // point type 1 starts a new stroke
                    if (pdfPath.getPointType(i) == 1) {
                        path = new Path();
                        path.moveTo(pageViewPt.x, pageViewPt.y);
                        mx = pageViewPt.x;
                        my = pageViewPt.y;
                        // A stroke that is only this point is finished here with the same tiny
                        // segment, because the branch below never runs for it.
                        if (i == size - 1 || pdfPath.getPointType(i + 1) == 1) {
                            path.lineTo(pageViewPt.x + 0.1f, pageViewPt.y + 0.1f);
                            paths.add(path);
                        }
                    } else {
                        // The previous point is the control and the midpoint is the end. For
                        // example, previous (0, 0) and current (10, 4) curve to (5, 2).
                        path.quadTo(mx, my, (mx + pageViewPt.x) / 2, (my + pageViewPt.y) / 2);
                        mx = pageViewPt.x;
                        my = pageViewPt.y;
                        // At a stroke's last point the curve has only reached a midpoint, so a
                        // straight line finishes it at the real point before the Path is added.
                        if (i == size - 1 || ((i + 1) < size && pdfPath.getPointType(i + 1) == 1)) {
                            path.lineTo(pageViewPt.x, pageViewPt.y);
                            paths.add(path);
                        }
                    }
                }
            }
            return paths;
        } catch (OFDException e) {
            return null;
        }
    }
}
