/*
 * Adds bookmark items to the shared list adapter while the bookmarks tab is checked. A null or
 * empty list shows the empty-data view instead.
 */
package com.mivabex.uiextensions.fragment;

import android.view.View;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.bean.ReadBookmarkItem;

import java.util.ArrayList;

public class FunListFragment$FunListInter$BookmarkListRunnable implements Runnable {
    public final FunListFragment$FunListInter funListInter;
    public final ArrayList items;

    public FunListFragment$FunListInter$BookmarkListRunnable(FunListFragment$FunListInter funListInter, ArrayList items) {
        this.funListInter = funListInter;
        this.items = items;
    }

    @Override
    public void run() {
        // Ignored if the user has since moved to another tab.
        if (FunListFragment.getCheckedId(this.funListInter.fragment) == R.id.bookmarksRB) {
            if (this.items != null && this.items.size() > 0) {
                FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.GONE);
                // Logs the count before the items are added.
                LogUtil.d("FunListFragment", "data.size()===" + this.items.size());
                // Each element is cast to ReadBookmarkItem; the adapter is not cleared first, so
                // items are appended.
                for (ReadBookmarkItem item : (ArrayList<ReadBookmarkItem>) this.items) {
                    FunListFragment.getFunListAdapter(this.funListInter.fragment).addItem(item);
                }
                return;
            }
            // Reached when the list is null or empty.
            FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.VISIBLE);
        }
    }
}
