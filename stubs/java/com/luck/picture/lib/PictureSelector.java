/*
 * Stand-in for PictureSelector 2.x (io.github.lucksiege:pictureselector): its Maven POM needs
 * androidx camera and activity versions that this build cannot take. Only the members the app
 * calls: create(activity).openGallery(mimeType) starts a selection.
 */
package com.luck.picture.lib;

import android.app.Activity;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }
}
