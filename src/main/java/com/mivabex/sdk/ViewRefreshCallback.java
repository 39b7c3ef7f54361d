/*
 * Dispatcher callback that, once tasks are done, posts a refresh of the view control's refresh
 * target.
 */
package com.mivabex.sdk;

public class ViewRefreshCallback implements TaskScheduler.DispatcherListener {
    public final OFDViewCtrl viewCtrl;

    public ViewRefreshCallback(OFDViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    @Override
    public void onTaskDone(TaskScheduler taskDispatcher, boolean success) {
        // The dispatcher and success flag are ignored, so failed work refreshes too.
        this.viewCtrl.post(new OFDViewCtrl.RefreshRunnable(OFDViewCtrl.getRefreshTarget(viewCtrl)));
    }
}
