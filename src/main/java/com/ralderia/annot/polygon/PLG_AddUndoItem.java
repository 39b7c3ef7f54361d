/*
 * Undo record for an added polygon-type annotation: redo sends an add event built from this item,
 * and undo sends a delete event for the same annotation, each through handleJniEvent with a
 * callback bound to this item.
 */
package com.ralderia.annot.polygon;

import com.ralderia.app.AppInstance;

class PLG_AddUndoItem extends PLG_UndoItem
{	
	public PLG_AddUndoItem()
	{
		super();
		
		mOpType = 101;
	}

	@Override
	public boolean redo()
	{
		PLG_AddEvent addEvent = new PLG_AddEvent(this);
		addEvent.mPageIndex = mPageIndex;
		
		AddRedoCallback redoCallback = new AddRedoCallback(this);
				
		AppInstance.getInstance().getDocManager().getDocView().getDocument().handleJniEvent(2, addEvent.mUndoItem.mType, addEvent, redoCallback);
		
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
		// A delete needs only page, NM and type to find the annot, so no other fields are copied.
		PLG_DeleteUndoItem pDeleteUndoItem = new PLG_DeleteUndoItem();
		pDeleteUndoItem.mPageIndex = this.mPageIndex;
		pDeleteUndoItem.mNM = this.mNM;
		pDeleteUndoItem.mType = this.mType;
		
		PLG_DeleteEvent pDeleteEvent = new PLG_DeleteEvent(pDeleteUndoItem);
		pDeleteEvent.mPageIndex = this.mPageIndex;
		pDeleteEvent.mNM = pDeleteUndoItem.mNM;
		
		AddUndoCallback undoCallback = new AddUndoCallback(this);
				
		AppInstance.getInstance().getDocManager().getDocView().getDocument().handleJniEvent(2, pDeleteEvent.mUndoItem.mType, pDeleteEvent, undoCallback);
		
		return true;
	}

	private static final long	serialVersionUID	= 7976765057429433930L;
}
