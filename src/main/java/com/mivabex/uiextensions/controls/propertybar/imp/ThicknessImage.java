/*
 * Draws a filled circle centred in the view as a preview of a thickness, with its colour and
 * radius read from XML attributes and changeable at runtime. Each change redraws the view. The
 * radius is always clamped to between 1 and half of maxThickness, which is 60 scaled by screen
 * density.
 */
package com.mivabex.uiextensions.controls.propertybar.imp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mivabex.uiextensions.R;

public class ThicknessImage  extends View {
    public int color;

    public Paint paint;
    //radius of the drawn circle
    public float thickness;
    //diameter
    public float defaultThickness = 60f;

    /**
     * Computed once in the constructor; the circle's radius never exceeds half of it.
     */
    public float maxThickness;

    public ThicknessImage(Context context) {
        this(context,null);
    }

    public ThicknessImage(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ThicknessImage(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // densityDpi divided by 160 gives the dp scale, e.g. 480 dpi gives 3.0, so maxThickness is
        // 180 px and the radius cap is 90 px.
        float density = context.getResources().getDisplayMetrics().densityDpi/160.0f;
        maxThickness = density*defaultThickness;
        paint = new Paint();
        paint.setAntiAlias(true);//锯齿不显示
        paint.setStrokeWidth(1);
        TypedArray typedArray  = context.obtainStyledAttributes(attributeSet, R.styleable.ThicknessImage);
        // Opaque red is used when the borderColor attribute is absent.
        color = typedArray.getColor(R.styleable.ThicknessImage_borderColor,0xffff0000);
        // Falls back to 1 when the borderThickness attribute is absent.
        float borderThickness = typedArray.getDimension(R.styleable.ThicknessImage_borderThickness,1);
        // Same clamping as setBorderThickness, e.g. a value of 100 at density 3.0 gives 200 > 180,
        // so the radius becomes 90.
        if(borderThickness* 2 > maxThickness) {
            thickness = maxThickness / 2;
        }
        else if(borderThickness < 1) {
            thickness = 1;
        }
        else {
            thickness = borderThickness;
        }
        // The typed array is returned to the system once both attributes are read.
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawCircle((float)getWidth() / 2,(float)getHeight() / 2,thickness,paint);
        super.onDraw(canvas);
    }

    public void setBorderThickness(float thickness) {
        //if thickness is too big
        if(thickness* 2 > maxThickness) {
            this.thickness = maxThickness / 2;
        }
        else if(thickness < 1) {
            this.thickness = 1;
        }
        else {
            this.thickness = thickness;
        }
        // The redraw makes the new radius visible at once.
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
