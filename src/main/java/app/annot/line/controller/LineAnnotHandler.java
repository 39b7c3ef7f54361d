/*
 * Applies line content to a line annotation after the shared base has applied the common fields.
 * Annotations that are not lines get only the base step. A line also takes a non-null intent, and
 * takes its end points when the content is a LinePointsSource.
 */
package app.annot.line.controller;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Line;

import java.util.ArrayList;

import app.ink.render.InkPathUtil;
import app.ui.view.annots.base.AnnotHandlerBase;
import ui.annot.freetext.tool.AnnotBase;

/**
 * The handler of lines and arrows (type 4): a line takes its two points and its intent
 * ("LineArrow" for an arrow) from its content.
 */
public class LineAnnotHandler extends AnnotHandlerBase {
    public InkPathUtil pathUtil;

    public LineAnnotHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, InkPathUtil pathUtil) {
        super(context, viewCtrl, parent, 4);
        this.pathUtil = pathUtil;
    }

    @Override
    public void applyContent(Annot annot, AnnotBase content) throws OFDException {
        super.applyContent(annot, content);
        if (!(annot instanceof Line)) {
            return;
        }
        Line line = (Line) annot;
        // A null intent keeps the line's current one.
        if (content.getIntent() != null) {
            line.setIntent(content.getIntent());
        }
        if (content instanceof LinePointsSource) {
            ArrayList<PointF> points = ((LinePointsSource) content).getLinePoints();
            // Fewer than two points leaves the ends unchanged; with more than two, only the first
            // two are used, as start and end.
            if (points != null && points.size() >= 2) {
                line.setStartPoint(points.get(0));
                line.setEndPoint(points.get(1));
            }
        }
    }
}
