/*
 * Cancel action for the permission dialog. It closes the dialog and, when the dialog was built on
 * an activity, finishes that activity.
 */
package com.mivabex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class PermissionDialogCancelListener implements DialogInterface.OnClickListener {
    public final MyPermissionManager permissionManager;
    public final Context context;
    public PermissionDialogCancelListener(MyPermissionManager permissionManager, Context context) {
        this.permissionManager = permissionManager;
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The null check lets this run even when no dialog is passed.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        // Any other context, such as the application context, only dismisses the dialog.
        if (this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }
    }
}
