/*
 * Hides a ViewPager page at every offset except exactly 0 and 1; the exact float checks leave
 * offsets such as 0.5 or -1 hidden.
 */
package com.mivabex.uiextensions.fragment.anim;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MyPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        //隐藏
        page.setVisibility(View.INVISIBLE);
        if (position == 0.0F || position == 1.0F) {
            page.setVisibility(View.VISIBLE);
        }
    }
}
