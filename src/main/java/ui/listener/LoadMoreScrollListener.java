/*
 * Calls onLoadMore when a RecyclerView comes to rest with its last item visible and its latest
 * movement was downward. onScrolled saves the direction of each movement in isScrollingDown.
 * onScrollStateChanged reads that flag once the list becomes idle.
 */
package ui.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public boolean isScrollingDown = false;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the latest delta counts. A final upward or zero movement clears the flag, so a
        // scroll that ends while moving up does not load.
        isScrollingDown = dy > 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // A layout manager of any other type leaves this at -1, which matches only a list with
            // no items.
            int lastVisibleItem = -1;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

                // Each span reports its own last visible position, and the largest is the list's
                // last visible item. For example, spans reporting 7 and 9 give 9.
                int[] lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];

                staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);

                lastVisibleItem = findMaxValue(lastVisiblePositions);
            }

            // Load more once the last item is visible after scrolling down
            if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                if (isScrollingDown)
                    onLoadMore();
            }
        }

    }

    private int findMaxValue(int[] values) {
        int maxValue = values[0];
        for (int value : values) {
            if (value > maxValue) {
                maxValue = value;
            }
        }
        return maxValue;
    }

    public abstract void onLoadMore();
}
