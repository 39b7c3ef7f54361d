/*
 * Adds 3D page thumbnails to the shared list adapter while the 3D thumbnail tab is checked. It
 * gives each item the fragment's Glide helper before adding it.
 */
package com.mivabex.uiextensions.fragment;

import app.files.model.FileItem2;
import app.files.model.PageThumbnail;

import android.view.View;

import com.mivabex.uiextensions.R;

import java.util.Iterator;
import java.util.List;

public class FunListFragment$FunListInter$ThreeDThumbnailRunnable implements Runnable {
    public final FunListFragment$FunListInter funListInter;
    public final List items;

    public FunListFragment$FunListInter$ThreeDThumbnailRunnable(FunListFragment$FunListInter funListInter, List items) {
        this.funListInter = funListInter;
        this.items = items;
    }

    @Override
    public void run() {
        if (FunListFragment.getCheckedId(this.funListInter.fragment) == R.id.threeDThumbnailRB) {
            // The empty view is hidden without checking the list's size, so an empty list leaves a
            // blank tab.
            FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.GONE);
            Iterator iterator = this.items.iterator();
            while (iterator.hasNext()) {
                // Each element is cast to PageThumbnail and handled through its FileItem2 type.
                FileItem2 item = (PageThumbnail) iterator.next();
                // The image loader is attached before the item reaches the adapter, so it is set
                // by the time the row is bound.
                item.setGlideHelper(this.funListInter.fragment.fragment.getGlideHelper());
                FunListFragment.getFunListAdapter(this.funListInter.fragment).addItem(item);
            }
        }
    }
}
