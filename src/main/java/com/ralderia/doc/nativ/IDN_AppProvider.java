package com.ralderia.doc.nativ;

/**
 * What the application provides to the native engine while a document is open (fonts, folders);
 * the engine calls into it.
 */
public interface IDN_AppProvider {
}
