/*
 * Image view that draws a dot centred on its content and turns the dot gray while pressed.
 * initPaint stores the starting color as the rest tint and converts 32 dp to a press radius.
 * onTouchEvent switches the shared Paint between gray and that tint, and draw reads the Paint as
 * it stands. setColor, setStrokeWidth and setStyle each change the Paint and request a redraw.
 */
package com.mivabex.uiextensions.widgets;

import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.Nullable;

public class CircleViewSolid extends AppCompatImageView {

    public Paint paint;
    /**
     * Rest color restored when a press ends or the finger strays; the Paint alone cannot keep it,
     * because it holds gray during a press.
     */
    public int color;
    public float centerX;
    public float centerY;
    /**
     * Press radius in pixels from ScreenUtils.dpToPx; the gray tint ends once the finger gets this
     * far from the centre.
     */
    public float touchRadius;

    public CircleViewSolid(Context context) {
        super(context);
        initPaint();
    }

    public CircleViewSolid(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleViewSolid(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        color = paint.getColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(8);
        paint.setAntiAlias(true);
        touchRadius = ScreenUtils.dpToPx(getContext(), 32);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The radius is a quarter of the width whatever the height, so a 100x60 view gets a 25-px
        // dot at (50, 30). With STROKE style the stroke is centred on that radius.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                paint.setColor(Color.GRAY);
                // Recomputed on each press, so the reference point follows size changes.
                centerX = getWidth() / 2;
                centerY = getHeight() / 2;
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = Math.abs(event.getX() - centerX);
                float dY = Math.abs(event.getY() - centerY);
                // With touchRadius 64 px, a move to dX 40, dY 50 gives 4100, which is at least
                // 4096, so the color is restored; gray is not reapplied if the finger returns.
                if (Math.pow(dX, 2) + Math.pow(dY, 2) >= Math.pow(touchRadius, 2)) {
                    paint.setColor(color);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel always restores the rest color, even after a move already did
                // so.
                paint.setColor(color);
                break;
        }
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Setting a color mid-press replaces the gray tint at once.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
        invalidate();
    }
}
