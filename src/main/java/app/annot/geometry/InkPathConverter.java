/*
 * Converts ink between PDF data and Android drawing paths and keeps points in page bounds.
 * buildInkPaths walks the ink list's points, starting a new stroke at point type 1 and smoothing
 * each stroke with midpoint quadratic curves. convertLinesToPdf scales view-space strokes, maps
 * them into PDF points, and writes their PDF bounds into a caller-supplied rect.
 */
package app.annot.geometry;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.annots.Ink;

import java.util.ArrayList;

public class InkPathConverter
{
	public static ArrayList<Path> buildInkPaths(OFDViewCtrl viewCtrl, int pageIndex, Ink ink)
    {
        PDFPath inkPath = null;
        try
        {
            // A null ink list or any OFDException gives null rather than an empty list.
            inkPath = ink.getInkList();
            if (inkPath == null)
                return null;

            ArrayList<Path> paths = new ArrayList<Path>();
            PointF tempPoint = new PointF();
            float tempX = 0f, tempY = 0f;
            Path path = null;

            for (int i=0,size = inkPath.getPointCount();i<size;i++)
            {
                tempPoint.set(inkPath.getPoint(i).x, inkPath.getPoint(i).y);
                viewCtrl.convertPdfPtToPageViewPt(tempPoint, tempPoint, pageIndex);
                // With only one point in the whole list, one 0.1 tick is drawn and the loop stops.
                if (size == 1)
                {
                    path = new Path();
                    path.moveTo(tempPoint.x,tempPoint.y);
                    path.lineTo(tempPoint.x + 0.1f, tempPoint.y + 0.1f);
                    paths.add(path);
                    break;
                }

                // point type 1 starts a new stroke
                int pointType = inkPath.getPointType(i);
                if (pointType == 1) {
                    path = new Path();
                    path.moveTo(tempPoint.x, tempPoint.y);
                    tempX = tempPoint.x;
                    tempY = tempPoint.y;
                    // A stroke start with no following point, or one followed by another start,
                    // becomes a 0.1 tick so it stays visible.
                    if ((i == size - 1) || inkPath.getPointType(i + 1) == 1) {
                        path.lineTo(tempPoint.x + 0.1f, tempPoint.y + 0.1f);
                        paths.add(path);
                    }
                } else {
                    path.quadTo(tempX, tempY, (tempPoint.x + tempX) / 2, (tempPoint.y + tempY) / 2);
                    tempX = tempPoint.x;
                    tempY = tempPoint.y;

                    // A stroke ends, gets its final lineTo and is added only when the list ends or
                    // the next point starts a new stroke.
                    if ((i == size - 1) || (i<size-1&&inkPath.getPointType(i + 1) == 1)) {
                        path.lineTo(tempPoint.x, tempPoint.y);
                        paths.add(path);
                    }
                }

            }

            return paths;
        }
        catch (OFDException e)
        {
            return null;
        }
    }

    public static ArrayList<Path> inkToPaths(OFDViewCtrl viewCtrl, int pageIndex,Ink inkAnnot)
    {
        return buildInkPaths(viewCtrl, pageIndex, inkAnnot);
    }

    /**
     * Clamps in place to 0..page-view width and 0..page-view height.
     */
    public static void clampToPage(OFDViewCtrl m_pdfViewCtrl, int pageIndex, PointF tempPoint)
    {

        tempPoint.x = Math.max(0f, tempPoint.x);
        tempPoint.y = Math.max(0f, tempPoint.y);

        tempPoint.x = Math.min(m_pdfViewCtrl.getPageViewWidth(pageIndex), tempPoint.x);
        tempPoint.y = Math.min(m_pdfViewCtrl.getPageViewHeight(pageIndex), tempPoint.y);
    }

    public ArrayList<ArrayList<PointF>> convertLinesToPdf(OFDViewCtrl m_pdfViewCtrl, int m_pageIndex,
                                                                 ArrayList<ArrayList<PointF>> lines, RectF inkBound,float noteWidth) {
        RectF rectF = null;
        ArrayList<ArrayList<PointF>> pointsList = new ArrayList<ArrayList<PointF>>();
        LogUtil.d("jucf","lines.size()=="+lines.size());
        for (int i = 0; i < lines.size(); i++) {
            ArrayList<PointF> points = new ArrayList<PointF>();
            for (int j = 0; j < lines.get(i).size(); j++) {
                PointF tempPoint = new PointF();
                // Points are scaled by noteWidth, and the bounds are grown in scaled view space
                // before the in-place conversion turns tempPoint into PDF coordinates.
                tempPoint.set(lines.get(i).get(j).x*noteWidth, lines.get(i).get(j).y*noteWidth);
                if (rectF == null) {
                    rectF = new RectF(tempPoint.x, tempPoint.y, tempPoint.x, tempPoint.y);
                } else
                    rectF.union(tempPoint.x, tempPoint.y);
                m_pdfViewCtrl.convertPageViewPtToPdfPt(tempPoint, tempPoint, m_pageIndex);
                points.add(tempPoint);
            }
            pointsList.add(points);
        }

        // With no points at all, inkBound is left unchanged; empty lines still add empty lists.
        if (rectF != null) {
            m_pdfViewCtrl.convertPageViewRectToPdfRect(rectF, rectF, m_pageIndex);
            inkBound.set(rectF.left, rectF.top, rectF.right, rectF.bottom);
        }
        return pointsList;
    }

    public long getInkTypeCode() {
        return 7L;
    }
}
