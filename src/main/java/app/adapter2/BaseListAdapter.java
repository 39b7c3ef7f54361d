/*
 * Backs a RecyclerView list whose rows are the items list followed by one extra trailing row for a
 * load-more footer. Subclasses supply getItemViewType and inflate their own rows. This class
 * inflates only view type 2, pushes footerState into that row, and wires the shared click and
 * long-click callbacks on every bound row. When attached to a grid, it installs a span lookup so
 * each row's width follows its view type. Checked flags per path are kept in a map beside the
 * list.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import app.filelist.grid.LoadMoreViewHolder;

import com.zaltero.mobile.ofd.lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static String TAG = "BaseAdapter";

    /**
     * Type 2 is shared by TYPE_MORE and TYPE_FOOTER, and type 1 by both half-width names, so
     * either name matches the same rows in a switch.
     */
    public static final int TYPE_MORE = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int TYPE_FOOTER = 2;

    public final static int TYPE_FULL_SPAN = 0;  //满格
    public final static int TYPE_HALF_SPAN = 1;  //一半
    public final static int TYPE_SPLIT_SPAN = 1;  //一半

    /**
     * Total grid columns; full-width rows take all of them.
     */
    public int maxSpan;
    public Context context;
    public List<T> items = new ArrayList<>();
    public int footerState = TYPE_FOOTER;
    /**
     * Keyed by path; a path never set is absent rather than false.
     */
    public HashMap<String, Boolean> checkedStates;
    public OnItemClickListener itemClickListener;
    /**
     * How many split rows share one grid row.
     */
    public int spanCount = 2;

    public BaseListAdapter(int maxSpan, Context context) {
        this.context = context;
        this.maxSpan = maxSpan;
        this.checkedStates = new HashMap<>();
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void addItem(T item) {
        items.add(item);
        // The new item's index is size minus one, where the footer sat, so the footer moves down
        // one slot.
        notifyItemInserted(items.size() - 1);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getFooterState() {
        return footerState;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the item count for the trailing footer row, so an empty list still shows
        // one row.
        return items.size() + 1;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // The last adapter position is always the footer, so only that row rebinds.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setChecked(String path, boolean checked) {
        checkedStates.put(path, checked);
    }

    public void setItems(List<T> items) {
        // The given list is stored as is, so later changes the caller makes to it show up here
        // after the next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Example: with maxSpan 6 and spanCount 2, a type-1 row gets 6 / 2 = 3 columns, so two sit
     * side by side, while types 0, 2, 3 and any unlisted type get all 6.
     */
    public int getSpanSize(int position) {
        int itemViewType = getItemViewType(position);

        int spanSize = maxSpan;
        switch (itemViewType) {
            case TYPE_FULL_SPAN:
                spanSize = maxSpan;
                break;
            case TYPE_SPLIT_SPAN:
                // spanCount must not be zero while a type-1 row exists, or this division throws.
                spanSize = maxSpan / spanCount;
                break;
            // Types 3 and 2 fall through to the default branch, so both end at maxSpan.
            case TYPE_EMPTY:
                spanSize = maxSpan;
            case TYPE_FOOTER:
                spanSize = maxSpan;
            default:
                break;
        }
        return spanSize;
    }

    /**
     * Returns null, not false, for a path never set, so callers that unbox it must allow for that.
     */
    public Boolean isChecked(String path) {
        return checkedStates.get(path);
    }

    @Override
    public abstract int getItemViewType(int position);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizes are used only by grid layouts; with any other layout manager no lookup is
        // installed.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return BaseListAdapter.this.getSpanSize(position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the load-more type is inflated here; for any other view type this returns null.
        switch (viewType) {
            case TYPE_MORE:
                return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_file_more, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row takes its look from footerState each time it binds.
        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).setState(footerState);
        }

        if (itemClickListener != null) {
            // Listeners are set again on every bind and read getLayoutPosition when the click
            // happens, so the position passed is the row's current one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    return true; //true 不响应onclick 事件
                }
            });
        }

    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Every callback has an empty body, so a listener overrides only the ones it needs.
     */
    public static abstract class OnItemClickListener {
        //item 可短按、长按
        public void onItemClick(View itemView, int position) {
        }

        public void onItemLongClick(View itemView, int position) {
        }

        public void onContentClick(View contentView, int position, boolean viewModel) {
        }

        public void onCheckChanged(CompoundButton buttonView, boolean isChecked, View itemView, int position) {
        }

        public void onMoreClick(View moreView, int position) {
        }
    }

}
