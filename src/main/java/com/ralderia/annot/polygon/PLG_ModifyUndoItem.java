/*
 * Undo record for a changed polygon-type annotation: redo sends a modify event built from this
 * item's current values, while undo builds a second modify record whose current values are this
 * item's old ones and sends that, so the same modify path restores the earlier state.
 */
package com.ralderia.annot.polygon;

import com.ralderia.app.AppInstance;

class PLG_ModifyUndoItem extends PLG_UndoItem
{	
	public PLG_ModifyUndoItem()
	{
		super();
		
		mOpType = 103;
	}

	@Override
	public boolean redo()
	{
		PLG_ModifyEvent modifyEvent = new PLG_ModifyEvent(this);
		modifyEvent.mPageIndex = mPageIndex;
				
		AppInstance.getInstance().getDocManager().getDocView().getDocument().handleJniEvent(2, modifyEvent.mUndoItem.mType, modifyEvent, new ModifyRedoCallback(this));
		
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
		// Page, type and NM stay the same so the event targets the same annot; every other field
		// is taken from its mOld counterpart.
		PLG_ModifyUndoItem pModifyUndoItem = new PLG_ModifyUndoItem();
		pModifyUndoItem.mPageIndex = this.mPageIndex;
		pModifyUndoItem.mType = this.mType;
		pModifyUndoItem.mNM = this.mNM;
		
		pModifyUndoItem.mFlags = this.mOldFlags;
		pModifyUndoItem.mSubject = this.mOldSubject;
		pModifyUndoItem.mIntent = this.mOldIntent;
		pModifyUndoItem.mColor = this.mOldColor;
		pModifyUndoItem.mOpacity = this.mOldOpacity;
		pModifyUndoItem.mBBox = this.mOldBBox;
		pModifyUndoItem.mLineWidth = this.mOldLineWidth;
		pModifyUndoItem.mBorderStyle = this.mOldBorderStyle;
		pModifyUndoItem.mDashes = this.mOldDashes;
		pModifyUndoItem.mAuthor= this.mOldAuthor;
		pModifyUndoItem.mCreationDate = this.mOldCreationDate;
		pModifyUndoItem.mModifiedDate = this.mOldModifiedDate;
		pModifyUndoItem.mContents = this.mOldContents;
		pModifyUndoItem.mReplyType = this.mOldReplyType;
		pModifyUndoItem.mReplyTo = this.mOldReplyTo;
		pModifyUndoItem.setVertices(this.mOldVertices);
		pModifyUndoItem.setHasFillColor(this.mOldHasFillColor);
		pModifyUndoItem.setFillColor(this.mOldFillColor);
		pModifyUndoItem.setStartArrowStyle(this.mOldStartArrowStyle);
		pModifyUndoItem.setEndArrowStyle(this.mOldEndArrowStyle);
		pModifyUndoItem.setBEStyle(this.mOldBEStyle);
		pModifyUndoItem.setBEType(this.mOldBEType);


		PLG_ModifyEvent pModifyEvent = new PLG_ModifyEvent(pModifyUndoItem);
		pModifyEvent.mPageIndex = this.mPageIndex;
		
		// The callback receives this item, not the temporary record.
		AppInstance.getInstance().getDocManager().getDocView().getDocument().handleJniEvent(2, pModifyEvent.mUndoItem.mType, pModifyEvent, new ModifyUndoCallback(this));
		
		return true;
	}

	private static final long	serialVersionUID	= -1;
}
