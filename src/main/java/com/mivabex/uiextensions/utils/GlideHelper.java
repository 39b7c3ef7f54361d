/*
 * Abstract hook that subclasses implement to load an image from a URL string into an ImageView.
 */
package com.mivabex.uiextensions.utils;

import android.widget.ImageView;

public abstract class GlideHelper {
    public abstract void loadImage(String url, ImageView imageView);
}
