/*
 * Item decoration that gives grid items equal gaps by splitting the spacing between the left and
 * right offsets of neighbouring columns. It acts only under a GridLayoutManager, and it works out
 * the column from the position, taking each item as one span.
 */
package com.mivabex.uiextensions.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {


    public int spacing;
    /**
     * When true, the outer edges and the first row also get the full spacing.
     */
    public final boolean includeEdge;

    public GridSpacesItemDecoration(int space, boolean includeEdge) {
        this.spacing = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                // With spacing 12 and 3 spans, the columns get left/right offsets of 12/4, 8/8 and
                // 4/12, so every gap and both edges are 12.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) outRect.top = spacing;
                outRect.bottom = spacing;
            } else {
                // The same example without edges gives 0/8, 4/4 and 8/0: 12 between columns and
                // nothing at the sides.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Vertical gaps go above every row but the first, so nothing is added at the top
                // or the bottom.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
