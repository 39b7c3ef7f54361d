/*
 * ImageView that paints a filled circle with an outline behind its image. initPaint fixes the
 * default colors and one shared Paint at construction. onDraw reuses that Paint, switching it
 * between stroke and fill for the two passes. The getters and setters read and replace the two
 * colors used by the next draw.
 */
package com.mivabex.uiextensions.widgets;

import app.review.moretools.UiColors;
import app.seal.theme.SealColors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CircleImage extends ImageView {

    public float radius;
    public int strokeColor;
    /**
     * Default outline width in pixels; onDraw reapplies it to the Paint on each pass.
     */
    public float strokeWidth = 4;
    public int fillColor;
    public Paint paint;

    public CircleImage(Context context) {
        this(context, null);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs, defStyleAttr);
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * The context, attrs and style arguments are not read; the colors come from the app palettes,
     * not from XML attributes.
     */
    public final void initPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        strokeColor = UiColors.DARK_TEXT_COLOR;
        fillColor = SealColors.lightColors[0];
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //画描边
        if (getWidth() < 0){
            // Fallback radius, used only when the width is negative; otherwise the radius is half
            // the width, so a 100-px-wide view gets radius 50.
            radius = 20;
        }else{
            radius = getWidth() / 2f;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        // Both passes centre at (radius, radius), so the circle fits the top-left square whose
        // side equals the width. The outline is centred on radius minus half the stroke: with
        // radius 50 and width 4 it spans 46 to 50 px.
        canvas.drawCircle(radius, radius, radius - strokeWidth / 2f, paint);

        //画填充
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(fillColor);
        paint.setStrokeWidth(0);
        // The fill uses the same 48-px radius and covers the inner half of the outline, so only
        // the outer 2 px of the ring stay visible.
        canvas.drawCircle(radius, radius, radius - strokeWidth / 2f, paint);

        // Calling super last draws the image on top of the circle.
        super.onDraw(canvas);
    }

    /**
     * Neither setter invalidates, so a new color shows at the next redraw.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

}
