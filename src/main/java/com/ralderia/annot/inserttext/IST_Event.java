/*
 * Base event for insert-text operations: every subtype reports that it modifies the document, and
 * each carries an id that stays 0 until setId stores one and logs it.
 */
package com.ralderia.annot.inserttext;

import com.ralderia.app.logger.Logger;
import com.ralderia.doc.model.DM_Event;

public class IST_Event extends DM_Event {

    public int mId = 0;

    public int getId() {
        return mId;
    }

    @Override
    public boolean isModifyDocument() {
        return true;
    }

    public void setId(int id) {
        mId = id;
        Logger.debug("==/", "Java层得到的id=" + mId);
    }
}
