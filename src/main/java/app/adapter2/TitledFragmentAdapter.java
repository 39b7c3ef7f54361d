/*
 * Base for ViewPager2 fragment adapters whose pages are named by a fixed array of title strings.
 * The constructor asks the subclass for the titles once and maps each title to its index. Page
 * count, page titles and title lookups all come from that array. Fragments are fetched through
 * createFragment, which selectPage uses to tell every page whether it is shown.
 */
package app.adapter2;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import androidx.annotation.NonNull;
import app.ui.base.BaseDocumentFragment;

import java.util.HashMap;
import java.util.Locale;

public abstract class TitledFragmentAdapter extends FragmentStateAdapter {

    public HashMap<String, Integer> titleIndices = new HashMap<>();
    public String[] titles;

    public TitledFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        // getTitles runs while the subclass is still being built, so its instance fields are not
        // yet assigned.
        titles = getTitles();
        if (titles == null){
            throw new NullPointerException("title sections 不能为空！！！");
        }
        // 预处理：标题到位置的映射
        for (int i = 0; i < titles.length; i++) {
            titleIndices.put(titles[i], i);
        }
    }

    @Override
    @NonNull
    public abstract BaseDocumentFragment createFragment(int position);

    /**
     * get fragment by title
     */
    public BaseDocumentFragment getFragmentByTitle(final String title) {
        return getFragmentAt(getPositionByTitle(title));
    }

    public BaseDocumentFragment getFragmentAt(int index) {
        return createFragment(index);
    }

    public CharSequence getPageTitle(int position) {
        return titles[position].toUpperCase(Locale.getDefault());
    }


    @Override
    public int getItemCount() {
        return titles.length;
    }

    /**
     * get position by title
     */
    public int getPositionByTitle(String title) {
        return titleIndices.get(title);
    }

    public abstract String[] getTitles();

    /**
     * select a page to show
     */
    public void selectPage(int index) {
        // Example: with four pages and index 1, pages 0, 2 and 3 get onHiddenChanged(true) and
        // page 1 gets false; an index outside the range hides every page.
        for (int i = 0; i < getItemCount(); i++){
            if (index != i) {
                getFragmentAt(i).onHiddenChanged(true);
            } else {
                getFragmentAt(i).onHiddenChanged(false);
            }
        }
    }
}
