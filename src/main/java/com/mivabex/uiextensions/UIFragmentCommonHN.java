/*
 * Variant viewer fragment that places the OFD view control alongside a ViewPager of section pages.
 * The refresh and notify callbacks reach the main-page fragment, found by the title
 * "Main_Page_hn_Title", only when the given or current position equals that page's index. Swiping
 * is disabled, so pages change only through setCurrentItem, for example in switchMainPage. The
 * viewer wiring matches the common fragment, plus a double-tap listener.
 */
package com.mivabex.uiextensions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.fragment.MainPageFragmentHN;
import com.mivabex.uiextensions.fragment.MyViewPager;
import com.mivabex.uiextensions.fragment.SectionsPagerAdapter;
import com.mivabex.uiextensions.fragment.anim.MyPageTransformer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UIFragmentCommonHN extends UIFragment {
    public static String TAG8 = UIFragmentCommonHN.class.getSimpleName();

    public static String getLogTag() {
        return TAG8;
    }

    @Override
    public void refreshMainPageAt(int position) {
        // Any other position is a no-op; for example, with the main page at index 1, position 0
        // does nothing.
        if (pagerAdapter.getPageIndex("Main_Page_hn_Title") == position) {
            MainPageFragmentHN fragment = (MainPageFragmentHN) pagerAdapter.getFragmentByTitle("Main_Page_hn_Title");
            fragment.changeTopMenu();
        }
    }

    @Override
    public void refreshMainPage() {
        // Unlike refreshMainPageAt, this checks the pager's current item instead of a position
        // passed in.
        int position = viewPager.getCurrentItem();
        if (pagerAdapter.getPageIndex("Main_Page_hn_Title") == position) {
            MainPageFragmentHN fragment = (MainPageFragmentHN) pagerAdapter.getFragmentByTitle("Main_Page_hn_Title");
            fragment.hideTopMenu();
        }
    }

    @Override
    public void notifyMainPageSelected(int position) {
        if (pagerAdapter.getPageIndex("Main_Page_hn_Title") == position) {
            MainPageFragmentHN fragment = (MainPageFragmentHN) pagerAdapter.getFragmentByTitle("Main_Page_hn_Title");
            fragment.applyParams();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = layoutInflater.inflate(R.layout.fragment_ui_common_hn, container, false);
        viewPager = (MyViewPager) contentView.findViewById(R.id.myViewPager);
        pagerAdapter = new SectionsPagerAdapter(this.getActivity(),
                UIFragmentCommonHN.this, presenter, this.getChildFragmentManager());
        viewPager.setPageTransformer(true, new MyPageTransformer());
        // With scrolling off, the user can't swipe between pages, so they change only through
        // code.
        viewPager.setScrollEnable(false);
        viewPager.setAdapter(pagerAdapter);
        // Setting the limit to the page count minus one keeps every page alive; for example, 3
        // pages give a limit of 2. ViewPager treats values below 1 as its default of 1.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        final int pageIndex = pagerAdapter.getPageIndex("Main_Page_hn_Title");
        // The pager starts on the main page. The listener is added after this, so this first
        // selection does not call initFragment.
        viewPager.setCurrentItem(pageIndex);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.d(getLogTag(), "position=" + position);
                // Each later selection, including ones made in code through setCurrentItem,
                // initializes the page at that position.
                pagerAdapter.getItem(position).initFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        parentLayout = (RelativeLayout) contentView.findViewById(R.id.parentlayout);
        docContainer = (FrameLayout) contentView.findViewById(R.id.docContainerFL);
        ofdViewCtrl = (OFDViewCtrl) contentView.findViewById(R.id.ofdviewer);
        ofdViewCtrl.gotoPrevPage();
        RelativeLayout.LayoutParams params_ofdViewCtrl = (RelativeLayout.LayoutParams) docContainer.getLayoutParams();
        params_ofdViewCtrl.setMargins(params_ofdViewCtrl.leftMargin,
                params.getContainerMarginTop(),
                params_ofdViewCtrl.rightMargin,
                params.getContainerMarginBottom());
        ofdViewCtrl.setPageNumberEnable(params.isPageNumberEnable());
        ofdViewCtrl.setDoubleClickZoomEnable(params.isDoubleClickZoomEnable());
        ofdViewCtrl.setAuthor(params.getId());
        extensionsManager = new UIExtensionsManager(this.getActivity(),
                parentLayout, ofdViewCtrl, params.getFilePath());
        ofdViewCtrl.setUIExtensionsManager(extensionsManager);
        // Only this variant registers the double-tap listener.
        ofdViewCtrl.registerDoubleTapEventListener(doubleTapListener);
        ofdViewCtrl.registerDocEventListener(docEventListener);
        presenter.registerUIFragmentInter(fragmentInterface);
        getOfdViewCtrl().registerPageEventListener(pageEventListener);
        presenter.setCtrler(ofdViewCtrl, extensionsManager);
        presenter.registerListener(params);
        // This follows the same rule as the common fragment: open here only if licensing has
        // already finished.
        if (initialized) {
            openFile();
        }

        applyOrientationSetting();
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void switchMainPage() {
        LogUtil.d(TAG8, "switchMainPage() is called!");
        // The index is looked up again by title, so the main page is found wherever the adapter
        // placed it.
        final int pageIndex = pagerAdapter.getPageIndex("Main_Page_hn_Title");
        viewPager.setCurrentItem(pageIndex);
    }
}
