/*
 * Records the quads and rectangles of an added squiggly annotation so the addition can be undone
 * and redone. undo sends the document a delete event built from a new delete item that carries
 * this item's mNM and page index. redo and redoForOOM instead wrap this item itself in an add
 * event. setQuadPoints copies every corner, while addQuadPoints and getQuadPoints share PointF
 * objects with the caller.
 */
package com.ralderia.annot.tm.squiggly;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ralderia.app.AppInstance;
import com.ralderia.app.util.RectFConverter;
import com.ralderia.doc.model.DM_RectF;

import java.util.ArrayList;

class SQG_AddUndoItem extends SQG_UndoItem {
	private static final long serialVersionUID = 1L;
	/**
	 * Set by setRectFs to the number of rects it converted.
	 */
	public int mRectCount;
	private ArrayList<DM_RectF> mRectFs;
	public ArrayList<QuadPoint> mQuadPoints;

	public SQG_AddUndoItem()
	{
		super();
		mRectFs = new ArrayList<DM_RectF>();
		mQuadPoints = new ArrayList<QuadPoint>();
	}
	
	/**
	 * Keeps the caller's PointF objects as they are, so later edits to them show up in this item.
	 */
	public void addQuadPoints(PointF point1, PointF point2, PointF point3, PointF point4)
	{
		QuadPoint qPoint = new QuadPoint();
		qPoint.p1 = point1;
		qPoint.p2 = point2;
		qPoint.p3 = point3;
		qPoint.p4 = point4;
		mQuadPoints.add(qPoint);
	}

	@Override
	public String getDescription() {
		return null;
	}
	
	// type selects the corner: 1 to 4 for p1 to p4
	public PointF getQuadPointFByIndex(int index, int type)
	{
		// Returns a fresh copy of the corner. An index outside the list throws, and a type outside
		// 1 to 4 leaves the point at (0, 0).
		QuadPoint quadPoint = mQuadPoints.get(index);
		PointF point = new PointF();
		if(type == 1)
			point.set(quadPoint.p1);
		if(type == 2)
			point.set(quadPoint.p2);
		if(type == 3)
			point.set(quadPoint.p3);
		if(type == 4)
			point.set(quadPoint.p4);
		return point;
	}
	
	/**
	 * Returns the live list, so edits by callers change this item's quads.
	 */
	public ArrayList<QuadPoint> getQuadPoints() {
		return mQuadPoints;
	}
	
	public RectF getRectFByIndex(int index)
	{
		DM_RectF dmRect = mRectFs.get(index);
		return dmRect.toRectF();
	}
	
	@Override
	public boolean redo() {
		SQG_AddEvent addEvent = new SQG_AddEvent(this);
		addEvent.mTag = 1;
		// The page index is copied from the item the event holds.
		addEvent.mPageIndex = addEvent.mUndoItem.mPageIndex;
		SQG_AddUndoItem undoItem = (SQG_AddUndoItem)addEvent.mUndoItem;
		
		AppInstance.getInstance().getMainFrame().getPdfViewCtrl().getDocument().handleJniEvent(2, "Squiggly", addEvent, new RedoAddCallback(this, undoItem));
		
		return true;
	}

	@Override
	public boolean redoForOOM() {
		SQG_AddEvent addEvent = new SQG_AddEvent(this);
		AppInstance.getInstance().getMainFrame().getPdfViewCtrl().getDocument().handleJniEventForOOM(2, "Squiggly", addEvent, null);
		// Passes no callback and returns false, unlike redo.
		return false;
	}
	
	/**
	 * Drops the old quads, then copies each corner into a new PointF so no objects are shared with
	 * the caller's list.
	 */
	public void setQuadPoints(ArrayList<QuadPoint> quadPoints)
	{
		int count = quadPoints.size();
		mQuadPoints.clear();
		for(int i = 0; i < count; i++)
		{
			PointF p1 = new PointF();
			PointF p2 = new PointF();
			PointF p3 = new PointF();
			PointF p4 = new PointF();
			p1.set(quadPoints.get(i).p1);
			p2.set(quadPoints.get(i).p2);
			p3.set(quadPoints.get(i).p3);
			p4.set(quadPoints.get(i).p4);
			QuadPoint quadPoint = new QuadPoint();
			quadPoint.p1 = p1;
			quadPoint.p2 = p2;
			quadPoint.p3 = p3;
			quadPoint.p4 = p4;
			mQuadPoints.add(quadPoint);
		}
	}
	
	public void setRectFs(ArrayList<RectF> rectFs) {
		mRectFs.clear();
		// For example, three rects give mRectCount 3 and three converted entries, replacing any
		// earlier ones.
		mRectCount = rectFs.size();
		for(int i = 0; i < mRectCount; i++)
		{
			DM_RectF dmRectF = RectFConverter.convert(rectFs.get(i));
			mRectFs.add(dmRectF);
		}
	}

	@Override
	public boolean undo() {
		// Only mNM and the page index are copied into the delete item.
		SQG_DeleteUndoItem undoItem = new SQG_DeleteUndoItem();
		undoItem.mNM = mNM;
		undoItem.mPageIndex = mPageIndex;
		
		SQG_DeleteEvent deleteEvent = new SQG_DeleteEvent(undoItem);
		deleteEvent.mPageIndex = mPageIndex;
		deleteEvent.mTag = 1;
		
		AppInstance.getInstance().getMainFrame().getPdfViewCtrl().getDocument().handleJniEvent(2, "Squiggly", deleteEvent, new UndoAddCallback(this));
		
		return true;
	}
	
}
