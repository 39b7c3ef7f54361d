/*
 * Undo record for a stamp property change. Redo sends a modify event built from this item's
 * current values with ModifyRedoCallback. Undo builds a second modify item from the mOld values
 * and sends that with ModifyUndoCallback. The constructor gives mOldBBox a new DM_RectF, so undo
 * passes a non-null box even if no old box was set.
 */
package com.ralderia.annot.stamp;

import com.ralderia.app.AppInstance;
import com.ralderia.app.util.RectFConverter;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_RectF;

class STP_ModifyUndoItem extends STP_UndoItem{
	private static final long serialVersionUID = 1L;
	public STP_ModifyUndoItem() {
		mOldBBox = new DM_RectF();
	}

	@Override
	public boolean redo() {
		DM_Event e=new STP_ModifyEvent(this);
		e.mPageIndex=mPageIndex;
		AppInstance.getInstance().getDocView().getDocManager().getDocument().handleJniEvent(2, mHandlerName, e, new ModifyRedoCallback(this));
		return true;
	}

	@Override
	public boolean redoForOOM()
	{
		DM_Event e = new STP_ModifyEvent(this);
		e.mPageIndex = mPageIndex;
		AppInstance.getInstance().getDocView().getDocManager().getDocument().handleJniEventForOOM(1, mHandlerName, e, null);
		return true;
	}
	@Override
	public boolean undo() {
		// Color, opacity, box, contents and line width come from the mOld fields. Author, NM, text
		// size and image path keep their current values, and the modified date is set to now.
		STP_ModifyUndoItem plugin = new STP_ModifyUndoItem();
		plugin.mPageIndex = mPageIndex;
		plugin.mColor = mOldColor;
		plugin.mOpacity = mOldOpacity;

		plugin.mBBox = mOldBBox;
		plugin.mContents = mOldContents;

		plugin.mAuthor = mAuthor;
		plugin.mModifiedDate = RectFConverter.getNowDate();

		plugin.mLineWidth = mOldLineWidth;
		plugin.mNM = mNM;
		plugin.setTextSize(mTextSize);
		plugin.setImagePath(getImagePath());
		DM_Event e=new STP_ModifyEvent(plugin);
		e.mPageIndex=mPageIndex;
		AppInstance.getInstance().getDocView().getDocManager().getDocument().handleJniEvent(2, mHandlerName, e, new ModifyUndoCallback(this));
		return true;
	}
}
