/*
 * Undo record for a deleted line annotation, the mirror of the add record: redo deletes the
 * annotation this item identifies, and undo rebuilds it from the old values and adds it back to
 * page mPageIndex.
 */
package com.ralderia.annot.line;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;

class LINE_DeleteUndoItem extends LINE_UndoItem
{
	private static final long	serialVersionUID	= 1L;

	LINE_DeleteUndoItem(AnnotHandler annotHandler)
	{
		super(annotHandler);
	}

	@Override
	public boolean redo()
	{
		mAnnotHandler.deleteAnnot(this, false, null, null);
		return true;
	}
	
	@Override
	public boolean redoForOOM()
	{
		DM_Event event = new DM_Event(102);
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
		LINE_Annot annot = new LINE_Annot(null);
		// True makes setProperties read mOldDatas, the values captured before deletion.
		annot.setProperties(this, true);
		mAnnotHandler.addAnnot(mPageIndex, annot, false, null, null);
		return true;
	}
}
