package app.ui.base.view;

import android.view.View;
import android.view.ViewGroup;

import i1lLLiILI.IIiLLLI1IIi11.IILiiIiLIi1i.Ill1L1lILi1;
import i1lLLiILI.IIiLLLI1IIi11.IILiiIiLIi1i.iILlIl1IilI1i;

/**
 * Every helper returns 0 for a null view, so callers can combine results without null checks.
 */
public class ViewSizeUtils {
    /**
     * The default variant returns the raw start edge with no offset.
     */
    public static int getStartEdgeDefault(View view) {
        return getStartEdge(view, false);
    }

    public static int getEndMargin(View view) {
        if (view == null)
            return 0;
        return iILlIl1IilI1i.iLiili11III(view);
    }

    public static int getTotalMargin(View view) {
        if (view == null)
            return 0;
        // The layout params must be MarginLayoutParams, otherwise this cast throws
        // ClassCastException. The same rule applies to the start and end margin getters.
        ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return Ill1L1lILi1.i1iL1ILlll1lL(layoutParams) + Ill1L1lILi1.IIILLlIi1IilI(layoutParams);
    }

    public static int getHorizontalPadding(View view) {
        if (view == null)
            return 0;
        // Adds the physical left and right padding, so the sum is the same in RTL.
        return view.getPaddingLeft() + view.getPaddingRight();
    }

    public static int getWidth(View view) {
        if (view == null)
            return 0;
        return view.getWidth();
    }

    /**
     * Android sets measured width after the measure pass; getWidth stays 0 until layout.
     */
    public static int getMeasuredWidth(View view) {
        if (view == null)
            return 0;
        return view.getMeasuredWidth();
    }

    /**
     * Example: a width of 100 with margins of 8 and 12 gives 120.
     */
    public static int getOuterWidth(View view) {
        return getWidth(view) + getTotalMargin(view);
    }

    public static int getStartMargin(View view) {
        if (view == null)
            return 0;
        return Ill1L1lILi1.i1iL1ILlll1lL((ViewGroup.MarginLayoutParams) view.getLayoutParams());
    }

    public static int getLayoutEndMargin(View view) {
        if (view == null)
            return 0;
        return Ill1L1lILi1.IIILLlIi1IilI((ViewGroup.MarginLayoutParams) view.getLayoutParams());
    }

    /**
     * The start edge is getRight() in RTL and getLeft() otherwise.
     */
    public static int getStartEdge(View view, boolean withPadding) {
        if (view == null)
            return 0;
        if (isRtl(view)) {
            return !withPadding ? view.getRight() : view.getRight() - getEndMargin(view);
        }
        return !withPadding ? view.getLeft() : view.getLeft() + getEndMargin(view);
    }

    public static int getMeasuredHeight(View view) {
        if (view == null)
            return 0;
        return iILlIl1IilI1i.iLiLlLLIl1(view);
    }

    public static int getEndEdgeDefault(View view) {
        return getEndEdge(view, false);
    }

    /**
     * This mirrors getStartEdge: the end edge is getLeft() in RTL and getRight() otherwise.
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
        // Only a value of exactly 1 counts as RTL.
        return iILlIl1IilI1i.iIll1i11(view) == 1;
    }
}
