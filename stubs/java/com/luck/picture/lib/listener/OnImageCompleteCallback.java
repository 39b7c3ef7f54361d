/*
 * Stand-in for PictureSelector 2.x's loading callback, handed to an ImageEngine.
 */
package com.luck.picture.lib.listener;

public interface OnImageCompleteCallback {
    void onShowLoading();

    void onHideLoading();
}
