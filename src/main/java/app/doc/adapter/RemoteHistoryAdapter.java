/*
 * Lists remote file history entries as single-text rows, each showing the entry's URL. The adapter
 * keeps its own ArrayList, refilled through setItems, and onCreateViewHolder only creates
 * ItemViewHolder rows from the item_simple layout. Taps and long taps on a row are passed on to an
 * optional ItemClickListener set through setOnItemClickListener, together with the row's current
 * layout position.
 */
package app.doc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;

import java.util.ArrayList;

public class RemoteHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<RemoteFileHisItem> items = new ArrayList<>();

    public RemoteHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the contents rather than the list reference, so the adapter keeps the same list
     * object. A null argument makes addAll throw, and notifyDataSetChanged redraws every row.
     */
    public void setItems(ArrayList<RemoteFileHisItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
        ItemViewHolder responseHolder = (ItemViewHolder)holder;
        RemoteFileHisItem item = items.get(position);
        responseHolder.tv.setText(item.getUrl());
        // The tag lets click handlers get the RemoteFileHisItem back from the view.
        responseHolder.itemView.setTag(item);
        responseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind, so it
                // follows rows that moved after binding.
                int position = holder.getLayoutPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        responseHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(holder.itemView, position);
                }
                // Returning true consumes the long press, so no ordinary click fires for it.
                return true;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_simple, parent, false);
        return new ItemViewHolder(v);
    }

    public ItemClickListener itemClickListener;

    /**
     * Both callbacks have empty bodies, so a subclass overrides only the ones it needs.
     */
    public abstract static class ItemClickListener {
        public void onItemClick(View view, int position) {

        }

        public void onItemLongClick(View view, int position) {

        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.itemTV);
        }
    }
}
