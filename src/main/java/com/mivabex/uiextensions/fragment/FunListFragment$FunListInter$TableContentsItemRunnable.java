/*
 * Appends one folder item to the shared list adapter, but only while the table-of-contents tab is
 * checked.
 */
package com.mivabex.uiextensions.fragment;

import app.files.model.FolderItem;

import com.mivabex.uiextensions.R;

public class FunListFragment$FunListInter$TableContentsItemRunnable implements Runnable {
    public final FunListFragment$FunListInter funListInter;
    public final FolderItem item;

    public FunListFragment$FunListInter$TableContentsItemRunnable(FunListFragment$FunListInter funListInter, FolderItem item) {
        this.funListInter = funListInter;
        this.item = item;
    }

    @Override
    public void run() {
        // If another tab is checked, the item is dropped.
        if (FunListFragment.getCheckedId(this.funListInter.fragment) == R.id.tableContentsRB) {
            FunListFragment.getFunListAdapter(this.funListInter.fragment).addItem(this.item);
        }
    }
}
