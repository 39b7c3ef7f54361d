package com.zaltero.mobile.ofd.lite.host;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the device's wallpaper service. Robolectric 4.18.1's own WallpaperManager
 * shadow names a class that SDK 35 lacks (android.app.wallpaper.WallpaperDescription), so the
 * reader's lock screen, which shows the wallpaper behind its controls, could not start on the
 * host. This shadow takes its place: no live wallpaper, and a plain dark wallpaper.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }

    @Implementation
    protected Drawable getDrawable() {
        return new ColorDrawable(Color.DKGRAY);
    }
}
