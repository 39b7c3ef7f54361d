package app.signature.core.controls.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One item of a {@link BaseBar} bar: an icon and/or a text. Disabled items are drawn
 * half transparent.
 */
public class BarItem extends TextView {
    public BarItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // the 40dp pictures stand 4dp apart in 44dp wide items
        int padding = (int) (2 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public View getContentView() {
        return this;
    }

    public void setImageResource(int resId) {
        Drawable icon = resId == 0 ? null : getContext().getResources().getDrawable(resId);
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setTextResource(int resId) {
        setText(resId);
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }

    /** Called after the item has been laid out, with its bounds in the bar. */
    public void onItemLayout(int left, int top, int right, int bottom) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        onItemLayout(left, top, right, bottom);
    }
}
