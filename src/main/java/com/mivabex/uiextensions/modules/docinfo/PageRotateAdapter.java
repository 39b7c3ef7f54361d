/*
 * Feeds a RecyclerView with page thumbnails. Each row is a RotateViewHolder built from the
 * rotate_listview_item layout, and binding hands the row's PageThumbnailItem and the view control
 * to the holder's bind. Taps on a row's checkbox and long presses on the whole row go, with the
 * row's position, to the one listener set through setOnItemClickListener.
 */
package com.mivabex.uiextensions.modules.docinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.adapter.BaseAdapter;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;

import java.util.List;

public class PageRotateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    public List<PageThumbnailItem> items;

    public Context context;

    public BaseAdapter.OnItemClickListener onItemClickListener;

    public OFDViewCtrl viewCtrl;

    public PageRotateAdapter(OFDViewCtrl viewCtrl, Context context, List<PageThumbnailItem> items) {
        this.context = context;
        this.items = items;
        this.viewCtrl = viewCtrl;
    }

    /**
     * Holds only the view inflated most recently; each new holder replaces it.
     */
    public View inflatedView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rotate_listview_item, parent, false);
        return new RotateViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        RotateViewHolder holder = (RotateViewHolder) viewHolder;
        PageThumbnailItem item = items.get(position);


        holder.bind(viewCtrl, item);

        // Listeners are attached only if one was set before this row was bound; setting it later
        // does not reach rows already bound.
        if (onItemClickListener != null) {
            final View checkBox = viewHolder.itemView.findViewById(R.id.checkbox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind-time
                    // argument, so it stays right after rows move.
                    int pos = viewHolder.getLayoutPosition();
                    onItemClickListener.onItemClick(checkBox, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
