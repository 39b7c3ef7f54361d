/*
 * Supplies the two home tabs, recent and favorites, to a titled fragment pager. createFragment
 * first reuses a matching fragment the activity's fragment manager already holds. Failing that, it
 * creates and caches one per tab in the two fields. Tab positions come from getPositionByTitle on
 * the title keys, not from fixed numbers.
 */
package app.cloud.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.base.BaseDocumentFragment;
import app.home.FavoritesFragment;
import app.home.RecentFileFragment;
import app.adapter2.TitledFragmentAdapter;

import androidx.annotation.NonNull;

import java.util.List;

public class HomePagerAdapter extends TitledFragmentAdapter {
    /**
     * These keys are what getTitles returns and what createFragment looks up positions with.
     */
    public final static String RECENT_TITLE         = "Main_Page_Recent_Title";
    public final static String FAVORITES_TITLE      = "Main_Page_Favorites_Title";
    /**
     * Its length also serves as the page count, so it must stay in step with getTitles.
     */
    public int[] tabColors = {
            android.R.color.holo_blue_dark,
            android.R.color.holo_red_dark
    };

    public RecentFileFragment recentFragment;
    public FavoritesFragment favoritesFragment;

    public final FragmentActivity activity;

    public HomePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        activity = fragmentActivity;
    }

    @NonNull
    @Override
    public BaseDocumentFragment createFragment(int position) {
        // reuse fragments that the fragment manager already restored
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            // The first fragment of the wanted type wins, whether or not it was made by this
            // adapter.
            for (Fragment fragment : fragments) {
                if (position == getPositionByTitle(RECENT_TITLE)
                        && fragment instanceof RecentFileFragment) {
                    return (BaseDocumentFragment) fragment;
                } else if (position == getPositionByTitle(FAVORITES_TITLE)
                        && fragment instanceof FavoritesFragment) {
                    return (BaseDocumentFragment) fragment;
                }
            }
        }

        if (position == getPositionByTitle(RECENT_TITLE)) {
            if (recentFragment == null) {
                recentFragment = RecentFileFragment.newInstance(position);
            }

            return recentFragment;
        } else if (position == getPositionByTitle(FAVORITES_TITLE)) {

            if (favoritesFragment == null) {
                favoritesFragment = FavoritesFragment.newInstance(position);
            }

            return favoritesFragment;
        }
        // Reached only for a position matching neither title; this fragment is not cached.
        return RecentFileFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        return tabColors.length;
    }

    @Override
    public String[] getTitles() {
        return new String[]{
                RECENT_TITLE,
                FAVORITES_TITLE
        };
    }
}
