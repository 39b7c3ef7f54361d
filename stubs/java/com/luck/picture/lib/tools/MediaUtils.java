/*
 * Stand-in for PictureSelector 2.x's MediaUtils: a picture more than three times as tall as wide
 * counts as a long image.
 */
package com.luck.picture.lib.tools;

public final class MediaUtils {
    private MediaUtils() {
    }

    public static boolean isLongImg(int width, int height) {
        return width > 0 && height > width * 3;
    }
}
