package app.signature.core.controls.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A horizontal bar with a group of items at its start (Position_LT) and one at its end
 * (Position_RB); items are added in order within each group.
 */
public class BaseBar {
    public enum Position {
        Position_LT,
        Position_RB
    }

    protected final Context context;
    protected final LinearLayout root;
    protected final LinearLayout startGroup;
    protected final LinearLayout endGroup;

    public BaseBar(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        startGroup = new LinearLayout(context);
        startGroup.setGravity(Gravity.CENTER_VERTICAL);
        endGroup = new LinearLayout(context);
        endGroup.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // The start group (back and title) gives way, so the end group's buttons keep their size.
        root.addView(startGroup, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        root.addView(endGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return root;
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setStartMargin(int margin) {
        root.setPadding(margin, root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
    }

    public void addView(View item, Position position) {
        LinearLayout group = position == Position.Position_LT ? startGroup : endGroup;
        group.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
