/*
 * When the controller says to restore, goes to the page index saved in local settings for the
 * current document path.
 */
package com.mivabex.sdk;

import com.mivabex.sdk.utils.LocalSettingsUtils;

public class RestorePageRunnable implements Runnable {

    public final OFDViewCtrl viewCtrl;

    public RestorePageRunnable(OFDViewCtrl ctrl) {
        this.viewCtrl = ctrl;
    }

    @Override
    public void run() {
        if (OFDViewCtrl.shouldRestore(this.viewCtrl)) {
            int k = LocalSettingsUtils.getPageIndex(OFDViewCtrl.getContext(this.viewCtrl), OFDViewCtrl.getDocPath(this.viewCtrl));
            // A negative saved index, such as -1, is clamped to page 0.
            viewCtrl.gotoPage(Math.max(k, 0));
        }
    }
}
