/*
 * A ViewPager2 transformer that keeps a page visible only at exactly position 0 or 1.
 */
package app.ui.util.pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class PageVisibilityTransformer implements ViewPager2.PageTransformer {
    public static String TAG = "MyPageTransformer";

    @Override
    public void transformPage(View page, float position) {

        // Pages are hidden by default, so mid-swipe positions such as 0.5 or -1 hide the page.
        page.setVisibility(View.INVISIBLE);
        if(position == 0 || position == 1){
            page.setVisibility(View.VISIBLE);
        }

    }

}
