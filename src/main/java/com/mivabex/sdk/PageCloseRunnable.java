/*
 * Closes one page through the page renderer that belongs to the owner's view control, and logs the
 * index and the time taken in milliseconds. A close failure is printed and swallowed, so the
 * executing thread keeps running.
 */
package com.mivabex.sdk;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;

public class PageCloseRunnable implements Runnable {
    public final OFDViewCtrl.PageCloseHandler owner;
    public final int pageIndex;

    public PageCloseRunnable(OFDViewCtrl.PageCloseHandler owner, int pageIndex) {
        this.owner = owner;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        try {
            LogUtil.d("jucf","index="+pageIndex);
            long start = System.currentTimeMillis();
            OFDViewCtrl.getPageRenderer(owner.viewCtrl).closePage(pageIndex);
            LogUtil.d("jucf","close time = " + (System.currentTimeMillis()-start));
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

}
