/*
 * Undo/redo record for deleting a free-text callout annotation. It holds the annotation's full set
 * of properties so that undo can re-create it: undo copies them into a new add item and sends an
 * add event. Redo deletes again by NM and page index. Both go through the current document's
 * handleJniEvent under "FreeTextCallout", with a callback built with this item.
 */
package com.ralderia.annot.ft.callout;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;

import lib.base.util.debug.log.DebugLog;

class CO_DelUndoItem extends CO_UndoItem {
    private static final long serialVersionUID = 1L;
    public CO_DelUndoItem() {
        DebugLog.log("font", mFont);
        DebugLog.log("fontsize", Float.toString(mFontSize));
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean redo() {
        // Deleting needs only the NM and page index, so a fresh item carries just those two
        // fields.
        CO_DelUndoItem item = new CO_DelUndoItem();
        item.mNM = this.mNM;
        item.mPageIndex = this.mPageIndex;
        DM_Event event = new CO_DelAnnotEvent(item);
        event.mTag = 1;
        event.mPageIndex = item.mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument()
                .handleJniEvent(2, "FreeTextCallout", event, new CO_DelRedoCallback(this));
        return true;
    }

    @Override
    public boolean redoForOOM() {
        // The OOM path passes this item itself, without tag 1 or a callback.
        DM_Event event = new CO_DelAnnotEvent(this);
        event.mPageIndex = this.mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument().handleJniEventForOOM(2, "FreeTextCallout", event, null);
        return true;
    }

    @Override
    public boolean undo() {
        // Every saved field, including NM, is copied so the re-created annotation matches the
        // deleted one. The points, boxes and composed text are shared references, not copies.
        CO_AddUndoItem item = new CO_AddUndoItem();
        item.mPageIndex = this.mPageIndex;
        item.mNM = this.mNM;
        item.mColor = this.mColor;
        item.mOpacity = this.mOpacity;
        item.mFont = this.mFont;
        item.mFontSize = this.mFontSize;
        item.mBorderType = this.mBorderType;
        item.mBBox = this.mBBox;
        item.mAuthor = this.mAuthor;
        item.mContents = this.mContents;
        item.mTextBBox = this.mTextBBox;
        item.mStartingPt = this.mStartingPt;
        item.mKneePt = this.mKneePt;
        item.mEndingPt = this.mEndingPt;
        item.mComposedText = this.mComposedText;
        item.mTextLineCount = this.mTextLineCount;
        item.mModifiedDate = this.mModifiedDate;
        item.mFlags = this.mFlags;
        item.mSubject = this.mSubject;
        DM_Event event = new CO_AddAnnotEvent(item);
        event.mTag = 1;
        event.mPageIndex = item.mPageIndex;
        // The NM is also set on the event here, which the delete event in redo does not do.
        event.mNM = item.mNM;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument()
                .handleJniEvent(2, "FreeTextCallout", event, new CO_DelUndoCallback(this));
        return true;
    }
}
