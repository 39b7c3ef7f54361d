/*
 * Replays the deletion of a typewriter free-text annotation. redo sends a delete event built from
 * a fresh item holding only mNM and the page index. undo restores the annotation: it copies each
 * stored attribute into an add item and sends an add event whose mNM is also set. Both methods
 * pass this item to their callback.
 */
package com.ralderia.annot.ft.typewriter;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;
import core.base.common.util.log.DebugLog;

class TW_DelUndoItem extends TW_UndoItem
{
	private static final long	serialVersionUID	= 1L;

	public TW_DelUndoItem()
	{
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
		TW_DelUndoItem item = new TW_DelUndoItem();
		item.mNM = mNM;
		item.mPageIndex = this.mPageIndex;

		// set the pageIndex
		DM_Event event = new TW_DelAnnotEvent(item);
		event.mTag = 1;
		event.mPageIndex = mPageIndex;
		// do the operation
		AppInstance.getInstance().getAppWindow().getDocumentManager().getDocument()
				.handleJniEvent(2, "FreeTextTypewriter", event, new DelRedoCallback(this));
		return true;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean redoForOOM()
	{
		// Passes this whole item to the delete event instead of a trimmed copy, and gives no
		// callback.
		DM_Event event = new TW_DelAnnotEvent(this);
		event.mPageIndex = mPageIndex;

		AppInstance.getInstance().getAppWindow().getDocumentManager().getDocument()
				.handleJniEventForOOM(2, "FreeTextTypewriter", event, null);
		return true;
	}

	@Override
	public boolean undo()
	{
		TW_AddUndoItem item = new TW_AddUndoItem();
		item.mPageIndex = this.mPageIndex;
		item.mNM = this.mNM;
		item.mColor = this.mColor;
		item.mOpacity = this.mOpacity;
		item.mFont = this.mFont;
		item.mFontSize = this.mFontSize;
		// The bounding box and the composed-text list are shared by reference with the new item,
		// not copied.
		item.mBBox = this.mBBox;
		item.mAuthor = this.mAuthor;
		item.mContents = this.mContents;
		item.mModifiedDate = this.mModifiedDate;
		item.mCreationDate = this.mCreationDate;
		item.mFlags = this.mFlags;
		item.mComposedText = this.mComposedText;
		item.mTextLineCount = this.mTextLineCount;
		item.mSubject = this.mSubject;
		DM_Event event = new TW_AddAnnotEvent(item);
		event.mTag = 1;
		// set the pageIndex
		event.mPageIndex = mPageIndex;
		// The event carries the identifier itself as well as through the add item.
		event.mNM = this.mNM;
		// do the operation
		AppInstance.getInstance().getAppWindow().getDocumentManager().getDocument()
				.handleJniEvent(2, "FreeTextTypewriter", event, new DelUndoCallback(this));

		return true;
	}

}
