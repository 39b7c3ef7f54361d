package com.ralderia.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the program may write to shared storage, which saving a document needs.
 */
public class AppPermission {
    private final Context mContext;

    AppPermission(Context context) {
        mContext = context;
    }

    public boolean isGranted() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
