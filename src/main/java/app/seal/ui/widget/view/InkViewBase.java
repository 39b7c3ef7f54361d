package app.seal.ui.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The title bar: one row with its left, centre and right places.
 */
public class InkViewBase implements DocumentHelper {
    public final FrameLayout contentView;

    public InkViewBase(Context context) {
        contentView = new FrameLayout(context);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View view, TitleViewHolder position) {
        int gravity = position == TitleViewHolder.Position_LT ? Gravity.START | Gravity.CENTER_VERTICAL
                : (position == TitleViewHolder.Position_RB ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER);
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
