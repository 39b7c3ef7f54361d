/*
 * Binds a simple attachment row whose more icon hides itself and reveals a save and delete panel.
 * Tapping save or delete hides the panel and shows the icon again. The panel state is held only in
 * view visibility.
 */
package com.mivabex.uiextensions.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;

import androidx.annotation.NonNull;

public class FunListViewHolder extends BaseViewHolder {
    public TextView fileSpecText;
    public LinearLayout moreLayout;
    public ImageView moreIcon;

    public LinearLayout saveLayout;
    public LinearLayout deleteLayout;
    public FunListViewHolder(@NonNull View itemView) {
        super(itemView);
        fileSpecText = itemView.findViewById(R.id.tv_fileSpec_item);
        moreIcon = itemView.findViewById(R.id.iv_more_item);
        moreLayout = itemView.findViewById(R.id.ll_more_item);
        saveLayout = itemView.findViewById(R.id.ll_save_item);
        deleteLayout = itemView.findViewById(R.id.ll_delete_item);
    }
    /**
     * Listeners are reset on each bind. Save and delete here only restore the collapsed state, and
     * the item is kept only as the view tag.
     */
    public void bind(RD_AttachmentItem file){
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreLayout.setVisibility(View.VISIBLE);
                moreIcon.setVisibility(View.GONE);
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreLayout.setVisibility(View.GONE);
                moreIcon.setVisibility(View.VISIBLE);
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreLayout.setVisibility(View.GONE);
                moreIcon.setVisibility(View.VISIBLE);
            }
        });
        itemView.setTag(file);
    }
}
