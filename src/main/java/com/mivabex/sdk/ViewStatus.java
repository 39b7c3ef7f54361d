/*
 * Holds the viewer's mutable state as public fields that other code reads and writes directly:
 * current page, scroll position, scale, rotation, layout mode, page sizes and touch flags. The
 * copy constructor builds a new status from an existing one, and the no-argument constructor
 * starts from the field defaults.
 */
package com.mivabex.sdk;

import android.graphics.RectF;

public class ViewStatus {
    /**
     * Static and shared by all instances, like mDefPageWidth. The copy constructor does not touch
     * it.
     */
    public static int mDefPageHeight = 297;
    public static int mDefPageWidth = 210;
    public int curPageIndex = 0;
    public boolean isOpened = false;
    public boolean isPageTurning = false;
    public boolean isSlideTurnPage = true;
    /**
     * Stays null until a rectangle is assigned.
     */
    public RectF viewRect = null;
    public float viewPageWidth = 0.0f;
    public float viewPageHeight = 0.0f;
    public int posX = 0;
    public int posY = 0;
    public float mScale = 1.0f;
    public int mPageGap = 20;
    public int mRotation = 0;
    public int mZoomMode = 1;
    public boolean mIsScrollVert = false;
    public int mAutoStatus = 0;
    public boolean mIsKeepSameScale = true;
    public int mPageLayoutMode = 1;
    public boolean mLayoutKeepCurPage = false;
    public boolean mIsUserInteraction = false;
    public boolean mShowImage = true;
    public float mDocPageWidth = 0.0f;
    public float mDocPageHeight = 0.0f;
    public int mScreenOrientation = 0;
    public int mPageViewType = 1;
    public int mInteractStatus = 0;
    public boolean mIsScrollDisabled = false;
    public boolean mIsMoreThanOneFinger = false;
    public boolean mIsScrollWhenDown = false;
    public boolean mNightMode = false;
    /**
     * The open-result handler reads this: while it is true, an out-of-memory open result is also
     * reported before recovery.
     */
    public boolean mOnRecovering = false;

    /**
     * A null argument throws NullPointerException. isPageTurning is not copied, so the copy starts
     * with it false.
     */
    public ViewStatus(ViewStatus viewStatus) {
        this.mRotation = viewStatus.mRotation;
        this.mPageLayoutMode = viewStatus.mPageLayoutMode;
        this.mZoomMode = viewStatus.mZoomMode;
        this.curPageIndex = viewStatus.curPageIndex;
        this.mScale = viewStatus.mScale;
        this.posX = viewStatus.posX;
        this.posY = viewStatus.posY;
        this.mShowImage = viewStatus.mShowImage;
        // The RectF is shared, not duplicated, so changing it through either status changes both.
        this.viewRect = viewStatus.viewRect;
        this.viewPageWidth = viewStatus.viewPageWidth;
        this.viewPageHeight = viewStatus.viewPageHeight;
        this.mDocPageWidth = viewStatus.mDocPageWidth;
        this.mDocPageHeight = viewStatus.mDocPageHeight;
        this.mScreenOrientation = viewStatus.mScreenOrientation;
        this.isOpened = viewStatus.isOpened;
        this.mIsScrollVert = viewStatus.mIsScrollVert;
        this.mAutoStatus = viewStatus.mAutoStatus;
        this.mIsKeepSameScale = viewStatus.mIsKeepSameScale;
        this.mPageGap = viewStatus.mPageGap;
        this.mPageViewType = viewStatus.mPageViewType;
        this.mLayoutKeepCurPage = viewStatus.mLayoutKeepCurPage;
        this.mIsUserInteraction = viewStatus.mIsUserInteraction;
        this.mInteractStatus = viewStatus.mInteractStatus;
        this.mIsScrollDisabled = viewStatus.mIsScrollDisabled;
        this.mIsMoreThanOneFinger = viewStatus.mIsMoreThanOneFinger;
        this.mIsScrollWhenDown = viewStatus.mIsScrollWhenDown;
        this.mNightMode = viewStatus.mNightMode;
        this.mOnRecovering = viewStatus.mOnRecovering;
        this.isSlideTurnPage = viewStatus.isSlideTurnPage;
    }

    /**
     * Starts on page 0 at scale 1.0 with a gap of 20, not opened and not recovering.
     */
    public ViewStatus() {
    }
}
