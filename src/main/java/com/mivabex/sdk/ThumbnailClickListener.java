/*
 * Handles a tap on one thumbnail. It turns the row and column into a page index and moves the view
 * control to that page. It then notifies the thumbnail view's click listener if one is set.
 */
package com.mivabex.sdk;

import android.view.View;

public class ThumbnailClickListener implements View.OnClickListener {
    public final ThumbnailAdapter.ThumbnailRow row;
    public final int indexInRow;

    public ThumbnailClickListener(ThumbnailAdapter.ThumbnailRow row, int indexInRow) {
        this.row = row;
        this.indexInRow = indexInRow;
    }

    @Override
    public void onClick(View v) {
        // The page is read from the row's current rowIndex, so a reused row maps clicks to the
        // pages it now shows.
        int pageIndex = row.getAdapter().columns * row.rowIndex + indexInRow;
        row.getAdapter().viewCtrl.gotoPage(pageIndex, 0, 0);
        // The thumbnail view's listener is optional and is told only after the page change.
        if (this.row.getAdapter().viewCtrl.getThumbnailView().mClickListener != null) {
            this.row.getAdapter().viewCtrl.getThumbnailView().mClickListener.onClick(pageIndex);
        }
    }
}
