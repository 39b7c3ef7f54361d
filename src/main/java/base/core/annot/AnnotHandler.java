package base.core.annot;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.ralderia.app.common.AppParams;
import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_RectF;

import core.reader.doc.PageView;

/**
 * Handles the annotations of one type: creates, changes and removes them (the callback hears the
 * result), hit-tests them in page space, and takes touch events on them.
 */
public interface AnnotHandler {
    void addAnnot(int pageIndex, AnnotProperties properties, boolean isUndoItem, DM_Event.EventCallback callback, AppParams param);

    void modifyAnnot(DM_Annot annot, AnnotProperties properties, boolean isUndoItem, DM_Event.EventCallback callback, AppParams param);

    void removeAnnot(DM_Annot annot, boolean isUndoItem, DM_Event.EventCallback callback, AppParams param);

    boolean isHitAnnot(DM_Annot annot, PointF point);

    DM_RectF getAnnotBBox(DM_Annot annot);

    boolean canHandleTouch(DM_Annot annot);

    boolean onTouchEvent(PageView pageView, MotionEvent motionEvent, int eventType, PointF point, DM_Annot annot);
}
