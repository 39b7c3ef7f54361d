/*
 * Undo record for adding a stamp. Redo re-sends an add event built from this item to the
 * document's JNI event handler under mHandlerName, with AddRedoCallback for the result. Undo sends
 * a delete event whose item carries only this annotation's mNM, with AddUndoCallback.
 */
package com.ralderia.annot.stamp;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;

class STP_AddUndoItem extends STP_UndoItem{
	private static final long serialVersionUID = 1L;
	public STP_AddUndoItem() {
	}
	@Override
	public boolean redo() {
		DM_Event e=new STP_AddEvent(this);
		e.mPageIndex=mPageIndex;
		e.mTag=2;
		((STP_AddUndoItem)(e.mUndoItem)).mImagePath=getmStampPath(mStampType);

		AppInstance.getInstance().getDocView().getDocManager().getDocument().handleJniEvent(2, mHandlerName, e, new AddRedoCallback(this));
		return true;
	}

	@Override
	public boolean redoForOOM()
	{
		DM_Event e = new STP_AddEvent(this);
		e.mPageIndex = mPageIndex;
		// The out-of-memory variant passes no callback and sets neither mTag nor the image path.
		AppInstance.getInstance().getDocView().getDocManager().getDocument().handleJniEventForOOM(2, mHandlerName, e, null);
		return true;
	}
	@Override
	public boolean undo() {
		STP_DeleteUndoItem plugin = new STP_DeleteUndoItem();
		plugin.mNM = mNM;
		DM_Event e=new STP_DeleteEvent(plugin);
		e.mPageIndex=mPageIndex;
		AppInstance.getInstance().getDocView().getDocManager().getDocument().handleJniEvent(2, mHandlerName, e, new AddUndoCallback(this));
		return true;
	}
}
