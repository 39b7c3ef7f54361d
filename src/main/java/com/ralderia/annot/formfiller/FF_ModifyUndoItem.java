/*
 * Replays a form-field modification in either direction by building an FF_ModifyEvent and passing
 * it to the current document's handleJniEvent under the "Widget" tag. undo and redo differ only in
 * the event type chosen from mFieldType and in the callback, which is built with this item and the
 * event. redoForOOM instead sends the item itself through handleJniEventForOOM.
 */
package com.ralderia.annot.formfiller;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_Event;

class FF_ModifyUndoItem extends FF_UndoItem {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean redo() {
        // The event is built from a fresh item that carries only the page index, NM, field data
        // and field type, not from this one. mDatas is the same object, not a copy.
        FF_ModifyUndoItem item = new FF_ModifyUndoItem();
        item.mPageIndex = this.mPageIndex;
        item.mNM = this.mNM;
        item.mDatas = this.mDatas;
        item.mFieldType = this.mFieldType;
        FF_ModifyEvent event = new FF_ModifyEvent(item, item.getFieldType());
        // Redo codes are the odd values one above undo's: field type 2 gives 21 here and 20 in
        // undo. A field type outside 2–6 leaves mType as the FF_ModifyEvent constructor set it.
        if (item.mFieldType == 2) {
            event.mType = 21;
        } else if (item.mFieldType == 4) {
            event.mType = 23;
        } else if (item.mFieldType == 5) {
            event.mType = 25;
        } else if (item.mFieldType == 3) {
            event.mType = 27;
        } else if(item.mFieldType == 6) {
            event.mType = 29;
        }
        event.mPageIndex = this.mPageIndex;
        event.mNM = mNM;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument()
                .handleJniEvent(2, "Widget", event, new FF_ModifyRedoCallback(this, event));
        return true;
    }

    @Override
    public boolean undo() {
        FF_ModifyUndoItem item = new FF_ModifyUndoItem();
        item.mPageIndex = this.mPageIndex;
        item.mNM = this.mNM;
        item.mDatas = this.mDatas;
        item.mFieldType = this.mFieldType;
        FF_ModifyEvent event = new FF_ModifyEvent(item, item.getFieldType());
        if (item.mFieldType == 2) {
            event.mType = 20;
        } else if (item.mFieldType == 4) {
            event.mType = 22;
        } else if (item.mFieldType == 5) {
            event.mType = 24;
        } else if (item.mFieldType == 3) {
            event.mType = 26;
        } else if(item.mFieldType == 6) {
            event.mType = 28;
        }
        event.mPageIndex = this.mPageIndex;
        event.mNM = mNM;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument()
                .handleJniEvent(2, "Widget", event, new FF_ModifyUndoCallback(this, event));
        return true;
    }

    @Override
    public boolean redoForOOM() {
        // Unlike redo, this sends this item directly with code 1 and the "FormFillerTool" tag. It
        // sets no mType or NM and passes no callback.
        DM_Event event = new FF_ModifyEvent(this, this.mFieldType);
        event.mPageIndex = this.mPageIndex;
        AppInstance.getInstance().getDocumentManager().getCurrentDocumentView().getDocument().handleJniEventForOOM(1, "FormFillerTool", event, null);
        return true;
    }
}
