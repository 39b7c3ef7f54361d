/*
 * Shows one HTML document as horizontal pages in a ViewPager, one child WebViewFragment per page
 * file. onCreateView gets the page uris from FileUtils.htmlContentPaginate, and the adapter builds
 * each child on demand, copying this fragment's background color, zoom and image flag.
 * fragmentCache maps each uri to its child, so zoom and image commands reach every page created so
 * far. Paging moves the ViewPager instead of calling page scripts, and onDestroyView removes the
 * children and empties the cache.
 */
package com.mivabex.uiextensions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.viewpager.widget.ViewPager;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.utils.FileUtils;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The webViewFragment ,use to show html file ,  paginates from left to right
 */
public class WebViewFragmentHorizontal extends WebViewFragment {
    /**
     * Own tag because the inherited TAG is static and holds the parent class's name.
     */
    public static String TAG10 = WebViewFragmentHorizontal.class.getSimpleName();
    public ViewPager viewPager;
    /**
     * Assigned in onCreateView before the adapter is attached; getCount reads its size, so it must
     * be non-null whenever the ViewPager queries the adapter.
     */
    public ArrayList<String> uris;
    public WebPageAdapter adapter;
    /**
     * Keyed by page uri, so equal uris in the list share one fragment.
     */
    public HashMap<String, WebViewFragment> fragmentCache = new HashMap<>();

    /**
     * Raw types; callers cast entries back to WebViewFragment or String.
     */
    public static HashMap getFragmentCache(WebViewFragmentHorizontal object) {
        return object.fragmentCache;
    }

    public static ArrayList getUris(WebViewFragmentHorizontal object) {
        return object.uris;
    }

    /**
     * increase text zoom
     */
    @Override
    public void addZoom() {
        // super only changes this fragment's textZoom, which new pages copy, since this
        // onCreateView builds no WebView of its own. Each child then zooms by its own step, which
        // getItem does not copy.
        super.addZoom();
        for (WebViewFragment fragment : fragmentCache.values()) {
            if (fragment != null) {
                fragment.addZoom();
            }
        }
    }

    //获取当前页码
    @Override
    public int getCurrentPageIndex(ValueCallback<String> callback) {
        // Returns the zero-based ViewPager position at once and does not use the callback; needs
        // onCreateView to have run.
        return viewPager.getCurrentItem();
    }

    //获取文档共几页
    @Override
    public int getPageCount() {
        if (adapter == null) return 0;
        return adapter.getCount();
    }

    @Override
    public void hideImage() {
        super.hideImage();
        for (WebViewFragment fragment : fragmentCache.values()) {
            if (fragment != null) {
                fragment.hideImage();
            }
        }
    }

    /**
     * next page
     */
    @Override
    public void nextPage() {
        // Stops at the last page: with 5 pages and current item 4, index 5 is not less than 5, so
        // nothing moves.
        int nextPageIndex = viewPager.getCurrentItem() + 1;
        if (nextPageIndex < adapter.getCount()) {
            viewPager.setCurrentItem(nextPageIndex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view_horizontal, container, false);
        LogUtil.d(TAG10, "uri==" + getUri());
        // Must precede setAdapter, because getCount reads uris as soon as the ViewPager uses the
        // adapter.
        uris = FileUtils.htmlContentPaginate(getActivity(), getUri());
        viewPager = rootView.findViewById(R.id.viewpager);
        viewPager.setClipChildren(false);
        adapter = new WebPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        //offscreen pages show in viewPager.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        viewPager.setCurrentItem(0);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG10, "onDestroyView() is called!");
        if (fragmentCache != null) {
            try {
                for (WebViewFragment fragment : fragmentCache.values()) {
                    if (fragment != null) {
                        // Each child is removed in its own transaction; commitAllowingStateLoss
                        // lets this run after state has been saved. An exception is logged and
                        // leaves the cache uncleared.
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.remove(fragment);
                        transaction.commitAllowingStateLoss();
                    }
                }
                fragmentCache.clear();
            } catch (Exception exp) {
                LogUtil.exception(TAG10, exp);
            }
        }
    }

    /**
     * previous page
     */
    @Override
    public void previousPage() {
        int previousPageIndex = viewPager.getCurrentItem() - 1;
        // Stops at page 0.
        if (previousPageIndex >= 0) {
            viewPager.setCurrentItem(previousPageIndex);
        }
    }

    /**
     * reduce text zoom
     */
    @Override
    public void reduceZoom() {
        super.reduceZoom();
        for (WebViewFragment fragment : fragmentCache.values()) {
            if (fragment != null) {
                fragment.reduceZoom();
            }
        }
    }

    @Override
    public void showImage() {
        super.showImage();
        for (WebViewFragment fragment : fragmentCache.values()) {
            if (fragment != null) {
                fragment.showImage();
            }
        }
    }

    /**
     * Page count and titles both come from uris, so each page's title is its uri.
     */
    public class WebPageAdapter extends FragmentPagerAdapter {

        public WebPageAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getUris(WebViewFragmentHorizontal.this).size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) getUris(WebViewFragmentHorizontal.this).get(position);
        }

        @Override
        public WebViewFragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for this position, so a cached fragment is reused for that uri.
            String uri = (String) getUris(WebViewFragmentHorizontal.this).get(position);
            if (getFragmentCache(WebViewFragmentHorizontal.this).keySet().contains(uri)) {
                //缓存里有
                WebViewFragment fragment = (WebViewFragment) getFragmentCache(WebViewFragmentHorizontal.this).get(uri);
                if (fragment != null) {
                    // A reused page takes the current image flag and applies it at its next
                    // completed load.
                    fragment.setShowImage(isShowImage());
                }
                return fragment;
            } else {
                WebViewFragment fragment;
                //缓存没有
                fragment = WebViewFragment.newInstance(position + 1);
                fragment.setUri(uri);
                fragment.setBackgroundColor(getBackgroundColor());
                // New pages start at this fragment's current zoom: after two addZoom calls with
                // step 10, a page created then starts at 120.
                fragment.setDelta(getDelta());
                fragment.setShowImage(isShowImage());
                getFragmentCache(WebViewFragmentHorizontal.this).put(uri, fragment);
                return fragment;
            }
        }
    }
}
