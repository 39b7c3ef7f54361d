/*
 * Presenter for the recent-files page. The constructor keeps the view and creates a
 * RecentFileBusiImpl from the activity, and getRecentFileData forwards the loaded list unchanged
 * to onRecentFileObtained.
 */
package com.zaltero.mobile.ofd.lite.module.home.presenter;

import app.cloud.file.BaseFilePresenter;

import android.app.Activity;

import com.zaltero.mobile.ofd.lite.module.home.business.impl.RecentFileBusiImpl;
import com.zaltero.mobile.ofd.lite.module.home.business.inter.RecentFileBusiInter;
import com.zaltero.mobile.ofd.lite.module.home.view.inter.RecentFileViewInter;

/**
 * Connects the recent files page to RecentFileBusiImpl; opening files comes from
 * BaseFilePresenter.
 */
public class RecentFilePresenter extends BaseFilePresenter {
    public RecentFileViewInter recentFileViewInter;
    public RecentFileBusiInter recentFileBusiInter;

    public RecentFilePresenter(Activity activity, RecentFileViewInter view) {
        super(activity, view);
        this.recentFileViewInter = view;
        recentFileBusiInter = new RecentFileBusiImpl(activity);
    }

    public void getRecentFileData() {
        // Because the callback is a lambda, RecentFileListener has a single abstract method, so
        // this presenter wires no error path to the view.
        recentFileBusiInter.getRecentFileData(list -> recentFileViewInter.onRecentFileObtained(list));
    }
}
