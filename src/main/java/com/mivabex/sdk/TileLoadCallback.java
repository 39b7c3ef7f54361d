/*
 * Handles a finished tile draw for a page view. Error 10 triggers out-of-memory recovery and
 * returns at once. Otherwise the tile is counted off each attached countdown listener. Then, for
 * the view's current layer page, any pending entry for the tile's bounds is cleared, and a
 * finished, uncanceled bitmap is stored either in the cache for the current offset or in the tile
 * map for the last size, with an optional scroll to the tile. Any bitmap that no cache takes is
 * released to the host.
 */
package com.mivabex.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class TileLoadCallback implements Task.TaskListener {
    public final PageView viewCtrl;
    public final boolean skipScroll;

    public TileLoadCallback(PageView pageView, boolean skipScroll){
        this.viewCtrl = pageView;
        this.skipScroll = skipScroll;
    }

    @Override
    public void onTaskFinished(Task task) {
        DrawPageTask t = (DrawPageTask)task;
        // This path returns before the listeners are counted down and before the bitmap is
        // released.
        if(t.getLastError() == 10){
            viewCtrl.viewCtrl.recoverForOOM();
            return;
        }
        ArrayList<Task.TaskListener> listeners = t.mListeners;
        if(listeners != null){
            for(Task.TaskListener listener: listeners){
                // Every listener here must be a CountdownTaskListener. Each one fires only when its count
                // reaches zero, after its last tile.
                CountdownTaskListener n = (CountdownTaskListener) listener;
                n.decrement();
                if(n.getCount() == 0){
                    listener.onTaskFinished(t);
                }
            }
        }
        if(t.mPageIndex == viewCtrl.layerPageIndex) {
            // The shared key is reused for the lookup, so its rect is first set to this tile's
            // bounds.
            AbstractPageLayer.sharedKey.setRect(t.mBounds);
            // The entry is removed only if it still maps to this very task and the offset still
            // matches, so an entry for a newer task with the same bounds stays.
            if(t.mOffset.x ==viewCtrl.lastOffset.x && viewCtrl.itemCache.get(AbstractPageLayer.sharedKey) == t){
                viewCtrl.itemCache.remove(AbstractPageLayer.sharedKey);
            }
            if(t.isFinished() && !t.isCanceled()) {
                if(t.mOffset.x == viewCtrl.lastOffset.x){
                    RectHolder r = new RectHolder(t.mBounds);
                    // An older bitmap stored under the same bounds is released to the host before
                    // it is replaced.
                    BitmapHolder tt = viewCtrl.entryCache.get(r);
                    if(tt != null){
                        viewCtrl.host.releaseBackBitmap(tt.bitmap);
                        viewCtrl.entryCache.remove(r);
                    }
                    viewCtrl.entryCache.put(r, new BitmapHolder(t.mBitmap));
                    if(!skipScroll && !viewCtrl.viewCtrl.isAutoScrolling() && !viewCtrl.viewCtrl.getViewStatus().isPageTurning){
                        viewCtrl.scrollToRect(t.mBounds);
                    }
                    // Returning here keeps the now cached bitmap from being released at the end.
                    return;
                }
                // A tile drawn for the last size, not the current offset, is kept in the separate
                // tile map instead.
                if(t.mOffset.x == PageView.getLastSize(viewCtrl).x){
                    PageView.getTileMap(viewCtrl).put(new RectHolder(t.mBounds), new BitmapHolder(t.mBitmap));
                    if(!skipScroll && !viewCtrl.viewCtrl.isAutoScrolling() && !viewCtrl.viewCtrl.getViewStatus().isPageTurning){
                        viewCtrl.scrollToRect(t.mBounds);
                    }
                    return;
                }
            }
        }
        // The bitmap was not taken by any cache, so give it back to the pool
        Bitmap bitmap = t.mBitmap;
        if(bitmap != null){
            viewCtrl.host.releaseBackBitmap(bitmap);
        }
    }
}
