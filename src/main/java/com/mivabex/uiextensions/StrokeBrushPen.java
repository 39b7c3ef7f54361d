package com.mivabex.uiextensions;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * A pen for {@link com.mivabex.uiextensions.pen.DrawPenView}: turns touch samples into strokes,
 * draws them and keeps their undo/redo history.
 */
public abstract class StrokeBrushPen {
    /** One touch sample in view pixels, with the pen pressure (0-1). */
    public static class TouchPoint {
        public final float x;
        public final float y;
        public final float pressure;

        public TouchPoint(float x, float y, float pressure) {
            this.x = x;
            this.y = y;
            this.pressure = pressure;
        }
    }

    /** Maps a touch sample to the coordinates the strokes are kept in. */
    public interface PointConverter {
        PointF convert(TouchPoint sample);
    }

    protected Paint paint;
    protected float scale = 1f;
    protected PointConverter pointConverter;

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public boolean needsPaint() {
        return paint == null;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPointConverter(PointConverter converter) {
        this.pointConverter = converter;
    }

    /** Feeds one touch event; the area that changed is added to dirty (view pixels). */
    public abstract void onTouch(MotionEvent event, Canvas cacheCanvas, Rect dirty);

    /** Draws the stroke being drawn. */
    public abstract void drawStroke(Canvas canvas);

    /** Draws every finished stroke and the one being drawn. */
    public abstract void drawAll(Canvas canvas);

    /** Files the stroke being drawn among the finished ones. */
    public abstract void endStroke();

    /** Sets out to the bounds of all strokes (view pixels); empty when there are none. */
    public abstract void computeDirtyRect(Rect out);

    public abstract boolean canUndo();

    public abstract void undo();

    public abstract boolean canRedo();

    public abstract void redo();

    public abstract void clearRedo();

    /** Removes all strokes but keeps them for redo. */
    public abstract void clear();

    /** Forgets all strokes and their history. */
    public abstract void reset();
}
