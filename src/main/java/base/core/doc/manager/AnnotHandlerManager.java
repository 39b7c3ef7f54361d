package base.core.doc.manager;

import base.core.annot.AnnotHandler;

/**
 * The annotation handlers by annotation type ("Default" for the fallback); null for a type
 * without one.
 */
public interface AnnotHandlerManager {
    AnnotHandler getAnnotHandler(String type);
}
