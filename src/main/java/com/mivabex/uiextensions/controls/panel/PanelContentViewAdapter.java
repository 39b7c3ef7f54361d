/*
 * Pages a fixed list of prebuilt views in a ViewPager, using each view object itself as the page
 * key.
 */
package com.mivabex.uiextensions.controls.panel;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 功能面板中使用的viewPager适配器
 */

public class PanelContentViewAdapter extends PagerAdapter {
    public List<View> views;

    public PanelContentViewAdapter(List<View> views){
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it adds.
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are looked up by position, so reordering the list while pages are attached would
        // remove the wrong view.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
}
