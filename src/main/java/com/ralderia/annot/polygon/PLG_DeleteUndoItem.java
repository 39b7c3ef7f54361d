/*
 * Undo record for a deleted polygon-type annotation: redo sends a delete event for the annotation
 * named by page and NM, and undo rebuilds it by sending an add event built from a copy of this
 * item. Each event goes through handleJniEvent with a callback bound to this item rather than to
 * the temporary copy.
 */
package com.ralderia.annot.polygon;

import com.ralderia.app.AppInstance;

class PLG_DeleteUndoItem extends PLG_UndoItem
{	
	public PLG_DeleteUndoItem()
	{
		super();
		
		mOpType = 102;
	}

	@Override
	public boolean redo()
	{
		PLG_DeleteEvent deleteEvent = new PLG_DeleteEvent(this);
		deleteEvent.mPageIndex = mPageIndex;
		deleteEvent.mNM = mNM;
		
		DeleteRedoCallback redoCallback = new DeleteRedoCallback(this);
				
		AppInstance.getInstance().getDocManager().getDocView().getDocument().handleJniEvent(2, deleteEvent.mUndoItem.mType, deleteEvent, redoCallback);
		
		return true;
	}
	
	@Override
	public boolean redoForOOM()
	{
		// No out-of-memory path; this always reports false.
		return false;
	}

	@Override
	public boolean undo()
	{
		// The add record copies this item's current fields, not the mOld ones; general fields are
		// assigned directly, so the copy shares their objects, such as mBBox and mDashes.
		PLG_AddUndoItem pAddUndoItem = new PLG_AddUndoItem();
		pAddUndoItem.mPageIndex = this.mPageIndex;
		pAddUndoItem.mType = this.mType;
		pAddUndoItem.mNM = this.mNM;
		
		pAddUndoItem.mFlags = this.mFlags;
		pAddUndoItem.mSubject = this.mSubject;
		pAddUndoItem.mIntent = this.mIntent;
		pAddUndoItem.mColor = this.mColor;
		pAddUndoItem.mOpacity = this.mOpacity;
		pAddUndoItem.mBBox = this.mBBox;
		pAddUndoItem.mLineWidth = this.mLineWidth;
		pAddUndoItem.mBorderStyle = this.mBorderStyle;
		pAddUndoItem.mDashes = this.mDashes;
		pAddUndoItem.mAuthor= this.mAuthor;
		pAddUndoItem.mCreationDate = this.mCreationDate;
		pAddUndoItem.mModifiedDate = this.mModifiedDate;
		pAddUndoItem.mContents = this.mContents;
		pAddUndoItem.mReplyType = this.mReplyType;
		pAddUndoItem.mReplyTo = this.mReplyTo;
		pAddUndoItem.setVertices(this.getVertices());
	    pAddUndoItem.setHasFillColor(this.getHasFillColor());
		// The fill color is copied even when the fill flag is not 1.
		pAddUndoItem.setFillColor(this.getFillColor());
		pAddUndoItem.setStartArrowStyle(this.getStartArrowStyle());
		pAddUndoItem.setEndArrowStyle(this.getEndArrowStyle());
		pAddUndoItem.setBEStyle(this.getBEStyle());
		pAddUndoItem.setBEType(this.getBEType());

		PLG_AddEvent pAddEvent = new PLG_AddEvent(pAddUndoItem);
		pAddEvent.mPageIndex = this.mPageIndex;
		pAddEvent.mNM = pAddUndoItem.mNM;
		
		DeleteUndoCallback undoCallback = new DeleteUndoCallback(this);
				
		AppInstance.getInstance().getDocManager().getDocView().getDocument().handleJniEvent(2, pAddEvent.mUndoItem.mType, pAddEvent, undoCallback);
		
		return true;
	}

	private static final long	serialVersionUID	= -1;
}
