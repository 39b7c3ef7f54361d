/*
 * Base RecyclerView adapter that keeps a list of untyped items and an optional item click
 * listener. Subclasses create and fill the holders, and must call super.onBindViewHolder to get
 * the click and long-click wiring.
 */
package com.mivabex.uiextensions.fragment.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int itemLayout;
    public List<Object> items = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    public int columnCount = 1;
    public Context context;

    public BaseAdapter(int itemLayout, Context context) {
        this.context = context;
        this.itemLayout = itemLayout;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The listener is checked at bind time, so one set after rows are bound takes effect only
        // when those rows are bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from i, so it stays
                    // correct after inserts or removals shift the rows.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press, so the plain click does not fire as
                    // well.
                    return true;
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only onItemClick is required; the long-click hook does nothing unless it is overridden.
     */
    public abstract static class OnItemClickListener {
        public abstract void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position) {
        }
    }

    public void addItem(Object thumbnails) {
        items.add(thumbnails);
        // The new item sits at the last index: a list of 3 grows to 4 and index 3 is reported.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException; on success the whole list
        // is redrawn.
        items.remove(position);
        notifyDataSetChanged();
    }
}
