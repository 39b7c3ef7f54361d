/*
 * On every scheduler task-done notice, whatever the flag, posts a refresh built from the
 * controller's page renderer onto the view controller.
 */
package com.mivabex.sdk;

public class RedrawOnTaskDone implements TaskScheduler.DispatcherListener{

    public final OFDViewCtrl viewCtrl;

    public RedrawOnTaskDone(OFDViewCtrl ctrl){
        this.viewCtrl = ctrl;
    }

    @Override
    public void onTaskDone(TaskScheduler dispatcher, boolean done){
        viewCtrl.post(new OFDViewCtrl.RefreshRunnable(OFDViewCtrl.getPageRenderer(viewCtrl)));
    }
}
