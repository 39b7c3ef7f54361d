/*
 * Builds the semantic tree for the semantics tab. The presenter first links the items into the
 * fragment's flat list. A TreeNodeAdapter is then built on that list, placed in the outline list
 * view, and given the tap handler. A null or empty list shows the empty-data view instead.
 */
package com.mivabex.uiextensions.fragment;

import app.outline.tree.TreeNodeAdapter;

import android.view.View;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.R;

import java.util.ArrayList;

public class FunListFragment$FunListInter$SemanticsRunnable implements Runnable {
    public final FunListFragment$FunListInter funListInter;
    /**
     * Raw list of source items; the click listener later scans it to match tapped nodes.
     */
    public final ArrayList items;
    /**
     * View controller handed to the tree adapter.
     */
    public final OFDViewCtrl ctrl;

    public FunListFragment$FunListInter$SemanticsRunnable(FunListFragment$FunListInter funListInter, ArrayList items, OFDViewCtrl ctrl) {
        this.funListInter = funListInter;
        this.items = items;
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        if (FunListFragment.getCheckedId(this.funListInter.fragment) == R.id.semanticsRB) {
            if (this.items == null || this.items.size() <= 0) {
                FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.VISIBLE);
                return;
            }
            FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.GONE);
            // Must come before the adapter is built, because the adapter is constructed on this
            // same flat list.
            this.funListInter.fragment.getPresenter().initTreeLinkedData(FunListFragment.getFlatItems(this.funListInter.fragment), this.items);
            FunListFragment.setOutlineHelper(this.funListInter.fragment, new TreeNodeAdapter(this.ctrl, this.funListInter.fragment.getContext(), this.funListInter.fragment.fragment, FunListFragment.getFlatItems(this.funListInter.fragment)));
            // The adapter is attached before its click listener is set, so both steps run in one
            // pass on the same runnable.
            FunListFragment.getOutlineListView(this.funListInter.fragment).setAdapter(FunListFragment.getOutlineHelper(this.funListInter.fragment));
            FunListFragment.getOutlineHelper(this.funListInter.fragment).setClickListener(new FunListFragment$FunListInter$SemanticsRunnable$ElmeNiaClickListener(this));
        }
    }
}
