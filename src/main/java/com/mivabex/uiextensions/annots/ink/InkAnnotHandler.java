/*
 * Adds ink annotations from their strokes and writes the strokes into them. An InkLineSource with
 * no usable box is first wrapped in a source whose box is computed from its points by boundsOf.
 * The base addAnnot then creates the annotation, and applyContent writes the common properties
 * (base first) and then the ink path from the point groups, and tells the listener. The same tool
 * handler is kept twice: in the typed field and in the base's mToolHandler.
 */
package com.mivabex.uiextensions.annots.ink;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Ink;

import java.util.ArrayList;

import app.annot.geometry.InkLineSource;
import app.annot.geometry.InkToolHandler;
import app.common.AnnotHolder;
import app.ui.view.annots.base.AnnotHandlerBase;
import ui.annot.freetext.tool.AnnotBase;

/**
 * The ink annotations' handler (type 15): makes an ink from its strokes (page space) and gives
 * it its strokes back on undo; the listener hears of each ink changed.
 */
public class InkAnnotHandler extends AnnotHandlerBase {

    public interface InkAnnotEventListener {
        void onInkChanged(Annot annot);
    }

    public InkAnnotEventListener annotEventListener;
    public InkToolHandler inkToolHandler;

    public InkAnnotHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, InkAnnotEventListener listener, InkToolHandler toolHandler) {
        super(context, viewCtrl, parent, 15);
        annotEventListener = listener;
        inkToolHandler = toolHandler;
        mToolHandler = toolHandler;
    }

    @Override
    public void addAnnot(int pageIndex, AnnotBase content, AnnotHolder.SelectionListener result) {
        // Only an InkLineSource whose box is null or empty is replaced; any other content passes
        // through unchanged.
        if (content instanceof InkLineSource && (content.getBBox() == null || content.getBBox().isEmpty())) {
            // The box is computed once from the points as they are now, while the point groups
            // themselves are read from the source on each call.
            final RectF bounds = boundsOf(((InkLineSource) content).getPointGroups(), content.getLineWidth());
            final AnnotBase source = content;
            // The wrapper always reports type 15 and its computed box, and forwards every other
            // value to the original source.
            content = new InkLineSource() {
                @Override
                public ArrayList<ArrayList<PointF>> getPointGroups() {
                    return ((InkLineSource) source).getPointGroups();
                }

                @Override
                public int getType() {
                    return 15;
                }

                @Override
                public int getPageIndex() {
                    return source.getPageIndex();
                }

                @Override
                public RectF getBBox() {
                    return bounds;
                }

                @Override
                public int getColor() {
                    return source.getColor();
                }

                @Override
                public int getOpacity() {
                    return source.getOpacity();
                }

                @Override
                public float getLineWidth() {
                    return source.getLineWidth();
                }

                @Override
                public String getUniqueID() {
                    return source.getUniqueID();
                }
            };
        }
        super.addAnnot(pageIndex, content, result);
    }

    @Override
    public void applyContent(Annot annot, AnnotBase content) throws OFDException {
        // The base properties are applied before the ink path is written.
        super.applyContent(annot, content);
        if (annot instanceof Ink && content instanceof InkLineSource && ((InkLineSource) content).getPointGroups() != null) {
            PDFPath path = PDFPath.create();
            // Each stroke begins with moveTo, so strokes stay separate subpaths. A one-point
            // stroke adds only a moveTo, and no groups give an empty path.
            for (ArrayList<PointF> stroke : ((InkLineSource) content).getPointGroups()) {
                for (int i = 0; i < stroke.size(); i++) {
                    if (i == 0) {
                        path.moveTo(stroke.get(i));
                    } else {
                        path.lineTo(stroke.get(i));
                    }
                }
            }
            ((Ink) annot).setInkList(path);
        }
        // The listener is told after every applyContent, including when no strokes were written.
        if (annotEventListener != null) {
            annotEventListener.onInkChanged(annot);
        }
    }

    /**
     * The strokes' box (page space, top above bottom), grown by half the line width.
     */
    public static RectF boundsOf(ArrayList<ArrayList<PointF>> strokes, float lineWidth) {
        RectF bounds = null;
        for (ArrayList<PointF> stroke : strokes) {
            for (PointF p : stroke) {
                // The first point seeds the rect; each later point grows it.
                if (bounds == null) {
                    bounds = new RectF(p.x, p.y, p.x, p.y);
                } else {
                    bounds.union(p.x, p.y);
                }
            }
        }
        if (bounds == null) {
            // Without any points the result is an empty rect, with no growth.
            return new RectF();
        }
        // Grows the box by half the line width plus 2 on each side. Example: points (10,20) and
        // (50,80) with width 4 grow to left 6, top 16, right 54, bottom 84.
        bounds.inset(-lineWidth / 2 - 2, -lineWidth / 2 - 2);
        // Top and bottom are swapped so that top holds the larger y; in the example, top becomes
        // 84 and bottom 16.
        return new RectF(bounds.left, bounds.bottom, bounds.right, bounds.top);
    }
}
