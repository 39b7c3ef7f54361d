/*
 * Binds one outline entry, a FolderItem, to a list row: its name, its item count and a more icon
 * that is shown only for folders. The bound item is stored as the row's tag, so it can be read
 * back from the view.
 */
package com.mivabex.uiextensions.fragment.adapter;

import app.files.model.FolderItem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.R;

import androidx.annotation.NonNull;

public class FunOutLineViewHolder extends BaseViewHolder {
    public TextView chapterTextView;
    public ImageView moreImageView;
    public TextView pageIndexTextView;

    public FunOutLineViewHolder(@NonNull View itemView) {
        super(itemView);
        chapterTextView = (TextView) itemView.findViewById(R.id.fun_outline_chapter);
        moreImageView = itemView.findViewById(R.id.fun_outline_more);
        pageIndexTextView = (TextView) itemView.findViewById(R.id.fun_outline_pageindex);
    }

    public void bind(FolderItem item) {
        chapterTextView.setText(item.getName());
        // Concatenating with an empty string turns the count into text, so a count of 3 becomes
        // "3".
        pageIndexTextView.setText(item.getItemCount() + "");
        itemView.setTag(item);
        if (item.isFolder()) {
            moreImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so folder and non-folder rows
            // line up.
            moreImageView.setVisibility(View.INVISIBLE);
        }
        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("funoutlinehodler", "setOnClickListener==");
            }
        });
    }
}
