package com.mivabex.uiextensions.fragment.anim;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The page arriving from the right stays in place, fading and shrinking behind the current one
 * instead of sliding.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.

            page.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            page.setAlpha(1);
            // Pages are reused, so a page that was shrunk on the right must be reset to full size
            // and no offset here.
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);

        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            page.setAlpha(1 - position);

            // Counteract the default slide transition
            page.setTranslationX(pageWidth * -position);
            // Scale the page down (between 0.75 and 1)
            float scaleFactor = 0.75f
                    + (1 - Math.abs(position)) * (1f - 0.75f);
            // At position 0.5 the page gets alpha 0.5 and scale 0.875, and its offset is minus
            // half its width, which cancels the pager's own shift.
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
        }
    }
}
