package com.ralderia.home.imp;

import android.os.Bundle;

import com.ralderia.app.AppInstance;
import com.ralderia.app.common.PrefNames;

import ext.app.ui.dialog.StartupDialog;

/**
 * Once the user has agreed, the startup dialog is not shown again.
 */
class StartupDialogListener implements StartupDialog.Listener {
    StartupDialogListener(MainActivity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onAgree() {
        AppInstance.getInstance().getPreferences().setBoolean(PrefNames.DEFAULT, "isShowUserDialog", false);
    }
}
