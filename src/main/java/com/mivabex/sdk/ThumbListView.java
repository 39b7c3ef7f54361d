/*
 * Thumbnail list that passes its new width and height to the adapter whenever its size changes. It
 * also holds a page-click listener.
 */
package com.mivabex.sdk;

import android.content.Context;
import android.widget.ListView;

public class ThumbListView extends ListView {
    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // A ThumbnailAdapter must be set before the first size change. Any other adapter throws
        // ClassCastException, and none throws NullPointerException.
        ThumbnailAdapter thumbnailAdapter = (ThumbnailAdapter) getAdapter();
        thumbnailAdapter.setViewWidth(i, i2);
        thumbnailAdapter.notifyDataSetChanged();
    }

    public ThumbListView(Context context) {
        super(context);
    }
    public void setPageClickedListener(IPageClickListener iPageClickListener) {
        this.mClickListener = iPageClickListener;
    }
    public IPageClickListener mClickListener;
    public interface IPageClickListener {
        void onClick(int i);
    }
}
