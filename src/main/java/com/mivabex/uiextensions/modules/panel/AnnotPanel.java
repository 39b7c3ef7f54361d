package com.mivabex.uiextensions.modules.panel;

import android.widget.BaseAdapter;

/**
 * The annotation panel: the list of the document's annotations, one row per {@link AnnotNode}.
 */
public class AnnotPanel {
    /** Receives the result of an annotation-loading task. */
    public interface LoadCallback<T> {
        void onLoaded(boolean success, T result);
    }

    private final BaseAdapter adapter;

    public AnnotPanel(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }
}
