package com.ralderia.app;

import com.ralderia.app.common.PrefNames;

/**
 * The settings screens' choices, kept in the default preferences. Page layout mode: 1 single page,
 * 2 continuous, 3 reflow. Collect type, which is also the upload policy of the upload service: 1
 * disabled, 2 on Wi-Fi, 3 on Wi-Fi and mobile networks.
 */
public class AppSettings {
    private static final String FILE = PrefNames.DEFAULT;
    private final AppPreferences mPreferences;

    AppSettings(AppPreferences preferences) {
        mPreferences = preferences;
    }

    public int getPageLayoutMode() {
        return mPreferences.getInt(FILE, "page_layout_mode", 1);
    }

    public void setPageLayoutMode(int mode) {
        mPreferences.setInt(FILE, "page_layout_mode", mode);
    }

    public int getCollectType() {
        return mPreferences.getInt(FILE, "setting_cpdf_collect_type", 3);
    }

    public void setCollectType(int type) {
        mPreferences.setInt(FILE, "setting_cpdf_collect_type", type);
    }
}
