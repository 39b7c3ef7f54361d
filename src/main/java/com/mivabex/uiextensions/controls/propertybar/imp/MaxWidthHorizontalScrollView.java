/*
 * A horizontal scroll view that limits its own measured width to maxWidth when its LinearLayout
 * child is wider, so the content scrolls inside a capped width. It also reports zero scrollbar
 * height.
 */
package com.mivabex.uiextensions.controls.propertybar.imp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class MaxWidthHorizontalScrollView extends HorizontalScrollView {
    /**
     * Zero (the default) or a negative value turns the cap off.
     */
    public int maxWidth;
    public MaxWidthHorizontalScrollView(Context context) {
        super(context);
    }

    public MaxWidthHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxWidthHorizontalScrollView(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     *不为水平滚动条预留高度
     */
    @Override
    public int getHorizontalScrollbarHeight() {
        return 0;
    }

    /**
     * 子视图宽度超过maxWidth时，将自身宽度限制为maxWidth
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first so the child has a measured width to compare against.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(0);
        if(child instanceof LinearLayout) {
            int width = ((LinearLayout) child).getMeasuredWidth();
            // E.g. maxWidth 300 with a child 500 wide gives a 300-wide view of unchanged height; a
            // child 200 wide keeps the width from the parent measure.
            if(width>maxWidth&&maxWidth>0) {
                setMeasuredDimension(maxWidth,getMeasuredHeight());
            }
        }
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        // The new cap only takes effect on the next measure pass, hence the layout request.
        requestLayout();
    }
}
