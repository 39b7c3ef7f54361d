/*
 * Records an underline annotation that was added, so that it can be undone and redone. It keeps
 * the quads as groups of four corners and the rectangles as DM_RectF values, and both are filled
 * through setQuadPoints and setRectFs. redo wraps this item in an add event. undo builds a delete
 * item that carries only the name and page index. Both hand their event to the current document
 * through handleJniEvent with a callback. redoForOOM sends the add event with no callback and
 * reports false.
 */
package com.ralderia.annot.tm.underline;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ralderia.app.AppInstance;
import com.ralderia.app.util.RectFConverter;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_RectF;

import java.util.ArrayList;

class UNL_AddUndoItem extends UNL_UndoItem {
    private static final long serialVersionUID = 1;
    /**
     * Count of stored rectangles; setRectFs sets it to the size of the list it was given.
     */
    public int mRectCount;
    private ArrayList<DM_RectF> mRectFs = new ArrayList<DM_RectF>();
    public ArrayList<QuadPoint> mQuadPoints = new ArrayList<QuadPoint>();

    public UNL_AddUndoItem() {
    }

    /**
     * Stores the four given PointF objects as they are, without copying, so later changes by the
     * caller show through in the quad.
     */
    public void addQuadPoints(PointF p1, PointF p2, PointF p3, PointF p4) {
        QuadPoint quadpoint = new QuadPoint();
        quadpoint.point1 = p1;
        quadpoint.point2 = p2;
        quadpoint.point3 = p3;
        quadpoint.point4 = p4;
        this.mQuadPoints.add(quadpoint);
    }

    @Override
    public String getDescription() {
        return null;
    }

    // pointIndex selects the corner of the quad, 1 to 4
    public PointF getQuadPointFByIndex(int index, int pointIndex) {
        // Returns a new copy of the chosen corner. A pointIndex outside 1 to 4 matches no branch
        // and yields (0, 0), while an index past the quad list throws.
        QuadPoint qp = this.mQuadPoints.get(index);
        PointF pf = new PointF();
        if (pointIndex == 1) {
            pf.set(qp.point1);
        }
        if (pointIndex == 2) {
            pf.set(qp.point2);
        }
        if (pointIndex == 3) {
            pf.set(qp.point3);
        }
        if (pointIndex == 4) {
            pf.set(qp.point4);
        }
        return pf;
    }

    public ArrayList<QuadPoint> getQuadPoints() {
        return this.mQuadPoints;
    }

    /**
     * Converts the stored DM_RectF back to a RectF on each call, so callers get a new object.
     */
    public RectF getRectFByIndex(int index) {
        DM_RectF rectF = this.mRectFs.get(index);
        return rectF.toRectF();
    }

    @Override
    public boolean redo() {
        UNL_AddEvent addEvent = new UNL_AddEvent(this);
        // The page index is taken from the event's undo item, which is this item, and tag 1 is the
        // same tag that UNL_DeleteUndoItem.undo puts on its add event.
        addEvent.mPageIndex = addEvent.mUndoItem.mPageIndex;
        addEvent.mTag = 1;
        AppInstance.getInstance().getDocumentManager().getCurrentDocView().getDocument().handleJniEvent(2, "Underline", addEvent, new AddRedoCallback(this, addEvent));
        return true;
    }

    @Override
    public boolean redoForOOM() {
        UNL_AddEvent addEvent = new UNL_AddEvent(this);
        AppInstance.getInstance().getDocumentManager().getCurrentDocView().getDocument().handleJniEventForOOM(2, "Underline", addEvent, null);
        return false;
    }

    /**
     * Deep-copies every corner of every quad after clearing the old quads, so the caller's points
     * can change afterwards without altering this record.
     */
    public void setQuadPoints(ArrayList<QuadPoint> quads) {
        int qsize = quads.size();
        this.mQuadPoints.clear();
        for (int i = 0; i < qsize; i++) {
            PointF p1 = new PointF();
            PointF p2 = new PointF();
            PointF p3 = new PointF();
            PointF p4 = new PointF();
            p1.set(quads.get(i).point1);
            p2.set(quads.get(i).point2);
            p3.set(quads.get(i).point3);
            p4.set(quads.get(i).point4);
            QuadPoint quadpoint = new QuadPoint();
            quadpoint.point1 = p1;
            quadpoint.point2 = p2;
            quadpoint.point3 = p3;
            quadpoint.point4 = p4;
            this.mQuadPoints.add(quadpoint);
        }
    }

    public void setRectFs(ArrayList<RectF> rectFs) {
        int i;
        this.mRectFs.clear();
        this.mRectCount = rectFs.size();
        for (i = 0; i < this.mRectCount; i++) {
            DM_RectF rect = RectFConverter.convert(rectFs.get(i));
            this.mRectFs.add(rect);
        }
    }

    @Override
    public boolean undo() {
        // Only the name and page index are copied into the delete item, while this item, with its
        // quads and rectangles, is passed to AddUndoCallback.
        UNL_DeleteUndoItem item = new UNL_DeleteUndoItem();
        item.mNM = this.mNM;
        item.mPageIndex = this.mPageIndex;
        DM_Event deleteEvent = new UNL_DeleteEvent(item);
        deleteEvent.mPageIndex = this.mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentDocView().getDocument().handleJniEvent(2, "Underline", deleteEvent, new AddUndoCallback(this));
        return true;
    }
}
