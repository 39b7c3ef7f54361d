/*
 * Holds one node of a tree of entries: a title, a page index with an x/y position, rectangles, a
 * list of page indexes, a nesting level, child items with an expanded flag and a native address.
 * Neither constructor sets mTagNode or mOfficeNode, so both stay null until a caller assigns them.
 */
package com.mivabex.uiextensions.modules.elmenia;

import android.graphics.RectF;

import com.mivabex.sdk.pdf.OfficeNode;
import com.mivabex.sdk.pdf.TagNode;

import java.util.ArrayList;

public class ElmeNiaItem {
    public String mTitle;

    public int mPageIndex;

    public float mX;
    public float mY;

    public ArrayList<RectF> mRects;

    public int mLevel;

    public boolean mHaveChild;
    public ArrayList<ElmeNiaItem> mChildren;
    public boolean mIsExpanded;
    public long mNdkAddr;

    /**
     * Starts with empty lists, level -1 and mHaveChild true, so an item built here reports having
     * children before any are added.
     */
    public ElmeNiaItem() {
        mTitle = null;
        mPageIndex = 0;
        mX = 0f;
        mY = 0f;
        mRects = new ArrayList<>();
        mLevel = -1;
        mHaveChild = true;
        mChildren = new ArrayList<>();
        mIsExpanded = false; // default
        mNdkAddr = 0;
        mPageIndexArray = new ArrayList<Integer>();
    }

    public ArrayList<Integer> mPageIndexArray;

    /**
     * Returns the stored flag only; it is not derived from mChildren, which can be empty while
     * this returns true.
     */
    public boolean haveChild() {
        return mHaveChild;
    }


    public TagNode mTagNode;
    public OfficeNode mOfficeNode;

    /**
     * Lists are always fresh and empty and the item starts collapsed, whatever the arguments.
     */
    public ElmeNiaItem(String title, int pageIndex, float x, float y, int level, boolean haveChild, long ndkAddr) {
        this.mTitle = title;
        this.mPageIndex = pageIndex;
        this.mX = x;
        this.mY = y;
        this.mRects = new ArrayList<RectF>();
        this.mLevel = level;
        this.mHaveChild = haveChild;
        this.mChildren = new ArrayList<ElmeNiaItem>();
        this.mIsExpanded = false;
        this.mNdkAddr = ndkAddr;
        this.mPageIndexArray = new ArrayList<Integer>();
    }
}
