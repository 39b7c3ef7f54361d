package com.ralderia.home.setting;

import android.app.Activity;
import android.view.View;

/**
 * The back button of the web page screen closes it.
 */
class WebPageBackClickListener implements View.OnClickListener {
    private final Activity activity;

    WebPageBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
