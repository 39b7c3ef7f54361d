/*
 * Replays the addition of a typewriter free-text annotation for undo and redo. redo sends an add
 * event built from this item's fields. undo sends a delete event built from a second item that
 * holds only mNM and the page index. Each passes this item to its callback, and undo also passes
 * the delete item.
 */
package com.ralderia.annot.ft.typewriter;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;
import core.base.common.util.log.DebugLog;

class TW_AddUndoItem extends TW_UndoItem
{
	private static final long serialVersionUID = 1L;
	
	public TW_AddUndoItem()
	{
		// Runs after TW_UndoItem's field initializers but before callers assign any fields, so
		// this logs the default font and size.
		DebugLog.log("font", mFont);
		DebugLog.log("fontsize", Float.toString(mFontSize));
	}

	@Override
	public String getDescription()
	{
		return null;
	}

	@Override
	public boolean redo()
	{
		DM_Event event = new TW_AddAnnotEvent(this);
		// set the pageIndex
		event.mPageIndex = mPageIndex;
		event.mTag = 1;
		// do the operation
		AppInstance.getInstance().getAppWindow().getDocumentManager().getDocument()
				.handleJniEvent(2, "FreeTextTypewriter", event, new TW_AddEvent_CallBack(this));
		return true;
	}

	@Override
	public boolean redoForOOM()
	{
		// Goes through the OOM path with no callback and, unlike redo, leaves mTag unset.
		DM_Event event = new TW_AddAnnotEvent(this);
		// set the pageIndex

		event.mPageIndex = mPageIndex;
		// do the operation
		AppInstance.getInstance().getAppWindow().getDocumentManager().getDocument()
				.handleJniEventForOOM(2, "FreeTextTypewriter", event, null);

		return true;
	}

	@Override
	public boolean undo()
	{
		TW_DelUndoItem item = new TW_DelUndoItem();
		item.mNM = mNM;
		item.mPageIndex = this.mPageIndex;

		// set the pageIndex
		DM_Event event = new TW_DelAnnotEvent(item);
		event.mPageIndex = mPageIndex;
		event.mTag = 1;
		// do the operation
		AppInstance.getInstance().getAppWindow().getDocumentManager().getDocument()
				.handleJniEvent(2, "FreeTextTypewriter", event, new TW_AddEvent_UndoCallBack(this, item));
		return true;
	}
}
