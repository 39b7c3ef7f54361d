package com.ralderia.module.signature;

/**
 * Carries a signature's undo item to the engine's signature tool, which puts the signature on the
 * page again.
 */
class SG_SignEvent extends SG_Event {
    SG_SignEvent(SG_UndoItem undoItem) {
        mUndoItem = undoItem;
        mPageIndex = undoItem.mPageIndex;
    }
}
