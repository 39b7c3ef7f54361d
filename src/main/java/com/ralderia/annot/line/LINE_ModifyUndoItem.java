/*
 * Undo record for a changed line annotation: redo and undo both pass this item to modifyAnnot and
 * differ only in the second argument, false for redo and true for undo, while redoForOOM sends the
 * item to the document as an event.
 */
package com.ralderia.annot.line;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;

class LINE_ModifyUndoItem extends LINE_UndoItem
{
	private static final long	serialVersionUID	= 1L;

	LINE_ModifyUndoItem(AnnotHandler annotHandler)
	{
		super(annotHandler);
	}
	
	@Override
	public boolean redo()
	{
	    mAnnotHandler.modifyAnnot(this, false, true, false, null, null);
		return true;
	}
	
	@Override
	public boolean redoForOOM()
	{
		DM_Event event = new DM_Event(103);
		event.mPageIndex = mPageIndex;
		event.mNM = mNM;
		event.mUndoItem = this;
		event.mUseOldValue = false;
		AppInstance.getInstance().getDocManager().getDocView().getDocument().handleJniEventForOOM(1, "Line", event, null);
		return true;
	}
	
	@Override
	public boolean undo()
	{
		mAnnotHandler.modifyAnnot(this, true, true, false, null, null);
		return true;
	}
}
