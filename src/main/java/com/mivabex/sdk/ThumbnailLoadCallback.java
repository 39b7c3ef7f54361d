/*
 * Finishes a thumbnail draw for one row. Error 10 triggers out-of-memory recovery. The task is
 * then removed from the row's task list, and the bitmap of a finished, uncanceled draw is shown in
 * the matching image view while the row index is not negative.
 */
package com.mivabex.sdk;

import android.widget.ImageView;

public class ThumbnailLoadCallback implements Task.TaskListener {
    public final ThumbnailAdapter.ThumbnailRow listener;

    public ThumbnailLoadCallback(ThumbnailAdapter.ThumbnailRow row){
        this.listener = row;
    }

    @Override
    public void onTaskFinished(Task task) {
        if(task.getLastError() == 10) {
            listener.getAdapter().viewCtrl.recoverForOOM();
        }
        listener.tasks.remove(task);
        if(listener.rowIndex < 0){
            return;
        }
        DrawPageTask t = (DrawPageTask) task;
        if(t.isFinished() && !t.isCanceled()){
            // Maps the page to its slot in the row: with 4 columns, page 9 in row 2 gives 9 - 4*2
            // = 1.
            int k = t.mPageIndex - listener.getAdapter().columns * listener.rowIndex;
            if(k >= 0 && k < listener.thumbViews.size()){
                listener.thumbViews.get(k).setImageBitmap(t.mBitmap);
                listener.invalidate();
            }
        }
    }
}
