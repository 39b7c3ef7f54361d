/*
 * Shows a crop overlay: it dims the screen, clears a rectangle through the dim mask, and draws a
 * border with four round corner handles. The crop is kept in content coordinates (contentWidth by
 * contentHeight, set by applyClipRect) in clipRect. centerRect shifts it into screen coordinates
 * in screenRect, which is the only rect that is drawn. Touches are shifted back into content space
 * by offsetToCenter and hit-tested. A corner drag edits clipRect directly, while a body drag
 * previews in dragRect and is copied into clipRect when the finger lifts. applyClipRect has to run
 * before touches, because all centering and clamping use the content size.
 */
package com.mivabex.uiextensions.modules.clip;

import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class ClipRectView extends View {
    /**
     * Latest touch in content coordinates, clamped for corner drags and reset to 0,0 when the
     * finger lifts.
     */
    public PointF touchPoint = new PointF();
    public PointF downPoint = new PointF();
    /**
     * Baseline rect that resetClipRect restores; the listener fires only when clipRect ends up
     * different from it.
     */
    public RectF originalRect = new RectF();
    public RectF clipRect = new RectF();
    /**
     * Preview of a body drag, copied into clipRect only on up or cancel.
     */
    public RectF dragRect = new RectF();
    /**
     * clipRect or dragRect offset into screen coordinates; onDraw and drawHandles use only this
     * rect.
     */
    public RectF screenRect = new RectF();
    /**
     * Result of hitTestHandle at touch down: 1-4 for a corner, 5 for the body, -1 for nothing.
     */
    public int activeHandle = -1;
    public Path clipPath = new Path();
    public int canvasWidth;
    public int canvasHeight;
    public int statusBarHeight;
    public int maskColor;
    public int borderColor;
    public int handleRadius;
    public int strokeWidth;
    /**
     * Half the side of the square hit area around each corner, set to twice handleRadius.
     */
    public int touchSlop;
    public float contentWidth;
    public float contentHeight;
    public Paint borderPaint;
    public Paint clearPaint;
    public ClipChangeListener clipChangeListener;

    public interface ClipChangeListener{
        void onClipRectChanged();
    }

    public ClipRectView(Context context) {
        super(context, null);
    }

    /**
     * Offsets clipRect in place into screen coordinates and returns that same instance rather than
     * a copy.
     */
    public RectF getClipRectF(){
        centerRect(clipRect,clipRect);
        return clipRect;
    }

    /**
     * Traces the outline with relative lines from the top-left, so width and height come from the
     * edges.
     */
    public final void buildPath(RectF screenRect) {
        float rectW = screenRect.right - screenRect.left;
        float rectH = screenRect.bottom - screenRect.top;
        clipPath.reset();
        clipPath.moveTo(screenRect.left, screenRect.top);
        clipPath.rLineTo(rectW, 0);
        clipPath.rLineTo(0, rectH);
        clipPath.rLineTo(-rectW, 0);
        clipPath.rLineTo(0, -rectH);
        clipPath.close();
    }

    /**
     * page supplies the content size that all centering and clamping depend on.
     */
    public void applyClipRect(RectF originalRect, Point page){
        this.originalRect.set(originalRect);
        contentWidth = page.x;
        contentHeight = page.y;
        resetClipRect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(screenRect == null) return;
        canvas.save();
        buildPath(screenRect);
        // The mask fill comes first so that the CLEAR path below can erase a hole in it.
        canvas.drawColor(maskColor);
        borderPaint.setColor(borderColor);
        canvas.drawPath(clipPath, clearPaint);
        canvas.drawPath(clipPath, borderPaint);
        drawHandles(canvas, screenRect);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF pointF = new PointF(event.getX(), event.getY());
        // Converts to content coordinates so the point can be compared with clipRect and the
        // content bounds.
        offsetToCenter(pointF);
        float x = pointF.x;
        float y = pointF.y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(x, y);
                touchPoint.set(x, y);
                activeHandle = hitTestHandle(clipRect, x, y);
                dragRect.set(clipRect);
                // The gesture is claimed only when a handle or the body was hit; otherwise later
                // events are not delivered here.
                return activeHandle != -1;
            case MotionEvent.ACTION_MOVE:
                // A body drag leaves clipRect alone and previews in dragRect. Its offset is the
                // movement from the down point to the current touch point.
                if (activeHandle == 5) {
                    dragRect.set(clipRect);
                    dragRect.offset(x - downPoint.x, y - downPoint.y);
                    // Each clamp keeps the rect's size by moving the opposite edge too. For
                    // example, with strokeWidth 4 the margin is 2 (integer division), so a
                    // 100-wide rect dragged to left -10 becomes left 2, right 102.
                    if (dragRect.left <= strokeWidth / 2) {
                        dragRect.left = strokeWidth / 2;
                        dragRect.right = clipRect.width() + strokeWidth / 2;
                    }
                    if (dragRect.right >= contentWidth - strokeWidth / 2) {
                        dragRect.right = contentWidth - strokeWidth / 2;
                        dragRect.left = contentWidth - clipRect.width() - strokeWidth / 2;
                    }
                    if (dragRect.top <= strokeWidth / 2) {
                        dragRect.top = strokeWidth / 2;
                        dragRect.bottom = clipRect.height() + strokeWidth / 2;
                    }
                    if (dragRect.bottom >= contentHeight - strokeWidth / 2) {
                        dragRect.bottom = contentHeight - strokeWidth / 2;
                        dragRect.top = contentHeight - clipRect.height() - strokeWidth / 2;
                    }
                    touchPoint.set(x, y);
                    centerRect(dragRect, screenRect);
                } else {
                    // Corner drags clamp the finger position, not the rect, so the moved corner
                    // stays inside the content.
                    if (x < strokeWidth/2) x = strokeWidth/2;
                    if (x > contentWidth - strokeWidth/2) x = contentWidth - strokeWidth/2;
                    if (y < strokeWidth/2) y = strokeWidth/2;
                    if (y > contentHeight - strokeWidth/2) y = contentHeight - strokeWidth/2;
                    touchPoint.set(x, y);
                    // Handle numbers follow getCornerPoints order: 1 top-left, 2 top-right, 3
                    // bottom-right, 4 bottom-left.
                    if (activeHandle == 1) {
                        clipRect.set(touchPoint.x, touchPoint.y, clipRect.right, clipRect.bottom);
                    } else if (activeHandle == 2) {
                        clipRect.set(clipRect.left, touchPoint.y, touchPoint.x, clipRect.bottom);
                    } else if (activeHandle == 3) {
                        clipRect.set(clipRect.left, clipRect.top, touchPoint.x, touchPoint.y);
                    } else if (activeHandle == 4) {
                        clipRect.set(touchPoint.x, clipRect.top, clipRect.right, touchPoint.y);
                    }
                    centerRect(clipRect, screenRect);
                    // Dragging a corner past the opposite edge inverts the rect. Sorting fixes the
                    // drawn copy, while clipRect stays unsorted until getCornerPoints sorts it at
                    // the next down.
                    screenRect.sort();
                }
                invalidate();
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downPoint.set(0, 0);
                touchPoint.set(0, 0);
                // Only a body drag needs committing, because corner drags already wrote into
                // clipRect.
                if (activeHandle == 5) {
                    clipRect.set(dragRect);
                }
                if (clipChangeListener != null && !clipRect.equals(originalRect)){
                    clipChangeListener.onClipRectChanged();
                }
        }
        return false;
    }

    public void setClipChangeListener(ClipChangeListener clipChangeListener) {
        this.clipChangeListener = clipChangeListener;
    }

    /**
     * Discards any edits and redraws the original rect at its centered screen position.
     */
    public void resetClipRect(){
        clipRect.set(originalRect);
        centerRect(clipRect, screenRect);
        invalidate();
    }

    /**
     * Draws each handle as a white fill with a borderColor ring, leaving borderPaint in STROKE
     * style with borderColor.
     */
    public final void drawHandles(Canvas canvas, RectF rectF) {
        PointF[] corners=getCornerPoints(rectF);
        borderPaint.setStrokeWidth(strokeWidth);
        for(PointF point:corners){
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(point.x, point.y, handleRadius, borderPaint);

            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(point.x, point.y, handleRadius, borderPaint);
        }
    }

    public ClipRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Screen size and status bar height are read once here and used for every centering
        // offset.
        canvasWidth = ScreenUtils.getRealScreenWidth(context);
        canvasHeight = ScreenUtils.getRealScreenHeight(context);
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        maskColor = Color.parseColor("#501C1C1C");
        borderColor = Color.parseColor("#3794FE");
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setDither(true);
        handleRadius = ScreenUtils.dpToPx(context, 5.0f);
        strokeWidth = ScreenUtils.dpToPx(context, 2.0f);
        borderPaint.setStrokeWidth(strokeWidth);
        touchSlop = handleRadius * 2;
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR erases the pixels under the path, which leaves the clear window inside the mask.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A software layer gives the CLEAR drawing its own buffer to erase into.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Sorts the passed rect in place as well, so hit-testing normalizes clipRect itself.
     */
    public final PointF[] getCornerPoints(RectF rect) {
        rect.sort();
        RectF sortRectF = new RectF();
        sortRectF.set(rect);
        return new PointF[]{
                new PointF(sortRectF.left, sortRectF.top),
                new PointF(sortRectF.right, sortRectF.top),
                new PointF(sortRectF.right, sortRectF.bottom),
                new PointF(sortRectF.left, sortRectF.bottom)
        };
    }

    // Returns 1-4 for a corner handle, 5 for the rect body, -1 for a miss.
    public final int hitTestHandle(RectF rect, float x, float y) {
        PointF[] corners = getCornerPoints(rect);
        int hit = -1;
        RectF touchArea = new RectF();
        // When corner areas overlap on a small rect, the later corner index wins.
        for (int i = 0; i < corners.length; i++) {
            touchArea.set(corners[i].x, corners[i].y, corners[i].x, corners[i].y);
            touchArea.inset(-touchSlop, -touchSlop);
            if (touchArea.contains(x, y)) {
                hit = i + 1;
            }
        }
        // The body counts only when no corner area was hit.
        if (hit == -1 && rect.contains(x, y)) {
            hit = 5;
        }
        return hit;
    }

    public final void offsetToCenter(PointF point){
        // In landscape the status bar width is taken off the screen width, otherwise off the
        // height. For example, screen 2400x1080, bar 100 and content 2000x1000 give a shift of
        // -150, -40.
        if (canvasWidth > canvasHeight) {//Horizontal
            point.offset(-((canvasWidth - statusBarHeight - contentWidth) / 2), -((canvasHeight - contentHeight) / 2));
        } else {//vertical
            point.offset(-((canvasWidth - contentWidth) / 2), -((canvasHeight - statusBarHeight - contentHeight) / 2));
        }
    }

    /**
     * Applies the opposite shift to offsetToCenter; src and dest may be the same rect.
     */
    public final void centerRect(RectF src, RectF dest) {
        dest.set(src);
        if (canvasWidth > canvasHeight) {
            dest.offset((canvasWidth - statusBarHeight - contentWidth) / 2, (canvasHeight - contentHeight) / 2);
        } else {
            dest.offset((canvasWidth - contentWidth) / 2, (canvasHeight - statusBarHeight - contentHeight) / 2);
        }
    }
}
