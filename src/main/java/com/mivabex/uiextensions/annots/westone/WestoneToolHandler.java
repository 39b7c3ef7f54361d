/*
 * Lets the user drag a rectangle on one page as a signing area. ACTION_DOWN starts the rectangle
 * at the touch point, ACTION_MOVE stretches it from that point, and ACTION_UP converts it from
 * page view to page space and hands the page and the rectangle to the module. While a drag is in
 * progress, onDraw outlines the rectangle with a dashed frame.
 */
package com.mivabex.uiextensions.annots.westone;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

/**
 * The signing-area tool: a box drawn on a page is handed to the module (its page and its box in
 * page space) for the host's signing service.
 */
public class WestoneToolHandler extends AbstractToolHandler {
    public final WestoneModule module;
    public Dialog dialog;
    /**
     * Page the current drag started on; -1 until the first accepted down.
     */
    public int pageIndex = -1;
    /**
     * Not null only while a drag is in progress; onDraw and ACTION_MOVE both check it.
     */
    public PointF downPoint;
    public RectF viewRect;
    public final Paint framePaint = new Paint();

    public WestoneToolHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent, WestoneModule module) {
        super(context, parent, viewCtrl, "Westone Module", "WESTONE");
        this.module = module;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setPathEffect(AppAnnotUtil.getDashPathEffect());
    }

    @Override
    public String getType() {
        return "Westone Tool";
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public boolean onTouchEvent(int index, MotionEvent e) {
        // Touch points are taken in page view coordinates, the same space as viewRect.
        PointF point = AppAnnotUtil.getPageViewPoint(mOfdViewCtrl, index, e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!checkPageIndex(index)) {
                    // A down that checkPageIndex rejects is not consumed, and the drag state is
                    // left as it was.
                    return false;
                }
                pageIndex = index;
                downPoint = point;
                viewRect = new RectF(point.x, point.y, point.x, point.y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (index == pageIndex && downPoint != null) {
                    // sort swaps the corners as needed, so a drag from (100,200) to (40,50)
                    // becomes the rectangle (40,50,100,200) with a positive width and height.
                    viewRect = new RectF(downPoint.x, downPoint.y, point.x, point.y);
                    viewRect.sort();
                    mOfdViewCtrl.invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap or a drag along one axis gives zero width or height and exports nothing.
                if (index == pageIndex && viewRect != null && viewRect.width() > 0 && viewRect.height() > 0) {
                    RectF pdfRect = new RectF();
                    mOfdViewCtrl.convertPageViewRectToPdfRect(viewRect, pdfRect, index);
                    // The page is exported before the rectangle the module will read with it.
                    module.exportCurrentPageIndex(index);
                    module.exportRect(pdfRect);
                }
                // Clearing the down point ends the frame preview in onDraw on the redraw that
                // follows.
                downPoint = null;
                mOfdViewCtrl.invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onDraw(int index, Canvas canvas) {
        if (index == pageIndex && downPoint != null && viewRect != null) {
            canvas.drawRect(viewRect, framePaint);
        }
    }
}
