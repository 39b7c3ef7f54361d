/*
 * Lists IndexedFlag tips in a RecyclerView, using each item's index as its view type: 2 builds a
 * TopTipsWith3DViewHolder, any other index a TopTipsWithDetailViewHolder, and onBindViewHolder
 * wires the row by holder class. Closing either row removes its item from the shared list. Closing
 * a 3D row also saves the inverse of the adapter-wide include3DNotify flag through
 * LocalSettingsUtils.
 */
package com.mivabex.uiextensions.fragment.adapter;

import app.files.model.IndexedFlag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.sdk.utils.LocalSettingsUtils;
import com.mivabex.uiextensions.R;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TopTipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<IndexedFlag> items = new ArrayList<>();
    public Context context;
    public OnItemClickListener listener;
    /**
     * Shared by all 3D rows because it lives on the adapter, not the holder. It stays false until
     * a box is toggled, so closing without touching the box saves true.
     */
    public boolean include3DNotify;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TopTipsAdapter(Context context) {
        this.context = context;
    }

    /**
     * When items is null, the argument list itself is adopted, so later removals also change the
     * caller's list. While items is non-null, a null argument makes addAll throw.
     */
    public void addItems(List<IndexedFlag> items) {
        if (this.items == null){
            this.items = items;
        }else {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only 2 is special in onCreateViewHolder, so indexes such as 0 or 5 both give the detail
        // row.
        return items.get(position).getIndex();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        IndexedFlag tips = items.get(position);
        // Branching on the holder class keeps the casts matched to what onCreateViewHolder built.
        if (holder instanceof TopTipsWith3DViewHolder) {
            TopTipsWith3DViewHolder topTipsWith3DViewHolder = (TopTipsWith3DViewHolder) holder;

            /**
             * 设置checkbox的选中监听
             * */
            topTipsWith3DViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    include3DNotify = isChecked;
                }
            });

            //设置关闭事件，本地数据更新
            topTipsWith3DViewHolder.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close handler removes the row's current position. The setting
                    // stores the inverse of the checkbox.
                    int current = topTipsWith3DViewHolder.getAdapterPosition();
                    // NO_POSITION means the holder has left the list; returning avoids
                    // items.remove(-1) throwing.
                    if (current == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The live position stays right after earlier removals: a row bound at 3 is at
                    // 2 once row 0 closes.
                    items.remove(current);
                    // A full refresh rebinds every row, which also renews the positions captured
                    // by detail-row listeners.
                    notifyDataSetChanged();
                    //根据是否选择了不再提示，更新本地数据
                    LocalSettingsUtils.setTopTipsInclude3DNotify(context, !include3DNotify);
                }
            });
            // Keeps the detail-row casts below from running on a 3D holder.
            return;
        }

        if (tips.isSelected()) {
            ((TopTipsWithDetailViewHolder) holder).flagImage.setImageResource(R.drawable.seal_success);
            ((TopTipsWithDetailViewHolder) holder).messageText.setText(R.string.doc_tips_sign_valid);
        } else {
            ((TopTipsWithDetailViewHolder) holder).flagImage.setImageResource(R.drawable.tips_seal_fail);
            ((TopTipsWithDetailViewHolder) holder).messageText.setText(R.string.doc_tips_sign_invalid);
        }

        ((TopTipsWithDetailViewHolder) holder).detailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // position is the bind-time value, renewed on each rebind.
                    listener.onItemClick(view, position);
                }
            }
        });

        ((TopTipsWithDetailViewHolder) holder).closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                items.remove(current);
                notifyDataSetChanged();
            }
        });


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 2 is the 3D notification tip
        if (viewType != 2) {
            return new TopTipsWithDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tips_with_detail, parent, false));
        } else {
            return new TopTipsWith3DViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tips_with_three_d, parent, false));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
