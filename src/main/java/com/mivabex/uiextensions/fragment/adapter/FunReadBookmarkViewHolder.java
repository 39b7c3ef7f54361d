/*
 * Binds one reading bookmark to a list row, showing its formatted page label and its title, and
 * tags the row with the item.
 */
package com.mivabex.uiextensions.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.bean.ReadBookmarkItem;

import androidx.annotation.NonNull;

public class FunReadBookmarkViewHolder extends BaseViewHolder {

    public TextView indexTextView;
    public TextView chapterTextView;

    public FunReadBookmarkViewHolder(@NonNull View itemView) {
        super(itemView);
        indexTextView = (TextView) itemView.findViewById(R.id.fun_boomark_index_left);
        chapterTextView = (TextView) itemView.findViewById(R.id.fun_boomark_chapter);
    }

    public void bind(ReadBookmarkItem item, Context context) {
        // Page indices are zero-based, so 1 is added before formatting with the bookmarktitle
        // string; index 0 is shown with 1.
        String s = context.getResources().getString(R.string.bookmarktitle, item.getPageIndex() + 1);
        indexTextView.setText(s);
        chapterTextView.setText(item.getTitle());
        itemView.setTag(item);
    }
}
