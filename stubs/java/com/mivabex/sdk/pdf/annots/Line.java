package com.mivabex.sdk.pdf.annots;

import android.graphics.PointF;

import com.mivabex.sdk.common.OFDException;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a line or arrow annotation, from its first
 * to its second point.
 */
public class Line extends Markup {
    public Line(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public PointF getStartPoint() throws OFDException {
        return d().points.size() > 0 ? new PointF(d().points.get(0).x, d().points.get(0).y) : new PointF(d().rect.left, d().rect.top);
    }

    public PointF getEndPoint() throws OFDException {
        return d().points.size() > 1 ? new PointF(d().points.get(1).x, d().points.get(1).y) : new PointF(d().rect.right, d().rect.bottom);
    }

    public String getLineStartingStyle() throws OFDException {
        return "None";
    }

    public String getLineEndingStyle() throws OFDException {
        return "LineArrow".equals(getIntent()) ? "OpenArrow" : "None";
    }

    public void setStartPoint(PointF point) throws OFDException {
        while (d().points.size() < 2) {
            d().points.add(new PointF());
        }
        d().points.set(0, new PointF(point.x, point.y));
    }

    public void setEndPoint(PointF point) throws OFDException {
        while (d().points.size() < 2) {
            d().points.add(new PointF());
        }
        d().points.set(1, new PointF(point.x, point.y));
    }
}
