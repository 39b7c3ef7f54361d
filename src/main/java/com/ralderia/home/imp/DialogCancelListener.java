package com.ralderia.home.imp;

import android.content.DialogInterface;

/**
 * Declining the startup dialog closes the home screen.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final MainActivity activity;

    DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
