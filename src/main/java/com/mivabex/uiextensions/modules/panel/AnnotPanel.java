package com.mivabex.uiextensions.modules.panel;

/**
 * The annotation panel's shared types.
 */
public final class AnnotPanel {
    private AnnotPanel() {
    }

    /** Receives the result of an annotation-loading task. */
    public interface LoadCallback<T> {
        void onLoaded(boolean success, T result);
    }
}
