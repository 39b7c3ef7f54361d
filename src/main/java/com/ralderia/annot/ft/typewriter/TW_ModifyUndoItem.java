/*
 * Replays an edit of a typewriter free-text annotation. The edited values sit in the inherited
 * fields and the prior values in the mLast fields. redo sends a modify event built from this item.
 * undo builds a second modify item from the mLast values and sends that instead. undo reads the
 * mLast fields as they stand, so any left unset carry their defaults into the restored annotation.
 */
package com.ralderia.annot.ft.typewriter;

import com.ralderia.app.AppInstance;
import com.ralderia.app.util.RectFConverter;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_RectF;
import core.base.common.util.log.DebugLog;

import java.util.ArrayList;

class TW_ModifyUndoItem extends TW_UndoItem
{
	private static final long 		serialVersionUID		= 1L;

	/**
	 * Starts empty rather than null, so undo can take its size as the line count even when no
	 * prior text was recorded.
	 */
	public ArrayList<String>		mLastComposedText		= new ArrayList<>();
	public String					mLastContent;
	public String					mLastFont;
	public float					mLastFontSize;
	public int						mLastColor;
	public int						mLastOpacity;
	public DM_RectF					mLastBBox;

	public TW_ModifyUndoItem()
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
		TW_ModifyAnnotEvent event = new TW_ModifyAnnotEvent(this);
		// set the pageIndex
		event.mPageIndex = mPageIndex;
		// do the operation
		AppInstance.getInstance().getAppWindow().getDocumentManager().getDocument()
				.handleJniEvent(2, "FreeTextTypewriter", event, new TW_ModifyEvent_CallBack(this, event));
		return true;
	}
	
	@SuppressWarnings("unused")
	@Override
	public boolean redoForOOM()
	{
		DM_Event event = new TW_ModifyAnnotEvent(this);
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
		TW_ModifyUndoItem item = new TW_ModifyUndoItem();
		item.mPageIndex = this.mPageIndex;
		item.mNM = this.mNM;
		item.mColor = this.mLastColor;
		item.mOpacity = this.mLastOpacity;
		item.mFont = this.mLastFont;
		item.mFontSize = this.mLastFontSize;
		item.mAuthor = this.mAuthor;
		item.mContents = this.mLastContent;
		item.mBBox = this.mLastBBox;
		item.mComposedText = this.mLastComposedText;
		item.mTextLineCount = this.mLastComposedText.size();
		// The restoring edit is stamped with the current date, not the earlier modified date.
		item.mModifiedDate = RectFConverter.currentDate();
		// Restores mOldSubject, which is kept by the base undo item, since this class stores no
		// prior subject of its own.
		item.mSubject = this.mOldSubject;
		DM_Event event = new TW_ModifyAnnotEvent(item);
		event.mPageIndex = mPageIndex;
		
		AppInstance.getInstance().getAppWindow().getDocumentManager().getDocument()
				.handleJniEvent(2, "FreeTextTypewriter", event, new TW_ModifyEvent_UndoCallBack(this, item));
		
		return true;
	}

}
