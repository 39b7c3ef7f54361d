/*
 * Hosts two pages in a ViewPager2, recent files at position 0 and favorites at position 1, and
 * keeps them in step with a two-button RadioGroup, a sliding indicator line and a list/grid toggle
 * icon. Tapping a radio button moves the pager, and selecting a page checks the matching button,
 * so each callback drives the other. The toggle sets the view mode of the page fragment on screen,
 * and on every page change the icon is restored from that fragment's viewMode. An ink-mode setting
 * in SettingsPrefs turns off swipe input and the scroll animation.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.base.BaseDocumentFragment;
import app.docfile.localstore.EventTracker;
import app.cloud.list.HomePagerAdapter;
import app.common.ScreenUtils;
import app.common.util.SettingsPrefs;

import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.home.view.inter.HomeViewInter;

import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;

public class HomeFragment extends BaseDocumentFragment implements HomeViewInter, View.OnClickListener {
    public static String TAG5 = "HomeFragment";

    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout viewLine;
    public RadioGroup subTitleGroup;
    public ViewPager2 viewPager;
    public HomePagerAdapter pagerAdapter;

    public ImageView modeSwitchView;

    public MainActivity activity;

    public HomeViewModel viewModel;

    public static HomeFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSectionChanged(int sectionNumber) {
        String s = "position=" + sectionNumber;
    }

    @Override
    public boolean onBackPressed() {
        // Back presses go only to the favorites page, whichever page is shown, and return false
        // while the adapter or that fragment does not exist yet.
        if (pagerAdapter != null ) {
            if( null != pagerAdapter.favoritesFragment)
            return pagerAdapter.favoritesFragment.onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.uiModeSwitchIV) {
            // The pager position picks the fragment whose mode is switched.
            int position = viewPager.getCurrentItem();
            BaseDocumentFragment currentFragment = pagerAdapter.getFragmentAt(position);
            // A selected icon means grid mode 1, so tapping it goes back to list mode 0 and shows
            // the grid icon as the next choice; the other branch does the reverse.
            if (modeSwitchView.isSelected()) {
                currentFragment.setViewMode(0);
                modeSwitchView.setSelected(false);
                modeSwitchView.setImageResource(R.mipmap.img_grid_mode_icon);
                EventTracker.trackHomeSmallViewClick(getContext());
            } else {
                currentFragment.setViewMode(1);
                modeSwitchView.setSelected(true);
                modeSwitchView.setImageResource(R.mipmap.img_list_mode_icon);
                EventTracker.trackHomeLargeViewClick(getContext());
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ViewModel is scoped to this fragment, not to the activity.
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        modeSwitchView = (ImageView) view.findViewById(R.id.uiModeSwitchIV);
        modeSwitchView.setOnClickListener(this);
        activity = (MainActivity) getActivity();
        viewLine = (LinearLayout) view.findViewById(R.id.view_line);
        subTitleGroup = (RadioGroup) view.findViewById(R.id.homeSubTitleRG);
        // viewPager is assigned further down; the listener reads the field only when a button's
        // checked state changes.
        subTitleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // In ink mode the page changes without the smooth scroll animation.
            boolean scroll = !SettingsPrefs.getBoolean(getActivity(), SettingsPrefs.INK_MODE_KEY, false);
            if (checkedId == R.id.radiobutton1) {
                viewPager.setCurrentItem(0, scroll);
            } else {
                viewPager.setCurrentItem(1, scroll);
            }
        });

        viewPager = (ViewPager2) view.findViewById(R.id.homeViewPager2);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Stays at list mode 0 while the page's fragment has not been created.
                int viewMode = 0;
                if (position == 0) {
                    if (pagerAdapter != null && pagerAdapter.recentFragment != null) {
                        viewMode = pagerAdapter.recentFragment.viewMode;
                    }
                    // RadioGroup.check fires the checked listener only when the id differs from
                    // the one already checked, which then asks the pager for the page it already
                    // shows.
                    subTitleGroup.check(R.id.radiobutton1);
                    EventTracker.trackHomeLatelyClick(getContext());
                } else {
                    if (pagerAdapter != null && pagerAdapter.favoritesFragment != null) {
                        viewMode = pagerAdapter.favoritesFragment.viewMode;
                    }
                    subTitleGroup.check(R.id.radiobutton2);
                    EventTracker.trackHomeCollectionClick(getContext());
                }
                // The icon shows the mode a tap would switch to, matching the toggle in onClick.
                modeSwitchView.setSelected(viewMode != 0);
                modeSwitchView.setImageResource(viewMode == 0 ? R.mipmap.img_grid_mode_icon : R.mipmap.img_list_mode_icon);
            }

            // Moves the tab indicator line along with the page scroll
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewLine.getLayoutParams();
                // leftMargin is (position + offset) * 65dp + 5dp, so the line sits at 5dp on page
                // 0, 37.5dp halfway through the swipe (offset 0.5) and 70dp on page 1.
                params.leftMargin = (int) ((positionOffset + position) * ScreenUtils.dpToPx(activity, 65.0F) + ScreenUtils.dpToPx(activity, 5.0F));
                viewLine.setLayoutParams(params);
            }
        });
        // pagerAdapter is assigned before setAdapter so the page callbacks can read its fragments.
        pagerAdapter = new HomePagerAdapter(getActivity());

        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(pagerAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing true leaves the ink-mode preference as the only switch: swiping stays enabled
        // unless INK_MODE_KEY is set.
        setPagerInputEnabled(true);
    }

    /**
     * Swipe input is on only when the argument is true and ink mode is off; for example, true with
     * ink mode on gives false, and false always gives false.
     */
    private void setPagerInputEnabled(boolean inkMode) {
        if (viewPager != null) {
            boolean state = SettingsPrefs.getBoolean(getActivity(), SettingsPrefs.INK_MODE_KEY, false);
            viewPager.setUserInputEnabled(inkMode && !state);
        }
    }
}
