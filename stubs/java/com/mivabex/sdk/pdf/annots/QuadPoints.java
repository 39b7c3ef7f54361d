package com.mivabex.sdk.pdf.annots;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): the four corners of a text markup piece.
 */
public class QuadPoints {
    public PointF first = new PointF();
    public PointF second = new PointF();
    public PointF third = new PointF();
    public PointF fourth = new PointF();

    public void setFirst(PointF p) {
        first.set(p);
    }

    public void setSecond(PointF p) {
        second.set(p);
    }

    public void setThird(PointF p) {
        third.set(p);
    }

    public void setFourth(PointF p) {
        fourth.set(p);
    }

    public PointF getFirst() {
        return first;
    }

    public PointF getSecond() {
        return second;
    }

    public PointF getThird() {
        return third;
    }

    public PointF getFourth() {
        return fourth;
    }

    RectF bounds() {
        float left = Math.min(Math.min(first.x, second.x), Math.min(third.x, fourth.x));
        float right = Math.max(Math.max(first.x, second.x), Math.max(third.x, fourth.x));
        float low = Math.min(Math.min(first.y, second.y), Math.min(third.y, fourth.y));
        float high = Math.max(Math.max(first.y, second.y), Math.max(third.y, fourth.y));
        return new RectF(left, low, right, high);
    }
}
