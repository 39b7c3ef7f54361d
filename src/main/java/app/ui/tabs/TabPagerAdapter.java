/*
 * Pager adapter that pairs a fragment list with tab titles by index. The page count comes only
 * from titles, and null titles give zero pages.
 */
package app.ui.tabs;

import androidx.fragment.app.Fragment;

import app.ui.base.BaseLayoutFragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public String[] titles;
    public List<BaseLayoutFragment> fragments;

    public TabPagerAdapter(FragmentManager helper, List<BaseLayoutFragment> fragments, String[] titles) {
        super(helper);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // fragments needs at least as many entries as titles, or this throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
