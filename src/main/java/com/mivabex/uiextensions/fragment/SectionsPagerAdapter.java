/*
 * Maps six fixed page titles to pager positions and creates each page's fragment the first time it
 * is needed. Each fragment is kept in its own field, so later requests for the same position
 * return the same instance. getItem hands the shared UIFragment and presenter to a fragment the
 * first time its getFragment() is still null. getFragmentByTitle lets callers reach a page by
 * title through the same path.
 */
package com.mivabex.uiextensions.fragment;

import android.app.Activity;
import android.util.Log;

import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.fragment.presenter.UIFragmentPresenter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.Locale;

/**
 * A pager adapter that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    public static String TAG = "com.mivabex.uiextensions.fragment.SectionsPagerAdapter";

    public Activity activity;
    public UIFragment uiFragment;
    public UIFragmentPresenter presenter;

    /**
     * The array order sets each page's position, from 0 to 5, and its length is the page count.
     */
    public String[] pageTitles = {"Main_Page_Title", "Fun_List_Title", "Read_Model_Title", "Review_Title",  "Sign_Title", "Main_Page_hn_Title"};

    public MainPageFragmentHN mainPageFragmentHN;

    public MainPageFragment mainPageFragment;

    public FunListFragment funListFragment;

    public ReadModelFragment readModelFragment;

    public ReviewFragment reviewFragment;

    public SignFragment signFragment;

    /**
     * Filled in the constructor with title to index, for example "Read_Model_Title" to 2.
     */
    public HashMap<String, Integer> pageIndexMap = new HashMap<>();

    public SectionsPagerAdapter(Activity activity, UIFragment uiFragment,
                                UIFragmentPresenter uiFragmentPresenter, FragmentManager fragmentHost) {
        super(fragmentHost);
        this.activity = activity;
        this.uiFragment = uiFragment;
        this.presenter = uiFragmentPresenter;
        for(int i = 0; i < pageTitles.length; i++) {
            pageIndexMap.put(pageTitles[i], i);
        }
    }


    @Override
    public int getCount() {
        // Show total pages.
        return pageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        // Upper-cased in the default locale, for example "Fun_List_Title" becomes
        // "FUN_LIST_TITLE".
        return pageTitles[position].toUpperCase(l);
    }

    public int getPageIndex(final String title) {
       // For a title that is not in the map, get returns null and unboxing it to int throws a
       // NullPointerException.
       return pageIndexMap.get(title);
    }

    /**
     * The position is matched against each title's index in turn. For example, position 2 matches
     * "Read_Model_Title", creates the ReadModelFragment once and reuses it afterwards. A position
     * outside 0 to 5 is logged and yields null.
     */
    public final PagerTabFragment createFragment(int position) {

        if (position == getPageIndex("Main_Page_Title")) {
            if(mainPageFragment == null) {
                mainPageFragment = MainPageFragment.newInstance(position);
            }
            return mainPageFragment;
        } else if (position == getPageIndex("Fun_List_Title")) {
            if(funListFragment == null) {
                funListFragment = FunListFragment.newInstance(position);
            }
            return funListFragment;
        } else if (position == getPageIndex("Read_Model_Title")) {
            if(readModelFragment == null) {
                readModelFragment = ReadModelFragment.newInstance(position);
            }
            return readModelFragment;
        } else if (position == getPageIndex("Review_Title")) {
            if(reviewFragment == null) {
                reviewFragment = ReviewFragment.newInstance(position);
            }
            return reviewFragment;
        } else if (position == getPageIndex("Sign_Title")) {
            if(signFragment == null) {
                signFragment = SignFragment.newInstance(position);
            }
            return signFragment;
        } else if (position == getPageIndex("Main_Page_hn_Title")) {
            if(mainPageFragmentHN == null) {
                mainPageFragmentHN = MainPageFragmentHN.newInstance(position);
            }
            return mainPageFragmentHN;
        } else {
            Log.e(TAG, "----------- Please check items,item position err.position=" + position);
            return null;
        }
    }

    @Override
    public PagerTabFragment getItem(int position) {
        PagerTabFragment fragment = createFragment(position);
        // The null check covers out-of-range positions. Wiring only when getFragment() is null
        // means the UIFragment and presenter are set once per cached instance.
        if (fragment != null) {
            if(fragment.getFragment() == null) {
                fragment.setFragment(uiFragment);
                fragment.setPresenter(presenter);
            }
        }
        return fragment;
    }

    public PagerTabFragment getFragmentByTitle(final String title) {
        // Going through getItem means a fragment reached by title is wired the same way as one the
        // pager requested.
        return getItem(getPageIndex(title));
    }
}
