/*
 * Turns one drag on a page into a straight line annotation, or an arrow when the intent is
 * "LineArrow". onTouchEvent records the start point on press, follows the finger while it moves
 * and asks the view to redraw, and onDraw paints the preview line from the same fields. On release
 * or cancel, a drag longer than 2 view units is committed by addLine. addLine converts both ends
 * to page space, wraps them in a LinePointsSource and passes it to DocumentManager. When the add
 * succeeds the new annotation is recorded in the module's undo history, and the tool then ends
 * unless continuous create is on.
 */
package com.mivabex.uiextensions.annots.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;

import annot.undoredo.AnnotInfo;
import app.annot.line.controller.LinePointsSource;
import app.common.AnnotHolder;

/**
 * The line and arrow tools: a finger drawn across a page makes a line (an arrow when the intent
 * is "LineArrow") from where it went down to where it lifted.
 */
public class LineToolHandler extends AbstractToolHandler {
    public final LineModule module;
    public final String intent;
    /**
     * Stays -1 until the first accepted press and is not reset afterwards, so onDraw relies on
     * startPoint being null to skip drawing.
     */
    public int pageIndex = -1;
    public PointF startPoint;
    public PointF endPoint;
    public final Paint linePaint = new Paint();

    public LineToolHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, LineModule module, String intent) {
        // The settings key chosen here must match the one LineModule.loadSettings reads for this
        // tool.
        super(context, parent, viewCtrl, "Line Module", "LineArrow".equals(intent) ? "ARROW" : "LINE");
        this.module = module;
        this.intent = intent;
        // This paint is used only for the live preview; onDraw sets its colour and width on every
        // draw through setPaintProperty.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
    }

    @Override
    public String getType() {
        return "LineArrow".equals(intent) ? "Arrow Tool" : "Line Tool";
    }

    @Override
    public long getSupportedProperties() {
        return PropertyBar.PROPERTY_COLOR | PropertyBar.PROPERTY_OPACITY | PropertyBar.PROPERTY_LINEWIDTH;
    }

    @Override
    public boolean onTouchEvent(int index, MotionEvent e) {
        // The point is in view coordinates of the page the event arrived on, and it is computed
        // for every action.
        PointF point = AppAnnotUtil.getPageViewPoint(mOfdViewCtrl, index, e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!checkPageIndex(index)) {
                    // Returning false leaves the press unconsumed and records no start, so the
                    // later move and up events change nothing.
                    return false;
                }
                pageIndex = index;
                startPoint = point;
                // The end is a copy of the start, so the preview begins as a zero-length line;
                // later moves replace endPoint rather than change this object.
                endPoint = new PointF(point.x, point.y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves over another page are consumed but ignored.
                if (index == pageIndex) {
                    endPoint = point;
                    mOfdViewCtrl.invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drag must be longer than 2 view units. For example, from (10,10) to (11,12)
                // the length is about 2.24 and a line is added; to (11,11) it is about 1.41 and
                // the drag is dropped. A cancel commits under the same rule.
                if (index == pageIndex && startPoint != null && Math.hypot(point.x - startPoint.x, point.y - startPoint.y) > 2) {
                    endPoint = point;
                    addLine();
                }
                // The fields are cleared on every end of the gesture, so the invalidate below
                // removes the preview.
                startPoint = null;
                endPoint = null;
                mOfdViewCtrl.invalidate();
                return true;
            default:
                return true;
        }
    }

    public final void addLine() {
        // The source keeps its own copies of the page and points, because onTouchEvent clears
        // startPoint and endPoint as soon as addLine returns.
        final int linePage = pageIndex;
        final PointF start = new PointF();
        final PointF end = new PointF();
        // Both ends are converted from view space to page space on the page where the press began.
        mOfdViewCtrl.convertPageViewPtToPdfPt(startPoint, start, linePage);
        mOfdViewCtrl.convertPageViewPtToPdfPt(endPoint, end, linePage);
        // The thickness is captured once, so the box and the line width agree. Colour and opacity
        // are instead read from the tool each time the source is asked for them.
        final float width = getThickness();
        LinePointsSource content = new LinePointsSource() {
            @Override
            public ArrayList<PointF> getLinePoints() {
                ArrayList<PointF> points = new ArrayList<>();
                points.add(start);
                points.add(end);
                return points;
            }

            @Override
            public ArrayList<String> getLineEndingStyles() {
                return null;
            }

            @Override
            public int getType() {
                return 4;
            }

            @Override
            public int getPageIndex() {
                return linePage;
            }

            @Override
            public RectF getBBox() {
                // The box is drawn with top as the larger y and bottom as the smaller, then grown
                // by the width plus 5 on every side. For example, start (100,200), end (150,180)
                // and width 2 give left 93, right 157, top 207 and bottom 173.
                RectF rect = new RectF(Math.min(start.x, end.x), Math.max(start.y, end.y), Math.max(start.x, end.x), Math.min(start.y, end.y));
                rect.left -= width + 5;
                rect.right += width + 5;
                rect.top += width + 5;
                rect.bottom -= width + 5;
                return rect;
            }

            @Override
            public int getColor() {
                return LineToolHandler.this.getColor();
            }

            @Override
            public int getOpacity() {
                // The tool keeps opacity on a 0 to 100 scale; the source reports it converted to 0
                // to 255.
                return AppDmUtil.opacity100To255(LineToolHandler.this.getOpacity());
            }

            @Override
            public float getLineWidth() {
                return width;
            }

            @Override
            public String getIntent() {
                return intent;
            }
        };
        try {
            // On success the new annotation is recorded for undo. The tool ends unless continuous
            // create is on, and this happens whether or not the add succeeded.
            DocumentManager.getInstance().addAnnot(mOfdViewCtrl, mOfdViewCtrl.getDoc().getPage(linePage), content, new AnnotHolder.SelectionListener() {
                @Override
                public void onSelectionChanged(AnnotHolder holder, boolean success) {
                    if (success && holder != null && holder.annot != null) {
                        recordAdded(module, holder.annot);
                    }
                    endUnlessContinuous();
                }
            });
        } catch (OFDException e) {
            // A failure to get the page or add the line is only logged; onTouchEvent still clears
            // the gesture afterwards.
            LogUtil.exception(TAG, e);
        }
    }

    @Override
    public void onDraw(int index, Canvas canvas) {
        // The preview is drawn only on the page where the gesture began, and only while a gesture
        // is in progress.
        if (index != pageIndex || startPoint == null || endPoint == null) {
            return;
        }
        setPaintProperty(mOfdViewCtrl, index, linePaint);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);
    }
}
