/*
 * Serves a list of prebuilt views as ViewPager pages, keyed by the view object itself and titled
 * by position.
 */
package com.mivabex.uiextensions.controls.propertybar.imp;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ColorVPAdapter extends PagerAdapter {

    public List<View>views;

    public ColorVPAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based position numbers, e.g. the third page is titled "2".
        return position+"";
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView throws if the view already has a parent, so each list view must be detached
        // before its page is instantiated again.
        container.addView(views.get(position));
        return views.get(position);
    }
}
