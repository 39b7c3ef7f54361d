/*
 * Once a task scheduler finishes, it redraws one page of the view control through refresh, whether
 * or not the tasks succeeded.
 */
package com.mivabex.sdk;

public class RefreshCallback implements TaskScheduler.DispatcherListener {

    public final OFDViewCtrl viewCtrl;
    public final int pageIndex;

    public RefreshCallback(OFDViewCtrl viewCtrl, int pageIndex) {
        this.viewCtrl = viewCtrl;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onTaskDone(TaskScheduler dispatcher, boolean success) {
        viewCtrl.refresh(pageIndex, null, true);
    }

}
