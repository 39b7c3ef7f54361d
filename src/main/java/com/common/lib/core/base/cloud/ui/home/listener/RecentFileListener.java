package com.common.lib.core.base.cloud.ui.home.listener;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;

import java.util.ArrayList;

/**
 * Result of loading the recent files list.
 */
public interface RecentFileListener {
    void onRecentFileObtained(ArrayList<CloudFile> recentFiles);
}
