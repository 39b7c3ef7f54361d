package app.ui.view.annots;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.pdf.annots.Annot;

import app.common.AnnotHolder;
import ui.annot.freetext.tool.AnnotBase;

/**
 * Handles the annotations of one type (getType, the SDK's annotation type): adds, changes and
 * removes them, selects them and takes the gestures on a selected one. UIExtensionsManager keeps
 * one per type.
 */
public interface AnnotHandler extends OFDViewCtrl.IDrawEventListener {
    int getType();

    boolean annotCanAnswer(Annot annot);

    RectF getAnnotBBox(Annot annot);

    void onAnnotSelected(Annot annot, boolean reRender);

    void onAnnotDeselected(Annot annot, boolean reRender);

    void addAnnot(int pageIndex, AnnotBase content, AnnotHolder.SelectionListener result);

    void modifyAnnot(Annot annot, AnnotBase content, AnnotHolder.SelectionListener result);

    void removeAnnot(Annot annot, AnnotHolder.SelectionListener result);

    boolean onTouchEvent(int pageIndex, MotionEvent motionEvent);

    boolean onLongPress(int pageIndex, MotionEvent motionEvent);

    boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent);

    void onDraw(int pageIndex, Canvas canvas);
}
