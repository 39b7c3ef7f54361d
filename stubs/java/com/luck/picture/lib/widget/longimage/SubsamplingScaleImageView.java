/*
 * Stand-in for PictureSelector 2.x's long-image view: shows the whole bitmap scaled to the
 * view's width, without tiling or gestures (the zoom settings are kept only).
 */
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {
    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQuickScaleEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setDoubleTapZoomDuration(int millis) {
    }

    public void setMinimumScaleType(int scaleType) {
    }

    public void setDoubleTapZoomDpi(int dpi) {
    }

    public void setImage(ImageSource source, ImageViewState state) {
        setScaleType(ScaleType.FIT_START);
        setAdjustViewBounds(true);
        setImageBitmap(source.bitmap);
    }
}
