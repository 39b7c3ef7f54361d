package com.mivabex.sdk.pdf.action;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): where an outline entry leads.
 */
public class Destination {
    public final int pageIndex;

    public Destination(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
