/*
 * Helpers that read a view's width, margins, padding and start and end edges, returning 0 for a
 * null view. The edge helpers pick left or right from the layout direction reported by isRtl. When
 * asked, they move the edge inward by a padding value from getEndMargin or getMeasuredHeight,
 * which return the start and end padding.
 */
package app.ui.base.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

public class ViewSizeUtils {
    public static int getStartEdgeDefault(View view) {
        return getStartEdge(view, false);
    }

    /**
     * Returns the view's start padding, which getStartEdge uses as its inward offset.
     */
    public static int getEndMargin(View view) {
        if (view == null)
            return 0;
        return ViewCompat.getPaddingStart(view);
    }

    public static int getTotalMargin(View view) {
        if (view == null)
            return 0;
        // The layout params must be MarginLayoutParams, or the cast throws ClassCastException;
        // getStartMargin and getLayoutEndMargin rely on the same cast.
        ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return MarginLayoutParamsCompat.getMarginStart(layoutParams) + MarginLayoutParamsCompat.getMarginEnd(layoutParams);
    }

    public static int getHorizontalPadding(View view) {
        if (view == null)
            return 0;
        return view.getPaddingLeft() + view.getPaddingRight();
    }

    public static int getWidth(View view) {
        if (view == null)
            return 0;
        return view.getWidth();
    }

    public static int getMeasuredWidth(View view) {
        if (view == null)
            return 0;
        return view.getMeasuredWidth();
    }

    /**
     * Width plus both margins: width 100 with margins 8 and 12 gives 120.
     */
    public static int getOuterWidth(View view) {
        return getWidth(view) + getTotalMargin(view);
    }

    public static int getStartMargin(View view) {
        if (view == null)
            return 0;
        return MarginLayoutParamsCompat.getMarginStart((ViewGroup.MarginLayoutParams) view.getLayoutParams());
    }

    public static int getLayoutEndMargin(View view) {
        if (view == null)
            return 0;
        return MarginLayoutParamsCompat.getMarginEnd((ViewGroup.MarginLayoutParams) view.getLayoutParams());
    }

    /**
     * In LTR the start edge is the left; with padding, left 10 and start padding 4 give 14. In RTL
     * it is the right, moved left by the start padding.
     */
    public static int getStartEdge(View view, boolean withPadding) {
        if (view == null)
            return 0;
        if (isRtl(view)) {
            return !withPadding ? view.getRight() : view.getRight() - getEndMargin(view);
        }
        return !withPadding ? view.getLeft() : view.getLeft() + getEndMargin(view);
    }

    /**
     * Returns the view's end padding, which getEndEdge adds or subtracts.
     */
    public static int getMeasuredHeight(View view) {
        if (view == null)
            return 0;
        return ViewCompat.getPaddingEnd(view);
    }

    public static int getEndEdgeDefault(View view) {
        return getEndEdge(view, false);
    }

    /**
     * In LTR the end edge is the right; with padding, right 200 and end padding 8 give 192. In RTL
     * it is the left plus the end padding.
     */
    public static int getEndEdge(View view, boolean withPadding) {
        if (view == null)
            return 0;
        if (isRtl(view)) {
            return !withPadding ? view.getLeft() : view.getLeft() + getMeasuredHeight(view);
        }
        return !withPadding ? view.getRight() : view.getRight() - getMeasuredHeight(view);
    }

    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
