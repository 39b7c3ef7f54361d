package com.ralderia.read;

import base.core.doc.manager.AnnotHandlerManager;
import base.core.doc.manager.DocManager;
import base.core.doc.manager.HandlerManager;

/**
 * The reader's document module: the document manager and the annotation and security handlers
 * that the document model works through.
 */
public interface DocModule {
    DocManager getDocManager();

    HandlerManager getHandlerManager();

    AnnotHandlerManager getAnnotHandlerManager();
}
