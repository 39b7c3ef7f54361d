/*
 * Caches the views of one signature-result tip row, found once when the row is inflated and reused
 * by every later bind.
 */
package com.mivabex.uiextensions.fragment.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.uiextensions.R;

import androidx.annotation.NonNull;

public class TopTipsWithDetailViewHolder extends RecyclerView.ViewHolder {
    public ImageView flagImage;
    public TextView messageText;
    public ImageView detailImage;
    public FrameLayout closeLayout;

    /**
     * A widget of another type under any of these ids makes its cast throw ClassCastException when
     * the row is inflated.
     */
    public TopTipsWithDetailViewHolder(@NonNull View itemView) {
        super(itemView);
        flagImage = (ImageView) itemView.findViewById(R.id.img_flag);
        messageText = (TextView) itemView.findViewById(R.id.tv_message);
        detailImage = (ImageView) itemView.findViewById(R.id.img_check_detail);
        closeLayout = (FrameLayout) itemView.findViewById(R.id.fm_close);
    }
}
