/*
 * Shows the pictures picked for a feedback as thumbnails, each with a delete icon. The owner adds
 * picks with addPictures, hears delete taps through PicturesItemClickListener with the tapped
 * index, and can answer with removePicture. Both mutators redraw the whole list, and getDatas
 * hands back the live list itself.
 */
package com.zaltero.mobile.ofd.lite.module.mine.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.widgets.RoundCornerImageView;
import com.luck.picture.lib.entity.LocalMedia;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈图片
 */
public class FeedbackPicturesAdapter extends RecyclerView.Adapter<FeedbackPicturesAdapter.ViewHolder> {

    public Context context;
    public List<LocalMedia> pictures;
    public PicturesItemClickListener itemClickListener;

    public FeedbackPicturesAdapter(Context context) {
        this.context = context;
        pictures = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes pictures directly, so list order is display order.
        final LocalMedia item = pictures.get(position);
        // Glide loads the media path asynchronously and crops it to fill the rounded image view.
        Glide.with(context)
                .load(item.getPath())
                .centerCrop()
                .into(holder.imgPicture);
        // Only the delete icon reacts, and its listener is replaced on every bind, so it reports
        // the position passed to this bind.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, delete taps are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return pictures != null ? pictures.size() : 0;
    }

    @NonNull
    @Override
    public FeedbackPicturesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attach set to false gives the row the RecyclerView's
        // layout params without adding it to the parent twice.
        final View feedbackListView = LayoutInflater.from(context).inflate(R.layout.item_feedback_pictures, parent, false);
        // Passing true makes the holder bind its view fields through ButterKnife.
        return new ViewHolder(feedbackListView, true);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when a picture before it is removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the same index:
        // indexes 0 and 1 never share a holder.
        return position;
    }

    public void addPictures(List<LocalMedia> data) {
        // Appends after the existing pictures; the elements are copied into this list, not the
        // passed list itself.
        pictures.addAll(data);
        notifyDataSetChanged();
    }

    public List<LocalMedia> getDatas() {
        return pictures;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_container)
        public RelativeLayout rlContainer;
        @BindView(R.id.img_pictures)
        public RoundCornerImageView imgPicture;
        @BindView(R.id.img_delete)
        public ImageView imgDelete;

        /**
         * With hasBind false the three view fields stay null.
         */
        public ViewHolder(View itemView, boolean hasBind) {
            super(itemView);
            if (hasBind) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

    public void removePicture(int position) {
        // The int overload removes by index; an index outside 0 to size minus 1 throws
        // IndexOutOfBoundsException.
        pictures.remove(position);
        notifyDataSetChanged();
    }

    public PicturesItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(PicturesItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface PicturesItemClickListener {

        /**
         * 根据item索引处理每条item的点击事件
         *
         * @param view     view
         * @param position 列表索引
         */
        void onItemClick(View view, int position);
    }

}
