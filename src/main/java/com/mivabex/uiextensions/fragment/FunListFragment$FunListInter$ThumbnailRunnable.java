/*
 * Adds page thumbnails to the shared list adapter while the thumbnail tab is checked, provided the
 * license allows the thumbnail list. Each item gets the fragment's Glide helper first. Without the
 * license, the empty-data view and a toast are shown and nothing is added.
 */
package com.mivabex.uiextensions.fragment;

import app.common.ToastUtil;
import app.files.model.FileItem2;

import android.view.View;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;

import java.util.Iterator;
import java.util.List;

public class FunListFragment$FunListInter$ThumbnailRunnable implements Runnable {
    public final FunListFragment$FunListInter funListInter;
    public final List items;

    public FunListFragment$FunListInter$ThumbnailRunnable(FunListFragment$FunListInter funListInter, List items) {
        this.funListInter = funListInter;
        this.items = items;
    }

    @Override
    public void run() {
        if (FunListFragment.getCheckedId(this.funListInter.fragment) == R.id.thumbnailRB) {
            // The license key is checked on every run, before any item is touched.
            if (LicenseManager.isAuthorized("thumbnail_list")) {
                FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.GONE);
                Iterator iterator = this.items.iterator();
                while (iterator.hasNext()) {
                    // Each element is cast to PageThumbnailItem.
                    FileItem2 item = (PageThumbnailItem) iterator.next();
                    // The helper is set before adding, so rows can load their image when they are
                    // bound.
                    item.setGlideHelper(this.funListInter.fragment.fragment.getGlideHelper());
                    FunListFragment.getFunListAdapter(this.funListInter.fragment).addItem(item);
                }
                return;
            }
            // Only an unlicensed run reaches here; an empty but licensed list just hides the empty
            // view.
            FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.VISIBLE);
            ToastUtil.showToast(this.funListInter.fragment.getActivity(), this.funListInter.fragment.getActivity().getString(R.string.thumbnail_list_no_license));
        }
    }
}
