/*
 * Inflates one layout for every row, whatever the viewType, so a subclass only has to implement
 * convert.
 */
package com.mivabex.uiextensions.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A {@link MultiItemTypeAdapter} whose rows all use one layout.
 */
public abstract class QuickRecyclerAdapter<T> extends MultiItemTypeAdapter<T> {
    private final int layoutId;

    public QuickRecyclerAdapter(Context context, int layoutId, List<T> items) {
        super(context, items);
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView adds the row itself, and passing the parent
        // still lets the layout's own layout params apply.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(view);
    }
}
