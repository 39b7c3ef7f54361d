/*
 * Two shared color ints, an accent and a dark text color, computed once.
 */
package app.review.moretools;

import android.graphics.Color;

public interface UiColors {
    int ACCENT_COLOR = Color.parseColor("#f1a841");
    int DARK_TEXT_COLOR = Color.argb(0xff, 0x3f, 0x3f, 0x3f);
}
