package com.mivabex.uiextensions.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button of the reader's bars that writes its content description under its picture, so
 * that a button whose art is a plain placeholder still shows its word. The word goes with the
 * button when the code hides it, and greys out when the button is disabled.
 */
@SuppressLint("AppCompatCustomView")
public class LabeledImageView extends ImageView {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null) {
            paint.setColor(isEnabled() ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(word.toString(), getWidth() / 2f, getHeight() - paint.descent() - 2, paint);
        }
    }
}
