/*
 * Adapts the geometry eraser tool for the ink-screen overlay. The four-argument onTouchEvent
 * stores the overlay's offsets before delegating to the base onTouchEvent, and getRealPoint adds
 * the stored offsets to event coordinates. doTouchEvent treats hover enter and move like down and
 * move, so a hovering stylus erases too. Nothing is drawn for this tool.
 */
package com.mivabex.uiextensions.annots.inkscreen;

import app.annot.geometry.EraserToolHandler;
import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.annots.ink.EraserModule;

public class EraserInkScreenToolHandler extends EraserToolHandler {

    /**
     * Written by the four-argument onTouchEvent and read by getRealPoint; they keep their last
     * values between calls.
     */
    public int offsetX, offsetY;
    public EraserInkScreenToolHandler(Context context, ViewGroup parent, OFDViewCtrl OfdViewCtrl,EraserModule eraserModule) {
        super(context, parent, OfdViewCtrl, eraserModule);
    }

    @Override
    public boolean checkTouchMode(MotionEvent motionEvent) {
        // Accepts the event when stylus mode is off or the device is not a tablet; otherwise only
        // when the first pointer is an eraser.
        return !mOfdViewCtrl.isStylusEnable()||!ScreenUtils.isTablet(mContext)||motionEvent.getToolType(0)==MotionEvent.TOOL_TYPE_ERASER;
    }

    @Override
    public boolean doTouchEvent(MotionEvent motionEvent, int getPIndex,PointF realP) {
        int action = motionEvent.getAction();
        // Hover events are handled like touch events
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_DOWN:
                onTouchActionDown(getPIndex,realP);
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_MOVE:
                onTouchActionMove(getPIndex,realP);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchActionUp(getPIndex, realP);
                break;
        }
        // Returns true for every action, including unmatched ones such as hover exit, so each
        // event is reported as consumed.
        return true;
    }

    @Override
    public PointF getRealPoint(MotionEvent motionEvent) {
        // An event at (10, 20) with offsets (30, 0) yields (40, 20).
        return new PointF(motionEvent.getX()+offsetX,motionEvent.getY()+offsetY);
    }

    @Override
    public void onTouchEvent(int pageindex, MotionEvent motionEvent, int offsetX, int offsetY) {
        // Stored before delegating so that points computed during that call use the current
        // offsets.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        onTouchEvent(pageindex, motionEvent);
    }

    @Override
    public String getType() {
        return "Eraser Tool InkScreen";
    }

    @Override
    public void onDraw(int i, Canvas canvas) {
    }
}
