/*
 * Samples arrive through onTouch. ACTION_DOWN starts a new current stroke, and MOVE and UP append
 * to it. endStroke then moves it into strokes, and drawAll replays strokes in order and draws
 * current last. Undo, redo, clear and reset move whole strokes between strokes and redoStrokes.
 * Points are kept in stroke coordinates, either converted or divided by scale. Every dirty
 * rectangle is multiplied back by scale.
 */
package com.mivabex.uiextensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen: each stroke is a polyline whose segment width follows the pressure (half the pen width
 * at no pressure, the full width at full pressure). A stroke keeps the colour, alpha and width
 * the paint had when it began. Without a point converter, samples are divided by the scale.
 */
public class DefaultPenBrush extends StrokeBrushPen {
    /** One stroke: its samples (x, y, pressure) and the paint values it began with. */
    public static class Stroke {
        /**
         * Each entry is {x, y, pressure}, and addSample clamps the pressure to 0-1.
         */
        public final List<float[]> points = new ArrayList<>();
        public int color;
        public int alpha;
        public float width;

        public RectF bounds() {
            RectF rect = new RectF();
            // With no points the rect stays (0,0,0,0), and the inset then gives a box of the
            // stroke width around the origin. Example: points (10,20) and (30,5) with width 4 give
            // (6,1,34,24).
            boolean first = true;
            for (float[] p : points) {
                if (first) {
                    rect.set(p[0], p[1], p[0], p[1]);
                    first = false;
                } else {
                    rect.union(p[0], p[1]);
                }
            }
            // Widening by the full width leaves room for round caps at full pressure, where a
            // segment is width wide.
            rect.inset(-width, -width);
            return rect;
        }
    }

    /**
     * Finished strokes in drawing order; redoStrokes holds undone ones, and its last entry is the
     * next to redo.
     */
    public final List<Stroke> strokes = new ArrayList<>();
    public final List<Stroke> redoStrokes = new ArrayList<>();
    /**
     * Null between strokes; only ACTION_DOWN creates it.
     */
    public Stroke current;

    public DefaultPenBrush(Context context) {
    }

    @Override
    public void onTouch(MotionEvent event, Canvas cacheCanvas, Rect dirty) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke();
                // With no paint, colour, alpha and width stay 0, so the stroke is fully
                // transparent and zero wide.
                if (paint != null) {
                    current.color = paint.getColor();
                    current.alpha = paint.getAlpha();
                    current.width = paint.getStrokeWidth();
                }
                addSample(event.getX(), event.getY(), event.getPressure());
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE or UP with no preceding DOWN is ignored, and dirty is left untouched.
                if (current == null) {
                    return;
                }
                // The historical samples were batched before the event's own position, so adding
                // them first keeps the points in time order.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addSample(event.getHistoricalX(h), event.getHistoricalY(h), event.getHistoricalPressure(h));
                }
                addSample(event.getX(), event.getY(), event.getPressure());
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    return;
                }
                addSample(event.getX(), event.getY(), event.getPressure());
                break;
            // Other actions, such as cancel or a second pointer, return before dirty is touched.
            default:
                return;
        }
        // Dirty grows by the bounds of the whole current stroke, not just the new segment.
        if (dirty != null && current != null) {
            RectF bounds = current.bounds();
            Rect rect = new Rect();
            scaled(bounds).roundOut(rect);
            dirty.union(rect);
        }
    }

    private void addSample(float x, float y, float pressure) {
        float px;
        float py;
        if (pointConverter != null) {
            PointF p = pointConverter.convert(new TouchPoint(x, y, pressure));
            px = p.x;
            py = p.y;
        } else {
            // Example: with scale 2, a touch at (100,50) is stored as (50,25).
            px = x / scale;
            py = y / scale;
        }
        current.points.add(new float[]{px, py, Math.max(0f, Math.min(1f, pressure))});
    }

    private RectF scaled(RectF rect) {
        return new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
    }

    @Override
    public void drawStroke(Canvas canvas) {
        if (current != null) {
            draw(canvas, current);
        }
    }

    @Override
    public void drawAll(Canvas canvas) {
        for (Stroke stroke : strokes) {
            draw(canvas, stroke);
        }
        drawStroke(canvas);
    }

    private void draw(Canvas canvas, Stroke stroke) {
        // A copy, so the width and style set per stroke never change the shared paint.
        Paint p = new Paint(paint != null ? paint : new Paint(Paint.ANTI_ALIAS_FLAG));
        p.setColor(stroke.color);
        p.setAlpha(stroke.alpha);
        p.setStrokeCap(Paint.Cap.ROUND);
        List<float[]> points = stroke.points;
        // A single sample is drawn as a dot whose diameter is the width at its pressure. With no
        // points the loop below draws nothing.
        if (points.size() == 1) {
            float[] a = points.get(0);
            p.setStyle(Paint.Style.FILL);
            canvas.drawCircle(a[0], a[1], widthAt(stroke, a[2]) / 2, p);
            return;
        }
        for (int i = 1; i < points.size(); i++) {
            float[] a = points.get(i - 1);
            float[] b = points.get(i);
            // The width comes from the mean pressure of the segment's two ends. Example: width 10
            // and pressures 0.2 and 0.6 give mean 0.4, so 10 * (0.5 + 0.2) = 7.
            p.setStrokeWidth(widthAt(stroke, (a[2] + b[2]) / 2));
            canvas.drawLine(a[0], a[1], b[0], b[1], p);
        }
    }

    /** Half the width at no pressure, the full width at full pressure. */
    static float widthAt(Stroke stroke, float pressure) {
        return stroke.width * (0.5f + 0.5f * pressure);
    }

    @Override
    public void endStroke() {
        // An empty stroke is dropped without touching redo; a kept stroke clears the redo history.
        if (current != null && !current.points.isEmpty()) {
            strokes.add(current);
            redoStrokes.clear();
        }
        current = null;
    }

    @Override
    public void computeDirtyRect(Rect out) {
        out.setEmpty();
        for (Stroke stroke : strokes) {
            Rect rect = new Rect();
            scaled(stroke.bounds()).roundOut(rect);
            out.union(rect);
        }
    }

    @Override
    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    @Override
    public void undo() {
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
        }
    }

    @Override
    public boolean canRedo() {
        return !redoStrokes.isEmpty();
    }

    @Override
    public void redo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
        }
    }

    @Override
    public void clearRedo() {
        redoStrokes.clear();
    }

    @Override
    public void clear() {
        // Added newest first, so redo, which takes from the end, brings back A, then B, then C for
        // strokes A, B, C. Older redo entries stay beneath them.
        for (int i = strokes.size() - 1; i >= 0; i--) {
            redoStrokes.add(strokes.get(i));
        }
        strokes.clear();
        current = null;
    }

    @Override
    public void reset() {
        // Unlike clear, nothing is kept for redo.
        strokes.clear();
        redoStrokes.clear();
        current = null;
    }
}
