/*
 * Event for an added insert-text annotation, built from an add undo item; it copies the item's NM
 * at construction, so the NM must be set on the item first.
 */
package com.ralderia.annot.inserttext;

import com.ralderia.app.logger.Logger;

class IST_AddEvent extends IST_Event {

    public IST_AddEvent(IST_AddUndoItem undoItem) {
        super();
        mType = 1;
        mUndoItem = undoItem;
        mNM = undoItem.mNM;
        Logger.debug("inserttext", Integer.toString(mType));
    }
}
