/*
 * ViewPager whose swiping can be switched off. While scrollEnabled is false, which is the default,
 * both touch methods return false, so swipes are neither intercepted nor acted on. setCurrentItem
 * still changes pages from code. The remaining overrides only delegate.
 */
package com.mivabex.uiextensions.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义Viewpager
 *
 * @Description: 自定义Viewpager
 */

public class MyViewPager extends ViewPager {

    public boolean scrollEnabled = false;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Not intercepting lets child views keep receiving the touch stream.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            // Not consuming the event means the pager never starts a drag.
            return false;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * Takes effect on the next touch event; no page change is triggered.
     */
    public void setScrollEnable(boolean scrollEnable) {
        scrollEnabled = scrollEnable;
    }

}
