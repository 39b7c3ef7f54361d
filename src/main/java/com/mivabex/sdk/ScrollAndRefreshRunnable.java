/*
 * Scrolls a page of the view controller by the stored offsets, negated, and then posts a refresh
 * of the view.
 */
package com.mivabex.sdk;

public class ScrollAndRefreshRunnable implements Runnable{
    public final OFDViewCtrl viewCtrl;
    public final int pageIndex;
    public final float offsetX;
    public final float offsetY;

    public ScrollAndRefreshRunnable(OFDViewCtrl ofdViewCtrl, int n, float f, float f2){
        this.viewCtrl = ofdViewCtrl;
        this.pageIndex = n;
        this.offsetX = f;
        this.offsetY = f2;
    }

    @Override
    public void run(){
        // The offsets are negated, so stored offsets of (10, 5) scroll the page by (-10, -5).
        OFDViewCtrl.scrollPageBy(this.viewCtrl, this.pageIndex, -this.offsetX, -this.offsetY);
        this.viewCtrl.post(new OFDViewCtrl.RefreshRunnable(this.viewCtrl));
    }
}
