/*
 * Pager adapter for four main pages: home, documents, app and mine, each keyed by a title
 * constant. getPosition maps a key to its index through the inherited positionMap, and getTitles
 * lists the keys. getItem first reuses a fragment of the right type that the activity's
 * FragmentManager already holds. Otherwise it creates one page fragment per key and caches it in
 * the matching field. createFragment turns a title into a position and passes it to the inherited
 * createItem.
 */
package app.pager.adapter;

import app.reader.mobile.main.ui.base.BaseFragment;
import app.reader.mobile.main.ui.fragment.doc.view.DocFragment;
import app.reader.mobile.main.ui.fragment.home.view.HomeFragment;

import androidx.annotation.NonNull;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltero.mobile.ofd.lite.module.app.AppFragment;
import com.zaltero.mobile.ofd.lite.module.mine.view.MineFragment;

import java.util.List;
import java.util.Locale;

/**
 * 导航页面
 */
public class MainPagerAdapter extends BasePagerAdapter {

    public static String TAG = "ViewPagerFragmentStateAdapter";

    /**
     * Lazily created cache fields; each is filled on the first getItem call that finds no matching
     * fragment in the FragmentManager.
     */
    public AppFragment appFragment;
    public HomeFragment homeFragment;
    public DocFragment docFragment;

    public MineFragment mineFragment;
    /**
     * Keys used both as titles and as lookup keys for positions.
     */
    public final static String MINE_PAGE_TITLE = "Mine_Page_Title";
    public final static String APP_PAGE_TITLE = "App_Page_Title";
    public final static String MAIN_PAGE_TITLE = "Main_Page_Title";
    public final static String DOC_PAGE_TITLE = "Doc_Page_Title";
    /**
     * Kept so that getItem can query this activity's support FragmentManager.
     */
    public final FragmentActivity activity;

    public MainPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        activity = fragmentActivity;
    }

    @Override
    public BaseFragment createFragment(String pageTitle) {
        return createItem(getPosition(pageTitle));
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Upper-cases the stored key with the device's default locale, e.g. "Doc_Page_Title"
        // becomes "DOC_PAGE_TITLE".
        return titles[position].toUpperCase(Locale.getDefault());
    }


    @NonNull
    @Override
    public BaseFragment getItem(final int position) {
        // Reuse fragments that the FragmentManager already holds (e.g. after state restore)
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        // Scans the held fragments in order, and the first one whose type matches the requested
        // position is returned.
        if (list != null && list.size() > 0) {
            for (Fragment fragment : list) {
                if (position == getPosition(DOC_PAGE_TITLE) && fragment instanceof DocFragment) {
                    return (BaseFragment) fragment;
                } else if (position == getPosition(MAIN_PAGE_TITLE) && fragment instanceof HomeFragment) {
                    return (BaseFragment) fragment;
                } else if (position == getPosition(APP_PAGE_TITLE) && fragment instanceof AppFragment) {
                    return (BaseFragment) fragment;
                } else if (position == getPosition(MINE_PAGE_TITLE) && fragment instanceof MineFragment) {
                    return (BaseFragment) fragment;
                }
            }
        }

        // Each position keeps one instance: it is created on the first request and returned from
        // the field afterwards.
        if (position == getPosition(MAIN_PAGE_TITLE)) {
            if (homeFragment == null)
                homeFragment = HomeFragment.newInstance(position);
            return homeFragment;

        } else if (position == getPosition(DOC_PAGE_TITLE)) {
            if (docFragment == null) {
                docFragment = DocFragment.newInstance(position);
            }
            return docFragment;

        } else if (position == getPosition(APP_PAGE_TITLE)) {
            if (appFragment == null)
                appFragment = AppFragment.newInstance(position);
            return appFragment;
        } else if (position == getPosition(MINE_PAGE_TITLE)) {
            if (mineFragment == null)
                mineFragment = MineFragment.newInstance(position);
            return mineFragment;
        } else {
            // An unknown position is only logged, so the method returns null despite its @NonNull
            // mark.
            Log.e(TAG, "----------- Please check items,item position err.position=" + position);
        }
        return null;
    }

    @Override
    public int getPosition(final String pageKey) {
        // If the key has no entry, the lookup yields null and intValue throws a
        // NullPointerException.
        return positionMap.get(pageKey).intValue();
    }

    @Override
    public String[] getTitles() {
        // Builds a new array on each call, listing the four keys in this order.
        return new String[]{MAIN_PAGE_TITLE, DOC_PAGE_TITLE, APP_PAGE_TITLE, MINE_PAGE_TITLE};
    }

}
