/*
 * Shows function entries, each an icon, a title and a divider under it, and reports taps on an
 * entry's container with its index through FunctionItemClickListener. Each MineFunctionBean
 * supplies the icon resource, the title and the divider thickness, and addFunctions appends
 * entries and redraws the list. The divider's size and inset are set on every bind from that
 * thickness.
 */
package com.zaltero.mobile.ofd.lite.module.mine.adapter;

import app.util.ViewUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.MineFunctionBean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的功能列表适配器
 */
public class MineFunctionAdapter extends RecyclerView.Adapter<MineFunctionAdapter.ViewHolder> {

    public Context context;
    public List<MineFunctionBean> functions;
    public FunctionItemClickListener itemClickListener;

    public MineFunctionAdapter(Context context) {
        this.context = context;
        functions = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The position indexes functions directly.
        MineFunctionBean item = functions.get(position);

        // getSrcId is used as a drawable resource id.
        holder.imgIcon.setImageResource(item.getSrcId());
        holder.tvFunctionName.setText(item.getTitle());

        // The divider gets new layout params for a RelativeLayout parent: full width, pinned to
        // the bottom, with its height taken from the item's thickness in dp through
        // ViewUtils.dpToPx.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, item.getThickness()));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Thin dividers of thickness 2 or less start 58 dp in, while thicker ones run edge to
        // edge: thickness 1 gives a 1 dp line inset 58 dp, and thickness 10 gives a 10 dp
        // full-width band.
        if (item.getThickness() <= 2) {
            layoutParams.leftMargin = ViewUtils.dpToPx(context, 58);
        }

        holder.divider.setLayoutParams(layoutParams);

        // position is final and captured by the lambda, so the tap reports the index this bind
        // received.
        holder.llContainer.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position);
            }
        });

        // Only the entry whose title equals the mine_check_update string gets the gray2 text color
        // and an explicitly enabled container; every other entry keeps what the layout sets.
        if (context.getString(R.string.mine_check_update).equals(item.getTitle())) {
            // Because each position is its own view type, this styling is not carried to other
            // rows through holder reuse.
            holder.tvFunctionName.setTextColor(context.getResources().getColor(R.color.text_color_gray2));
            holder.llContainer.setEnabled(true);
        }

    }

    @Override
    public int getItemCount() {
        // The list starts empty, so an adapter with no functions added shows nothing.
        return functions != null ? functions.size() : 0;
    }

    @NonNull
    @Override
    public MineFunctionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Attach is false so the RecyclerView adds the row itself.
        final View mineFunctionView = LayoutInflater.from(context).inflate(R.layout.item_mine_function, parent, false);
        return new ViewHolder(mineFunctionView, true);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder tied to a single index.
        return position;
    }

    public void addFunctions(List<MineFunctionBean> data) {
        // Appends after existing entries and redraws every row.
        functions.addAll(data);
        notifyDataSetChanged();
    }

    public FunctionItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(FunctionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_container)
        public LinearLayout llContainer;
        @BindView(R.id.img_icon)
        public ImageView imgIcon;
        @BindView(R.id.tv_function_name)
        public TextView tvFunctionName;
        @BindView(R.id.divider)
        public View divider;

        public ViewHolder(View itemView, boolean hasBind) {
            super(itemView);
            // With hasBind false the four view fields stay null and onBindViewHolder would fail on
            // them.
            if (hasBind) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

    public interface FunctionItemClickListener {
        /**
         * 根据item索引处理每条item的点击事件
         *
         * @param view     view
         * @param position 列表索引
         */
        void onItemClick(View view, int position);
    }

}
