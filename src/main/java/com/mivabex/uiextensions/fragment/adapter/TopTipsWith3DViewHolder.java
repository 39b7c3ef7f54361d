/*
 * Caches the four views of one 3D-notification tip row, found once per inflated view so later
 * binds reuse them.
 */
package com.mivabex.uiextensions.fragment.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.uiextensions.R;

import androidx.annotation.NonNull;

public class TopTipsWith3DViewHolder extends RecyclerView.ViewHolder {
    public ImageView flagImage;
    public TextView messageText;
    public CheckBox checkBox;
    public FrameLayout closeLayout;

    /**
     * The casts require img_flag, tv_message, checkbox_selected and fm_close to be those widget
     * types in the inflated layout, or a ClassCastException is thrown.
     */
    public TopTipsWith3DViewHolder(@NonNull View itemView) {
        super(itemView);
        flagImage = (ImageView) itemView.findViewById(R.id.img_flag);
        messageText = (TextView) itemView.findViewById(R.id.tv_message);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_selected);
        closeLayout = (FrameLayout) itemView.findViewById(R.id.fm_close);
    }
}
