package com.mivabex.sdk.pdf.annots;

import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.common.DefaultAppearance;
import com.mivabex.sdk.common.OFDException;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a text box annotation (typewriter,
 * callout), with its font appearance and callout line.
 */
public class FreeText extends Markup {
    public FreeText(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public DefaultAppearance getDefaultAppearance() throws OFDException {
        if (d().appearance == null) {
            d().appearance = new DefaultAppearance();
        }
        return d().appearance;
    }

    public RectF getInnerRect() throws OFDException {
        return d().innerRect == null ? getRect() : new RectF(d().innerRect);
    }

    public void setInnerRect(RectF rect) throws OFDException {
        d().innerRect = new RectF(rect);
    }

    public int getCalloutLinePointCount() throws OFDException {
        return d().points.size();
    }

    public PointF getCalloutLinePoint(int index) throws OFDException {
        return new PointF(d().points.get(index).x, d().points.get(index).y);
    }

    public void setCalloutLinePoints(PointF start, PointF knee, PointF end) throws OFDException {
        d().points.clear();
        d().points.add(new PointF(start.x, start.y));
        d().points.add(new PointF(knee.x, knee.y));
        d().points.add(new PointF(end.x, end.y));
    }

    public String getCalloutLineEndingStyle() throws OFDException {
        return d().points.isEmpty() ? "None" : "OpenArrow";
    }
}
