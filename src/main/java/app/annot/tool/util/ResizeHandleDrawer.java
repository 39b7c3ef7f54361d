/*
 * Draws resize handles and a dashed outline around each rectangle in the rects list, but only for
 * the page index set as active. getHandlePoints normalizes a rectangle, grows it outward by the
 * handle radius plus half the stroke width, and returns eight points. drawHandles draws a circle
 * at each point, and drawOutline joins neighbouring points with dashed segments that stop at the
 * circle edges. The rect, path and paint fields are reused on every call, so drawing is not
 * reentrant.
 */
package app.annot.tool.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;

/**
 * 大小调整控制点绘制
 */
public class ResizeHandleDrawer {
    /**
     * Starts at -1, so draw paints nothing until setActiveIndex is called with a real index.
     */
    public int activeIndex = -1;//当前激活的下标，只在 draw 传入相同下标时绘制

    public Paint fillPaint;
    public Paint strokePaint;
    public Path path;
    public float strokeWidth = 2;
    public float handleRadius = 10;
    public RectF rect;
    /**
     * Returned live by getRects; callers fill this list, and draw paints every entry.
     */
    public ArrayList<RectF> rects;

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    public ResizeHandleDrawer() {
        path = new Path();
        rect = new RectF();
        rects = new ArrayList<>();
        fillPaint = new Paint();
        strokePaint = new Paint();
        strokePaint.setPathEffect(AppAnnotUtil.getDashPathEffect());
        strokePaint.setStyle(Paint.Style.STROKE);
        // This width is replaced by strokeWidth each time drawOutline runs.
        strokePaint.setStrokeWidth(3);
        strokePaint.setAntiAlias(true);
    }

    public final void addLine(Path path, float startX, float startY, float stopX, float stopY) {
        // Each segment starts with moveTo, so segments stay separate subpaths and are not joined
        // into one outline.
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
    }

    public PointF[] getHandlePoints(RectF pageRect) {
        // sort() changes the caller's RectF in place, so a rect stored in rects is also
        // normalized.
        pageRect.sort();
        rect.set(pageRect);
        // Insets by -(10 + 2 / 2) = -11 with the defaults, so (0, 0, 100, 50) becomes (-11, -11,
        // 111, 61) and the handles sit outside the content.
        rect.inset(-handleRadius - strokeWidth / 2, -handleRadius - strokeWidth / 2);

        // Clockwise from the top-left: corners are at the even indexes 0, 2, 4 and 6, and edge
        // midpoints at the odd indexes 1, 3, 5 and 7; drawOutline relies on this order.
        return new PointF[]{
                new PointF(rect.left, rect.top),
                new PointF((rect.left + rect.right) / 2, rect.top),
                new PointF(rect.right, rect.top),
                new PointF(rect.right, (rect.top + rect.bottom) / 2),
                new PointF(rect.right, rect.bottom),
                new PointF((rect.left + rect.right) / 2, rect.bottom),
                new PointF(rect.left, rect.bottom),
                new PointF(rect.left, (rect.top + rect.bottom) / 2),
        };
    }

    public void draw(int i, Canvas canvas) {
        canvas.save();
        // Every rect in the list is drawn for the active index, each with its handles first and
        // its outline after.
        if (activeIndex == i && rects.size() > 0) {
            for (int j = 0; j < rects.size(); j++) {
                RectF pageRect = rects.get(j);
                drawHandles(canvas, pageRect);
                drawOutline(canvas, pageRect);
            }
        }
        canvas.restore();
    }

    public ArrayList<RectF> getRects() {
        return rects;
    }

    public final void drawHandles(Canvas canvas, RectF pageRect) {
        PointF[] handlePoints = getHandlePoints(pageRect);
        fillPaint.setStrokeWidth(strokeWidth);
        for (int i = 0, len = handlePoints.length; i < len; ++i) {
            // The paint is shared between the two passes, so its colour and style must be set
            // again on every iteration: a white fill first, then a black ring over it.
            fillPaint.setColor(Color.WHITE);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(handlePoints[i].x, handlePoints[i].y, handleRadius, fillPaint);

            fillPaint.setColor(Color.parseColor("#000000"));
            fillPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(handlePoints[i].x, handlePoints[i].y, handleRadius, fillPaint);
        }
    }

    public final void drawOutline(Canvas canvas, RectF pageRect) {
        PointF[] handlePoints = getHandlePoints(pageRect);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.parseColor("#000000"));
        // Without reset, the segments from earlier rects and frames would build up in the reused
        // path.
        path.reset();
        // Shortening each end by handleRadius makes the dashed line meet the handle circles at
        // their edges: from the defaults, the top segment runs from x = -11 + 10 = -1 to the
        // midpoint minus 10.
        addLine(path, handlePoints[0].x + handleRadius, handlePoints[0].y, handlePoints[1].x - handleRadius, handlePoints[1].y);
        addLine(path, handlePoints[1].x + handleRadius, handlePoints[1].y, handlePoints[2].x - handleRadius, handlePoints[2].y);
        addLine(path, handlePoints[2].x, handlePoints[2].y + handleRadius, handlePoints[3].x, handlePoints[3].y - handleRadius);
        addLine(path, handlePoints[3].x, handlePoints[3].y + handleRadius, handlePoints[4].x, handlePoints[4].y - handleRadius);
        addLine(path, handlePoints[4].x - handleRadius, handlePoints[4].y, handlePoints[5].x + handleRadius, handlePoints[5].y);
        addLine(path, handlePoints[5].x - handleRadius, handlePoints[5].y, handlePoints[6].x + handleRadius, handlePoints[6].y);
        addLine(path, handlePoints[6].x, handlePoints[6].y - handleRadius, handlePoints[7].x, handlePoints[7].y + handleRadius);
        addLine(path, handlePoints[7].x, handlePoints[7].y - handleRadius, handlePoints[0].x, handlePoints[0].y + handleRadius);
        canvas.drawPath(path, strokePaint);
    }
}
