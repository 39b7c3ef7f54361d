/*
 * Gives the base bar's root a fixed height of 48dp converted to pixels, so at density 2.0 the bar
 * is 96 pixels tall and as wide as its parent.
 */
package app.signature.core.sign;

import android.content.Context;
import android.view.ViewGroup;

import app.signature.core.controls.toolbar.BaseBar;

/**
 * The handwriting board's top bar (48dp high).
 */
public class SignBar extends BaseBar {
    public SignBar(Context context) {
        super(context);
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
