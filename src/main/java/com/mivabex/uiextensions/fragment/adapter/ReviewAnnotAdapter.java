/*
 * Feeds a list of ReviewAnnotData to a RecyclerView. It creates one ReviewHolder per row from
 * annot_recy_item and forwards row clicks, with the clicked view and its position, to an optional
 * listener.
 */
package com.mivabex.uiextensions.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.bean.ReviewAnnotData;

import java.util.List;

public class ReviewAnnotAdapter extends RecyclerView.Adapter<ReviewHolder> {
    public static class OnItemClickListener {
        public void onItemClick(View view, int position) {
            throw null;
        }
    }

    /**
     * The list reference passed in is kept as it is. It must be non-null, because getItemCount
     * calls size on it.
     */
    public List<ReviewAnnotData> items;
    public Context context;
    public OnItemClickListener itemClickListener;

    public ReviewAnnotAdapter(List<ReviewAnnotData> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final ReviewHolder holder, int position) {
        // The position is read with getAdapterPosition when the click happens rather than captured
        // here, so it follows later moves. It can be NO_POSITION if the row was removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
        holder.bind(items.get(position), context);
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.annot_recy_item, parent, false));
    }
}
