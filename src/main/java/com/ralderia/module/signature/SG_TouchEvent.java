/*
 * Carries one batch of touch points, pressures and a flag, with a type, to signature handling, and
 * reports the affected area back through its callback.
 */
package com.ralderia.module.signature;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

class SG_TouchEvent extends SG_Event {
    public ResultCallback mCallBack;
    public int mFlag;
    public List<PointF> mPoint;
    public List<Float> mPressure;
    public Rect mRect;

    public SG_TouchEvent(List<PointF> point, int type, ResultCallback callback, List<Float> pressure, int flag) {
        this.mPageIndex = -1;
        this.mCallBack = callback;
        this.mPoint = point;
        this.mType = type;
        this.mRect = new Rect();
        this.mPressure = pressure;
        this.mFlag = flag;
    }

    public void result(RectF rect) {
        if (this.mCallBack != null) {
            // left and bottom are truncated, and right and top are rounded by adding 0.5 first;
            // mRect's top takes rect.bottom. For example, right 10.6 becomes 11 and left 3.9
            // becomes 3. Without a callback, nothing is stored or reported.
            this.mRect.set((int) rect.left, (int) rect.bottom, (int) (((double) rect.right) + 0.5d), (int) (((double) rect.top) + 0.5d));
            this.mCallBack.onResult(this, true);
        }
    }
}
