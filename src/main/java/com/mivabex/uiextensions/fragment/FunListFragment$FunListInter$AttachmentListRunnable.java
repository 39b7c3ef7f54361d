/*
 * Loads attachment items into the shared list adapter while the attachment tab is checked. It also
 * resets a parallel array of check flags, one per attachment. An empty or null list shows the
 * empty-data view instead.
 */
package com.mivabex.uiextensions.fragment;

import android.view.View;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;

import java.util.ArrayList;

public class FunListFragment$FunListInter$AttachmentListRunnable implements Runnable {
    public final FunListFragment$FunListInter funListInter;
    /**
     * A raw list that the loop casts to RD_AttachmentItem, so an element of another type would
     * throw ClassCastException.
     */
    public final ArrayList items;

    public FunListFragment$FunListInter$AttachmentListRunnable(FunListFragment$FunListInter funListInter, ArrayList items) {
        this.funListInter = funListInter;
        this.items = items;
    }

    @Override
    public void run() {
        if (FunListFragment.getCheckedId(this.funListInter.fragment) == R.id.fileAttachmentRB) {
            if (this.items != null && this.items.size() > 0) {
                FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.GONE);
                // The flags are cleared and then grow by one false per added item, so each new
                // attachment starts unchecked.
                FunListFragment.getCheckArray(this.funListInter.fragment).clear();
                for (RD_AttachmentItem item : (ArrayList<RD_AttachmentItem>) this.items) {
                    FunListFragment.getFunListAdapter(this.funListInter.fragment).addItem(item);
                    FunListFragment.getCheckArray(this.funListInter.fragment).add(Boolean.valueOf(false));
                }
                // The selected position becomes the adapter's item count, which is one past the
                // last index. For example, three items added to an empty adapter give 3.
                FunListFragment.setSelectedPosition(this.funListInter.fragment, FunListFragment.getFunListAdapter(this.funListInter.fragment).getItemCount());
                return;
            }
            // Reached when the list is null or empty.
            FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.VISIBLE);
        }
    }
}
