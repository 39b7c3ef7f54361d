/*
 * Undo/redo record for a change to a free-text callout annotation. The inherited fields hold the
 * state after the change, and the mLast fields hold the state before it. Redo sends a modify event
 * built from this item. Undo fills a second item's current fields from the mLast values and sends
 * that. Both go through the current document's handleJniEvent under "FreeTextCallout", with a
 * callback built with this item.
 */
package com.ralderia.annot.ft.callout;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_PointF;
import com.ralderia.doc.model.DM_RectF;

import java.util.ArrayList;

import lib.base.util.debug.log.DebugLog;

class CO_ModifyUndoItem extends CO_UndoItem {
    private static final long serialVersionUID = 1L;
    /**
     * These are the values from before the change, which undo writes back; any left unset go out
     * as null or 0.
     */
    public int mLastColor;
    public int mLastOpacity;
    public String mLastFont;
    public float mLastFontSize;
    public DM_RectF mLastBBox;
    /**
     * This starts as an empty list, so undo sends a line count of 0 if it is never replaced.
     */
    public ArrayList<String> mLastComposedText = new ArrayList<String>();
    public String mLastContent;
    public DM_RectF mLastTextBBox;
    public int mLastBorderType;
    public DM_PointF mLastStartingPt;
    public DM_PointF mLastKneePt;
    public DM_PointF mLastEndingPt;

    public CO_ModifyUndoItem() {
        DebugLog.log("font", mFont);
        DebugLog.log("fontsize", Float.toString(mFontSize));
        DebugLog.log("borderType", Integer.toString(mBorderType));
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean redo() {
        // Redo applies the after-change state held in this item directly.
        DM_Event event = new CO_ModifyAnnotEvent(this);
        event.mPageIndex = this.mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument()
                .handleJniEvent(2, "FreeTextCallout", event, new CO_ModifyRedoCallback(this));
        return true;
    }

    @Override
    public boolean redoForOOM() {
        DM_Event event = new CO_ModifyAnnotEvent(this);
        event.mPageIndex = this.mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument().handleJniEventForOOM(2, "FreeTextCallout", event, null);
        return true;
    }

    @Override
    public boolean undo() {
        CO_ModifyUndoItem item = new CO_ModifyUndoItem();
        item.mPageIndex = this.mPageIndex;
        item.mNM = this.mNM;
        item.mColor = this.mLastColor;
        item.mOpacity = this.mLastOpacity;
        item.mFont = this.mLastFont;
        item.mFontSize = this.mLastFontSize;
        // Author and modified date have no mLast fields, so undo carries the current ones. The
        // subject comes from mOldSubject.
        item.mAuthor = this.mAuthor;
        item.mContents = this.mLastContent;
        item.mBBox = this.mLastBBox;
        item.mModifiedDate = this.mModifiedDate;
        item.mTextBBox = this.mLastTextBBox;
        item.mStartingPt = this.mLastStartingPt;
        item.mKneePt = this.mLastKneePt;
        item.mEndingPt = this.mLastEndingPt;
        item.mBorderType = this.mLastBorderType;
        item.mComposedText = this.mLastComposedText;
        // The line count is derived from the restored text rather than stored: three lines in
        // mLastComposedText give 3.
        item.mTextLineCount = mLastComposedText.size();
        item.mSubject = this.mOldSubject;
        DM_Event event = new CO_ModifyAnnotEvent(item);
        event.mPageIndex = item.mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument()
                .handleJniEvent(2, "FreeTextCallout", event, new CO_ModifyUndoCallback(this));
        return true;
    }
}
