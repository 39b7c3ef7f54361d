package com.ralderia.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Hands a screen's new configuration (such as a new locale) on to the application's resources,
 * from which the screens read their texts.
 */
public class ConfigurationHandler {
    private final Context mContext;

    ConfigurationHandler(Context context) {
        mContext = context;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Resources res = mContext.getResources();
        res.updateConfiguration(newConfig, res.getDisplayMetrics());
    }
}
