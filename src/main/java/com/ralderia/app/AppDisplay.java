package com.ralderia.app;

import android.content.Context;

/**
 * The device's screen as the layouts see it: a pad is a screen at least 600dp wide at its
 * narrowest.
 */
public class AppDisplay {
    private final Context mContext;

    AppDisplay(Context context) {
        mContext = context;
    }

    public boolean isPad() {
        return mContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
