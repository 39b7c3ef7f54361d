/*
 * Ends the given activity on a click. The tracker list attaches it to its back button.
 */
package com.ralderia.module.emailreview;

import android.app.Activity;
import android.view.View;

/**
 * The back button closes the tracker list.
 */
class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
