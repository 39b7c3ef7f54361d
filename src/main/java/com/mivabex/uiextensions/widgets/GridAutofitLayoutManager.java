/*
 * Grid layout manager that sizes its span count from a target column width. The width is resolved
 * once at construction, and setColumnWidth flags a recount only when the width changes.
 * onLayoutChildren applies the recount during the next layout pass that has a measured size, then
 * clears the flag, so later passes keep the count.
 */
package com.mivabex.uiextensions.widgets;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager {
    public int columnWidth;
    public boolean needsSpanUpdate = true;
    /**
     * Read only while a recount is pending; setting it alone does not trigger one.
     */
    public boolean forceSingleSpan = false;//强制单列

    public GridAutofitLayoutManager(Context context, final int columnWidth, final int orientation, final boolean reverseLayout) {
        // Starts with one span until the first sized layout computes the real count.
        super(context, 1, orientation, reverseLayout);
        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    public final int resolveColumnWidth(Context context, int columnWidth) {
        // Zero or negative widths fall back to 48 dp converted to pixels.
        if (columnWidth <= 0) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        }
        return columnWidth;
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        final int width = getWidth();
        final int height = getHeight();

        // Skipped before measurement, while width or height is still 0, so the flag stays set for
        // the next pass.
        if (needsSpanUpdate && columnWidth > 0 && (width > 0 && height > 0)) {
            int totalSpace;
            if (getOrientation() == VERTICAL) {
                totalSpace = width - getPaddingRight() - getPaddingLeft();

            } else {
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            }
            // Example: 1080 px wide with 24 px padding on each side and 144-px columns gives
            // 1032/144 = 7 spans; a column wider than the space still yields 1.
            int spanCount = Math.max(1, totalSpace / columnWidth);
            if (forceSingleSpan) setSpanCount(1);
            else setSpanCount(spanCount);
            needsSpanUpdate = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        // Repeating the current width does not force a recount, and non-positive widths are
        // ignored.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            needsSpanUpdate = true;
        }
    }
}
