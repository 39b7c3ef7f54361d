package com.ralderia.app;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Shows the program's dialogs, with an optional listener told when the dialog is dismissed.
 */
public class DialogManager {
    public void showDialog(Dialog dialog, DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        dialog.show();
    }
}
