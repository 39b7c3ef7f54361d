package com.mivabex.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Positive button of the permission dialog: opens the app's details page in the system settings,
 * where the storage permission can be granted.
 */
public class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    public final MyPermissionManager permissionManager;
    public final Context context;

    public OpenSettingsClickListener(MyPermissionManager permissionManager, Context context) {
        this.permissionManager = permissionManager;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
