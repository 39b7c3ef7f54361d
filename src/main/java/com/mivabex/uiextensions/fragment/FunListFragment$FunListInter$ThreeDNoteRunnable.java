/*
 * Adds 3D note items to the shared list adapter while the 3D note tab is checked. A null or empty
 * list shows the empty-data view instead.
 */
package com.mivabex.uiextensions.fragment;

import android.view.View;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.bean.ThreeDNoteItem;

import java.util.ArrayList;

public class FunListFragment$FunListInter$ThreeDNoteRunnable implements Runnable {
    public final FunListFragment$FunListInter funListInter;
    public final ArrayList items;

    public FunListFragment$FunListInter$ThreeDNoteRunnable(FunListFragment$FunListInter funListInter, ArrayList items) {
        this.funListInter = funListInter;
        this.items = items;
    }

    @Override
    public void run() {
        if (FunListFragment.getCheckedId(this.funListInter.fragment) == R.id.threeDNoteRB) {
            // Items are appended to whatever the adapter already holds.
            if (this.items != null && this.items.size() > 0) {
                FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.GONE);
                // Each element is cast to ThreeDNoteItem.
                for (ThreeDNoteItem item : (ArrayList<ThreeDNoteItem>) this.items) {
                    FunListFragment.getFunListAdapter(this.funListInter.fragment).addItem(item);
                }
                return;
            }
            // Reached when the list is null or empty.
            FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.VISIBLE);
        }
    }
}
