/*
 * A ViewPager2 transformer that leaves pages at or left of centre unchanged and fades in and
 * shrinks pages arriving from the right.
 */
package app.ui.util.pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class ScaleAlphaTransformer implements ViewPager2.PageTransformer {
    public static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1) {//页面移出了屏幕
            page.setAlpha(0);
        } else if (position <= 0) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) {
            page.setAlpha(1 - position);
            // Shifting by -position times the width cancels the normal slide, so the incoming page
            // stays in place beneath the current one while it fades.
            page.setTranslationX(pageWidth * -position);

            // Scale falls linearly from 1 at position 0 to MIN_SCALE at position 1. For example,
            // position 0.5 gives 0.75 + 0.25 × 0.5 = 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {//页面移出了屏幕
            page.setAlpha(0);
        }
    }
}
