/*
 * Builds a title bar from one FrameLayout that spans its parent's width and wraps its content's
 * height. Each added view is stacked in that frame at the start, the centre or the end of the row,
 * and the same frame is what callers place in their layout.
 */
package app.seal.ui.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The title bar: one row with its left, centre and right places.
 */
public class TitleBarImpl implements TitleBar {
    public final FrameLayout contentView;

    public TitleBarImpl(Context context) {
        contentView = new FrameLayout(context);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View view, Position position) {
        // Any position other than LT or RB, null included, falls through to the centre.
        int gravity = position == Position.Position_LT ? Gravity.START | Gravity.CENTER_VERTICAL
                : (position == Position.Position_RB ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        contentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void setBackgroundColor(int color) {
        contentView.setBackgroundColor(color);
    }
}
