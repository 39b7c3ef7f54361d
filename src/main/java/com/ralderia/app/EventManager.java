/*
 * Keeps a list of listeners and passes document-modified events to them. Notification iterates
 * over a copy, so a listener may register or unregister during a callback without breaking the
 * loop.
 */
package com.ralderia.app;

import com.ralderia.app.event.AppEventListener;
import com.ralderia.doc.model.DM_Document;

import java.util.ArrayList;

/**
 * Passes the program's events to the registered listeners.
 */
public class EventManager {
    /**
     * Duplicates are allowed: a listener registered twice is called twice, and each unregister
     * removes one entry.
     */
    private final ArrayList<AppEventListener> mListeners = new ArrayList<AppEventListener>();

    public synchronized void registerListener(AppEventListener listener) {
        mListeners.add(listener);
    }

    public synchronized void unregisterListener(AppEventListener listener) {
        mListeners.remove(listener);
    }

    public void notifyModifiedChanged(DM_Document document) {
        ArrayList<AppEventListener> listeners;
        synchronized (this) {
            // The copy is taken under the lock and the calls happen outside it, so a slow listener
            // does not block registration.
            listeners = new ArrayList<AppEventListener>(mListeners);
        }
        for (AppEventListener listener : listeners) {
            listener.onModifiedChanged(document);
        }
    }
}
