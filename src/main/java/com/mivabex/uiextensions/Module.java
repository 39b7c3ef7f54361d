package com.mivabex.uiextensions;

/**
 * A part of the reader registered with UIExtensionsManager and looked up by its name.
 */
public interface Module {
    String getName();

    boolean loadModule();

    boolean unloadModule();
}
