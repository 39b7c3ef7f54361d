/*
 * Tiles one text string across a canvas in a grid, spaced by the inherited stepX and stepY. A
 * single Paint is set up by the constructor and reconfigured by the font-measuring methods, so
 * measuring a font also changes how later draws look.
 */
package com.mivabex.sdk.waterMarker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class RepeatTextWaterMarker extends TextWaterMarker {

    public Paint paint;
    public String fontFamily = "Courier"; // Courier, Helvetica, Times
    public String repeatText = "示例水印";

    public RepeatTextWaterMarker() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);//充满
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // This default of 50 holds until getFontHeight or getFontWidth overwrite the size on the
        // shared Paint.
        paint.setTextSize(50);
    }

    /**
     * typefaceStr 字体名称 Courier, Helvetica, Times
     */
    private void applyTypeface(Paint paint, String typefaceStr) {
        // Any name other than these three leaves the Paint's current typeface unchanged.
        if (typefaceStr.equals("Courier")) {
            paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        } else if (typefaceStr.equals("Helvetica")) {
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        } else if (typefaceStr.equals("Times")) {
            paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        }
    }

    public void draw(Canvas canvas, int width, int height, final float scale) {
        // save and restore keep the scale local to this call, and every coordinate below is
        // multiplied by scale.
        canvas.save();
        canvas.scale(scale, scale);
        Rect rect = new Rect();
        paint.getTextBounds(repeatText, 0, repeatText.length(), rect);
        final int textWidth = rect.width();
        final int textHeight = rect.height();
        // The counts come from the text size alone, without the step gaps. For example, width 1000
        // and a 200-wide text give ceil(5.0)=5 columns at x 0, 270, 540, 810 and 1080 with stepX
        // 70.
        final int drawCol = (int) Math.ceil(width / (textWidth * 1.0));
        final int drawRow = (int) Math.ceil(height / (textHeight * 1.0));
        for (int i = 0; i < drawCol; i++) {
            for (int j = 0; j < drawRow; j++) {
                float textX = (textWidth + getStepX()) * i;
                // y is the text baseline. With textHeight 50 and stepY 100, the rows land at 50,
                // 200 and 350, so the first row sits at the top edge and stepY only separates
                // rows.
                float textY = (textHeight + getStepY()) * (j + 1) - getStepY();
                canvas.drawText(repeatText, textX, textY, paint);
            }
        }
        canvas.restore();
    }

    /**
     * 得到字体高度
     */
    public float getFontHeight(String fontFamily, float fontSize) {
        applyTypeface(paint, fontFamily);
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height, rounded up; for
        // example, -46.4 and 12.2 give 59.
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * 得到字体宽度.
     */
    public float getFontWidth(String fontFamily, float fontSize) {
        applyTypeface(paint, fontFamily);
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
}
