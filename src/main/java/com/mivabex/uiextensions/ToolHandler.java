package com.mivabex.uiextensions;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A tool that UIExtensionsManager makes current: it gets the gestures on the pages while it is
 * active and draws over them.
 */
public interface ToolHandler {
    String getType();

    void onActivate();

    void onDeactivate();

    boolean onTouchEvent(int pageIndex, MotionEvent motionEvent);

    boolean onLongPress(int pageIndex, MotionEvent motionEvent);

    boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent);

    void onDraw(int pageIndex, Canvas canvas);

    /**
     * Drops what the tool drew and did not commit.
     */
    void clearDate();

    /**
     * Commits what the tool drew; 0 when done.
     */
    int doSign();
}
