/*
 * Builds the table-of-contents outline for its tab. An OutlineTreeAdapter is created from the
 * fragment's flat list and the given items, stored on the fragment, and set on the outline list
 * view. A null or empty list shows the empty-data view instead.
 */
package com.mivabex.uiextensions.fragment;

import app.outline.tree.OutlineTreeAdapter;

import android.view.View;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.R;

import java.util.ArrayList;

public class FunListFragment$FunListInter$TableContentsRunnable implements Runnable {
    public final FunListFragment$FunListInter funListInter;
    public final ArrayList items;
    public final OFDViewCtrl ctrl;

    public FunListFragment$FunListInter$TableContentsRunnable(FunListFragment$FunListInter funListInter, ArrayList items, OFDViewCtrl ctrl) {
        this.funListInter = funListInter;
        this.items = items;
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        if (FunListFragment.getCheckedId(this.funListInter.fragment) == R.id.tableContentsRB) {
            // Empty or null items leave the previous outline adapter in place and only reveal the
            // empty view.
            if (this.items == null || this.items.size() <= 0) {
                FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.VISIBLE);
                return;
            }
            FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.GONE);
            // Unlike the semantics path, no presenter step fills the flat list first; the adapter
            // receives both the flat list and the raw items.
            FunListFragment.setListLoader(this.funListInter.fragment, new OutlineTreeAdapter(this.ctrl, this.funListInter.fragment.getContext(), this.funListInter.fragment.fragment, FunListFragment.getFlatItems(this.funListInter.fragment), this.items));
            FunListFragment.getOutlineListView(this.funListInter.fragment).setAdapter(FunListFragment.getListLoader(this.funListInter.fragment));
        }
    }
}
