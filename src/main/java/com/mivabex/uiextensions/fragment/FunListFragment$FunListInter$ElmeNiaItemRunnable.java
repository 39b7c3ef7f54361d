/*
 * Appends one semantic item to the shared list adapter, but only while the semantics tab is
 * checked.
 */
package com.mivabex.uiextensions.fragment;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;

public class FunListFragment$FunListInter$ElmeNiaItemRunnable implements Runnable {
    public final FunListFragment$FunListInter funListInter;
    public final ElmeNiaItem item;

    public FunListFragment$FunListInter$ElmeNiaItemRunnable(FunListFragment$FunListInter funListInter, ElmeNiaItem item) {
        this.funListInter = funListInter;
        this.item = item;
    }

    @Override
    public void run() {
        // If another tab is checked, the item is dropped rather than added to that tab's list.
        if (FunListFragment.getCheckedId(this.funListInter.fragment) == R.id.semanticsRB) {
            FunListFragment.getFunListAdapter(this.funListInter.fragment).addItem(this.item);
        }
    }
}
