/*
 * Undo record for deleting a stamp. Redo re-sends a delete event built from this item with
 * DeleteRedoCallback. Undo rebuilds an STP_AddUndoItem from the stored fields and sends it as an
 * add event with DeleteUndoCallback, restoring the stamp. getSubject converts a stamp index into
 * its name.
 */
package com.ralderia.annot.stamp;

import com.ralderia.app.AppInstance;
import com.ralderia.app.util.RectFConverter;
import com.ralderia.doc.model.DM_Event;

class STP_DeleteUndoItem extends STP_UndoItem{
	private static final long serialVersionUID = 1L;
	public STP_DeleteUndoItem() {

	}

	/**
	 * Indexes 0–21 each map to one name; for example 3 gives "Draft" and 17 gives "DynaApproved".
	 * Any other value returns null.
	 */
	final String getSubject(int nSubject) {
		if (nSubject == 0)
			return "Approved";
		else if (nSubject == 1)
			return "Completed";
		else if (nSubject == 2)
			return "Confidential";
		else if (nSubject == 3)
			return "Draft";
		else if (nSubject == 4)
			return "Emergency";
		else if (nSubject == 5)
			return "Expired";
		else if (nSubject == 6)
			return "Final";
		else if (nSubject == 7)
			return "Received";
		else if (nSubject == 8)
			return "Reviewed";
		else if (nSubject == 9)
			return "Revised";
		else if (nSubject == 10)
			return "Verified";
		else if (nSubject == 11)
			return "Void";
		else if (nSubject == 12)
			return "Accepted";
		else if (nSubject == 13)
			return "Initial";
		else if (nSubject == 14)
			return "Rejected";
		else if (nSubject == 15)
			return "Sign Here";
		else if (nSubject == 16)
			return "Witness";
		else if (nSubject == 17)
			return "DynaApproved";
		else if (nSubject == 18)
			return "DynaConfidential";
		else if (nSubject == 19)
			return "DynaReceived";
		else if (nSubject == 20)
			return "DynaReviewed";
		else if (nSubject == 21)
			return "DynaRevised";
		return null;
	}
	@Override
	public boolean redo() {
		DM_Event e=new STP_DeleteEvent(this);
		e.mPageIndex=mPageIndex;
		AppInstance.getInstance().getDocView().getDocManager().getDocument().handleJniEvent(2, mHandlerName, e, new DeleteRedoCallback(this));
		return true;
	}

	@Override
	public boolean redoForOOM()
	{
		DM_Event e = new STP_DeleteEvent(this);
		e.mPageIndex = mPageIndex;
		AppInstance.getInstance().getDocView().getDocManager().getDocument().handleJniEventForOOM(2, mHandlerName, e, null);
		return true;
	}
	@Override
	public boolean undo() {
		// The add item gets this item's page, appearance, box, author, NM, flags, stamp type, text
		// size, subject and image path. mBBox is assigned by reference, so both items share one
		// DM_RectF.
		STP_AddUndoItem plugin = new STP_AddUndoItem();
		plugin.mPageIndex = mPageIndex;
		plugin.mColor = mColor;
		plugin.mOpacity = mOpacity;
		plugin.mLineWidth = mLineWidth;
		
		plugin.mBBox = mBBox;
		plugin.mAuthor = mAuthor;
		// The modified date becomes the current time rather than the deleted stamp's date.
		plugin.mModifiedDate = RectFConverter.getNowDate();
		
		plugin.mNM = mNM;
		plugin.mFlags = mFlags;
		plugin.setStampType(mStampType);
		plugin.setTextSize(mTextSize);
		plugin.mSubject = mSubject;
		// The stored image path is reused here, so no image file is regenerated, unlike
		// STP_AddUndoItem.redo.
		plugin.setImagePath(getImagePath());
		
		DM_Event e=new STP_AddEvent(plugin);
		e.mPageIndex=mPageIndex;
		// The tag matches the one set by STP_AddUndoItem.redo for its add event.
		e.mTag=2;
		AppInstance.getInstance().getDocView().getDocManager().getDocument().handleJniEvent(2, mHandlerName, e, new DeleteUndoCallback(this));
		return true;
	}
}
