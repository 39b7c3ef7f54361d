package app.signature.core.controls.toolbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * A bar item showing the current pen colour as a filled circle; tapping it opens the property bar.
 */
public class PropertyItem extends BarItem {
    public int color;

    public PropertyItem(Context context) {
        super(context);
        // the dot stands in the middle of an item as wide as the others
        int side = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(side, 0, side, 0);
    }

    public void setColor(int color) {
        this.color = color;
        int size = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(size, size);
        dot.setBounds(0, 0, size, size);
        setCompoundDrawables(dot, null, null, null);
    }

    public int getColor() {
        return color;
    }
}
