package com.ralderia.annot.tm.underline;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ralderia.app.AppInstance;
import com.ralderia.app.util.RectFConverter;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_RectF;

import java.util.ArrayList;

class UNL_DeleteUndoItem extends UNL_UndoItem {
    private static final long serialVersionUID = 1;
    /**
     * Number of rectangles that undo reads back. setRectFs does not set it, so it has to be
     * assigned separately.
     */
    public int mRectCount;
    private ArrayList<QuadPoint> mQuadPoints = new ArrayList();
    private ArrayList<DM_RectF> mRectFs = new ArrayList();

    public UNL_DeleteUndoItem() {
    }

    @Override
    public String getDescription() {
        return null;
    }

    public ArrayList<QuadPoint> getQuadPoints() {
        return this.mQuadPoints;
    }

    /**
     * Converts the stored DM_RectF to a new RectF; an index past the list throws.
     */
    public RectF getRectFByIndex(int index) {
        DM_RectF rectF = this.mRectFs.get(index);
        return rectF.toRectF();
    }

    @Override
    public boolean redo() {
        DM_Event event = new UNL_DeleteEvent(this);
        event.mNM = this.mNM;
        event.mPageIndex = this.mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentDocView().getDocument().handleJniEvent(2, "Underline", event, new DeleteRedoCallback(this));
        return true;
    }

    @Override
    public boolean redoForOOM() {
        UNL_DeleteEvent event = new UNL_DeleteEvent(this);
        AppInstance.getInstance().getDocumentManager().getCurrentDocView().getDocument().handleJniEventForOOM(2, "Underline", event, null);
        return false;
    }

    /**
     * Deep-copies every corner, replacing any quads held before.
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
        int rectCount = rectFs.size();
        for (i = 0; i < rectCount; i++) {
            DM_RectF rect = RectFConverter.convert(rectFs.get(i));
            this.mRectFs.add(rect);
        }
    }

    @Override
    public boolean undo() {
        int rectCount = this.mRectCount;
        ArrayList<RectF> arrayList = new ArrayList<RectF>();
        // Reads rectangles by index up to mRectCount and converts each to a RectF; the add item's
        // setRectFs then converts them back to DM_RectF.
        for (int i = 0; i < rectCount; i++) {
            arrayList.add(getRectFByIndex(i));
        }
        UNL_AddUndoItem item = new UNL_AddUndoItem();
        item.mAuthor = this.mAuthor;
        // The bounding box is copied into a new DM_RectF instead of being shared between the two
        // items.
        item.mBBox = new DM_RectF(this.mBBox);
        item.mColor = this.mColor;
        item.mContents = this.mContents;
        item.mCreationDate = this.mCreationDate;
        item.mModifiedDate = this.mModifiedDate;
        item.mOpacity = this.mOpacity;
        item.mPageIndex = this.mPageIndex;
        item.mType = this.mType;
        item.mNM = this.mNM;
        item.mFlags = this.mFlags;
        item.mSubject = this.mSubject;
        item.mRectCount = rectCount;
        item.setRectFs(arrayList);
        // getQuadPoints returns this item's own list, but setQuadPoints copies each corner, so the
        // two items do not share points.
        item.setQuadPoints(getQuadPoints());
        DM_Event undoEvent = new UNL_AddEvent(item);
        undoEvent.mPageIndex = this.mPageIndex;
        // Tag 1 matches the add event that UNL_AddUndoItem.redo sends. The callback receives both
        // this item and the rebuilt add item.
        undoEvent.mTag = 1;
        AppInstance.getInstance().getDocumentManager().getCurrentDocView().getDocument().handleJniEvent(2, "Underline", undoEvent, new DeleteUndoCallback(this, item));
        return true;
    }
}
