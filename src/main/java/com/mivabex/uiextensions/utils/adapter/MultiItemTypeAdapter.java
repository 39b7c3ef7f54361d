/*
 * Binds a list of items to RecyclerView rows. Subclasses create the holders and fill each row in
 * convert, while this class supplies the row count and routes click and long-click handling to a
 * single listener. Each click reads the listener field at the moment it happens, so the listener
 * can be set or replaced at any time.
 */
package com.mivabex.uiextensions.utils.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over a list of items, with row clicks and long clicks told to one listener.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    protected final Context context;
    protected final List<T> items;
    protected OnItemClickListener onItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Fills the row for the item at position. */
    public abstract void convert(RecyclerViewHolder holder, T item, int position);

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // convert runs before the click handlers are attached, and it gets the bind-time position.
        convert(holder, items.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, not captured at bind time, because rows
                    // can move after binding without being bound again. It can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click reports false (not handled), so the view's
                // default handling goes on.
                return onItemClickListener != null && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding is never asked for.
        return items == null ? 0 : items.size();
    }
}
