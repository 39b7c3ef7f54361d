/*
 * Undo record for an added line annotation: redo rebuilds it from this item's new values and adds
 * it to page mPageIndex, undo deletes it, and redoForOOM sends the same data to the document as an
 * event.
 */
package com.ralderia.annot.line;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;

class LINE_AddUndoItem extends LINE_UndoItem
{
	private static final long	serialVersionUID	= 1L;

	LINE_AddUndoItem(AnnotHandler annotHandler)
	{
		super(annotHandler);
	}
	
	@Override
	public boolean redo()
	{
		LINE_Annot line = new LINE_Annot(null);
		// False selects mDatas, the new values.
		line.setProperties(this, false);
		mAnnotHandler.addAnnot(mPageIndex, line, false, null, null);
		return true;
	}
	
	@Override
	public boolean redoForOOM()
	{
		DM_Event event = new DM_Event(101);
		event.mPageIndex = mPageIndex;
		event.mNM = mNM;
		event.mUndoItem = this;
		event.mUseOldValue = false;		
		AppInstance.getInstance().getDocManager().getDocView().getDocument().handleJniEventForOOM(2, "Line", event, null);
		return true;
	}	
	
	@Override
	public boolean undo()
	{
		mAnnotHandler.deleteAnnot(this, false, null, null);
		return true;
	}
}
