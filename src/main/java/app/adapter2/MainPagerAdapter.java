/*
 * Supplies the four main tabs to a ViewPager2 in the order main, doc, app, mine given by
 * getTitles, so they sit at positions 0 to 3. For a position it first reuses a fragment of the
 * matching class that the activity's fragment manager already holds. Failing that, it returns a
 * fragment cached in a field, creating it on first use. Lookups by title go through the
 * title-to-index map built by the parent constructor.
 */
package app.adapter2;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.annotation.NonNull;
import app.ui.base.BaseDocumentFragment;
import app.doc.fragment.DocFragment;
import app.home.HomeFragment;

import com.zaltero.mobile.ofd.lite.module.app.AppFragment;
import com.zaltero.mobile.ofd.lite.module.mine.view.MineFragment;

import java.util.List;
import java.util.Locale;

public class MainPagerAdapter extends TitledFragmentAdapter {

    public static String TAG = "ViewPagerFragmentStateAdapter";

    /**
     * Caches filled by createFragment; each stays null until its tab is needed and no held
     * fragment of that class was found.
     */
    public HomeFragment mainFragment;
    public MineFragment mineFragment;
    public AppFragment appFragment;
    public DocFragment docFragment;
    public final FragmentActivity activity;
    public static final String MAIN_PAGE_TITLE = "Main_Page_Title";
    public static final String DOC_PAGE_TITLE = "Doc_Page_Title";
    public static final String APP_PAGE_TITLE = "App_Page_Title";
    public static final String MINE_PAGE_TITLE = "Mine_Page_Title";

    public MainPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = fragmentActivity;
    }

    @Override
    public BaseDocumentFragment getFragmentByTitle(String title) {
        return getFragmentAt(getPositionByTitle(title));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Example: "Main_Page_Title" becomes "MAIN_PAGE_TITLE".
        return titles[position].toUpperCase(Locale.getDefault());
    }

    @Override
    @NonNull
    public BaseDocumentFragment createFragment(int position) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Fragment ret = null;
        // For each held fragment, the position picks the class to match, and the first fragment of
        // that class is returned; if none matches, the cached or new fragment below is used.
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (position == getPositionByTitle(DOC_PAGE_TITLE)) {
                    if (fragment instanceof DocFragment) {
                        ret = fragment;
                        return (BaseDocumentFragment) ret;
                    }
                } else if (position == getPositionByTitle(MAIN_PAGE_TITLE)) {
                    if (fragment instanceof HomeFragment) {
                        ret = fragment;
                        return (BaseDocumentFragment) ret;
                    }
                } else if (position == getPositionByTitle(APP_PAGE_TITLE)) {
                    if (fragment instanceof AppFragment) {
                        ret = fragment;
                        return (BaseDocumentFragment) ret;
                    }
                } else if (position == getPositionByTitle(MINE_PAGE_TITLE)) {
                    if (fragment instanceof MineFragment) {
                        ret = fragment;
                        return (BaseDocumentFragment) ret;
                    }
                }
            }
        }
        // Later calls return the cached field, so getFragmentAt gets the same instance each time
        // unless the manager holds one.
        if (position == getPositionByTitle(MAIN_PAGE_TITLE)){
            if (mainFragment == null) {
                mainFragment = HomeFragment.newInstance(position);
            }
            return mainFragment;
        }else if (position == getPositionByTitle(DOC_PAGE_TITLE)) {
            if (docFragment == null) {
                docFragment = DocFragment.newInstance(position);
            }
            return docFragment;
        } else if (position == getPositionByTitle(APP_PAGE_TITLE)) {
            if (appFragment == null) {
                appFragment = AppFragment.newInstance(position);
            }
            return appFragment;
        } else if (position == getPositionByTitle(MINE_PAGE_TITLE)) {
            if (mineFragment == null) {
                mineFragment = MineFragment.newInstance(position);
            }
            return mineFragment;
        }else{
            // A position outside 0 to 3 is only logged, and null is returned.
            Log.e(TAG, "----------- Please check items,item position err." + "position=" + position);
            return null;
        }
    }

    @Override
    public int getPositionByTitle(String title) {
        // The map yields an Integer that is unboxed here, so a title not in getTitles throws
        // NullPointerException.
        return titleIndices.get(title);
    }

    /**
     * Called from the parent constructor before activity and the fragment fields are assigned, so
     * it uses only the static title constants.
     */
    @Override
    public String[] getTitles() {
        //主页、文件、应用、我的
        return new String[]{MAIN_PAGE_TITLE, DOC_PAGE_TITLE, APP_PAGE_TITLE, MINE_PAGE_TITLE};
    }
}
