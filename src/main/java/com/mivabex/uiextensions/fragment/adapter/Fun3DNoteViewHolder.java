/*
 * Holds the views of one note row and fills them from a ThreeDNoteItem. The constructor looks
 * every view up once, so bind only sets text, the tag and visibility.
 */
package com.mivabex.uiextensions.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.bean.ThreeDNoteItem;

public class Fun3DNoteViewHolder extends BaseViewHolder {
    public TextView contentsView;
    public TextView authorView;
    public TextView dateView;
    public TextView pageView;
    public TextView pageCountView;
    public View pageLayout;

    public Fun3DNoteViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        contentsView = (TextView) itemView.findViewById(R.id.rv_panel_annot_item_contents_tv);
        authorView = (TextView) itemView.findViewById(R.id.rv_panel_annot_item_author_tv);
        dateView = (TextView) itemView.findViewById(R.id.rv_panel_annot_item_date_tv);
        pageView = (TextView) itemView.findViewById(R.id.rv_panel_annot_item_page_tv);
        pageCountView = (TextView) itemView.findViewById(R.id.rv_panel_annot_item_page_count_tv);
        pageLayout = itemView.findViewById(R.id.rv_panel_annot_item_page_layout);
    }

    public void bind(ThreeDNoteItem annotItem) {
        // The tag lets click handlers get back the bound item from the row view.
        itemView.setTag(annotItem);
        pageView.setText("页码 " + annotItem.getPageIndex());
        // Appending "" turns the count into text; an int passed straight to setText would be read
        // as a string resource ID.
        pageCountView.setText(annotItem.getCount() + "");
        contentsView.setText(annotItem.getText());
        authorView.setText(annotItem.getUserName());
        dateView.setText(annotItem.getTimeStamp());
        // The page header shows only on items flagged as page dividers; GONE hides it so it takes
        // no space.
        pageLayout.setVisibility(annotItem.isPageDiver() ? View.VISIBLE : View.GONE);
    }
}
