/*
 * Base for tabs hosted in the pager. It holds the parent UIFragment and the presenter, both
 * injected through setters, and requires subclasses to handle initialization and back presses.
 */
package com.mivabex.uiextensions.fragment;

import com.mivabex.uiextensions.BaseFragment;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.fragment.presenter.UIFragmentPresenter;

public abstract class PagerTabFragment extends BaseFragment {

    public UIFragment fragment;

    public UIFragment getFragment() {
        return fragment;
    }

    public void setFragment(UIFragment fragment) {
        this.fragment = fragment;
    }

    public UIFragmentPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(UIFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    public UIFragmentPresenter presenter;

    public abstract void initFragment(int type);

    /**
     * No-op hook for subclasses; nothing here calls it.
     */
    public void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    public abstract boolean onBackPressed();

}
