/*
 * Holds one outline entry: its title, bookmark, target page and position, depth, expansion state
 * and child entries, which link entries into a tree.
 */
package com.mivabex.uiextensions.modules;

import com.mivabex.sdk.pdf.Bookmark;

import java.util.ArrayList;

public class OutlineItem {

    public String mTitle = null;

    public Bookmark mBookmark;

    public int mPageIndex = -1;

    public float mX = 0;

    public float mY = 0;

    public int mLevel = -1;

    public boolean mHaveChild = true;

    public ArrayList<OutlineItem> mChildren = new ArrayList<>();

    public int mParentPos;

    public boolean mIsExpanded = false;

    public long mNdkAddr = 0;
}
