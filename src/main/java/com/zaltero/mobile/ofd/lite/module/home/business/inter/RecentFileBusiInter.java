/*
 * Contract for loading recent files; the result reaches the caller only through the passed
 * listener.
 */
package com.zaltero.mobile.ofd.lite.module.home.business.inter;

import com.common.lib.core.base.cloud.ui.home.listener.RecentFileListener;

public interface RecentFileBusiInter {
    void getRecentFileData(RecentFileListener recentFileListener);
}
