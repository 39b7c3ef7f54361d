package com.ralderia.app.event;

import com.ralderia.doc.model.DM_Document;

/**
 * Hears the program's events: a document's modified state changed.
 */
public interface AppEventListener {
    void onModifiedChanged(DM_Document document);
}
