package core.reader.doc;

import android.graphics.PointF;

/**
 * A page as shown on the reading screen; converts a point of the view into page space in place.
 */
public interface PageView {
    void convertToPdfPoint(PointF point);
}
