/*
 * Undo/redo record for creating a free-text callout annotation. Redo re-adds it from the
 * properties held in this item, and undo deletes it by NM. Both go through the current document's
 * handleJniEvent under the "FreeTextCallout" tag, with a callback built with this item.
 */
package com.ralderia.annot.ft.callout;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;

import lib.base.util.debug.log.DebugLog;

class CO_AddUndoItem extends CO_UndoItem {
    private static final long serialVersionUID = 1L;
    public CO_AddUndoItem() {
        // Logs the inherited property values as they stand at construction, before any caller
        // assigns them.
        DebugLog.log("font", mFont);
        DebugLog.log("fontsize", Float.toString(mFontSize));
        DebugLog.log("startingPt", mStartingPt.toString());
        DebugLog.log("kneePt", mKneePt.toString());
        DebugLog.log("endingPt", mEndingPt.toString());
        DebugLog.log("textbbox", mTextBBox.toString());
        DebugLog.log("borderType", Integer.toString(mBorderType));
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean redo() {
        DM_Event event = new CO_AddAnnotEvent(this);
        event.mPageIndex = this.mPageIndex;
        // Tag 1 is set on both the redo and undo events but not on the OOM path below.
        event.mTag = 1;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument()
                .handleJniEvent(2, "FreeTextCallout", event, new CO_AddRedoCallback(this));
        return true;
    }

    @Override
    public boolean redoForOOM() {
        DM_Event event = new CO_AddAnnotEvent(this);
        event.mPageIndex = this.mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument().handleJniEventForOOM(2, "FreeTextCallout", event, null);
        return true;
    }

    @Override
    public boolean undo() {
        // Deleting needs only the annotation's NM and page, so a bare delete item is built from
        // those two fields.
        CO_DelUndoItem item = new CO_DelUndoItem();
        item.mNM = this.mNM;
        item.mPageIndex = this.mPageIndex;
        DM_Event event = new CO_DelAnnotEvent(item);
        event.mPageIndex = item.mPageIndex;
        event.mTag = 1;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument()
                .handleJniEvent(2, "FreeTextCallout", event, new CO_AddUndoCallback(this));
        return true;
    }
}
