package com.ralderia.app.common;

/**
 * The file access that a document is opened through; the native engine reads and writes the
 * document's blocks through it.
 */
public interface IAppFileAccess {
}
