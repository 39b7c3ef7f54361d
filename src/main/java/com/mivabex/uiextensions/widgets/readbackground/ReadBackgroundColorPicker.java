/*
 * Draws a colour field and lets a touch pick from it. onSizeChanged builds two gradient shaders
 * for the current size, and onDraw paints the hue layer first and then a white-to-transparent
 * layer over it. onTouchEvent clamps the finger to the view, works out the colour with colorAt and
 * marks the spot with a ring. Every touch event updates the colour and the ring, but the listener
 * hears only the value at ACTION_UP.
 */
package com.mivabex.uiextensions.widgets.readbackground;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A colour field for the reading background: hue runs left to right, lightness top (pale) to
 * bottom (full). A touch picks the colour under the finger and marks it with a ring.
 */
public class ReadBackgroundColorPicker extends View {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * There are seven stops, from red back to red, spread evenly by the null positions array, so
     * the gradient follows the 0-360 hue circle that colorAt uses.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint palePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private int color = Color.WHITE;
    /**
     * -1 means no point has been picked yet, and onDraw checks pointX to skip the ring.
     */
    private float pointX = -1;
    private float pointY = -1;
    private boolean selectPointVisible;

    public ReadBackgroundColorPicker(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3dp converted by density, for example 9px at density 3.
        ringPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    /** Shows this colour as the picked one; its mark appears after the next touch. */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setSelectPointVisible(boolean visible) {
        selectPointVisible = visible;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shaders span the exact size, so they must be rebuilt whenever the size changes;
        // until the first size change the paints have no shader.
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        // White at the top fades to transparent at the bottom. Drawn over the hue layer, it pales
        // the top, matching colorAt, where y = 0 gives saturation 0.
        palePaint.setShader(new LinearGradient(0, 0, 0, h, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        // Drawing order matters: the pale layer must come after the hue layer to tint it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), palePaint);
        if (selectPointVisible && pointX >= 0) {
            canvas.drawCircle(pointX, pointY, 8 * getResources().getDisplayMetrics().density, ringPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width or height would divide by zero in the fractions below. Returning false also
        // turns down the rest of the gesture.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Clamping to width - 1 keeps the fraction below 1, so the hue stays under 360. For
        // example, width 400 and x 500 give 399, a fraction of 0.9975 and a hue of 359.1.
        pointX = Math.max(0, Math.min(getWidth() - 1, event.getX()));
        pointY = Math.max(0, Math.min(getHeight() - 1, event.getY()));
        color = colorAt(pointX / getWidth(), pointY / getHeight());
        selectPointVisible = true;
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorChanged(color);
        }
        // Returning true for every event keeps the moves and the final ACTION_UP coming to this
        // view.
        return true;
    }

    /** The colour at a point given as fractions of the width (hue) and height (from pale to full). */
    static int colorAt(float x, float y) {
        // x sets the hue, y sets the saturation, and the value is fixed at 1. For example, x 0.5
        // and y 1 give hue 180 at full saturation, 0xFF00FFFF, while y 0 gives white for any x.
        float[] hsv = {x * 360f, y, 1f};
        return Color.HSVToColor(hsv);
    }
}
